/* Stand-in for GeoTools' SimpleFeatureIterator. */
package org.geotools.data.simple;

import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureIterator {

    private final Iterator<SimpleFeature> iterator;

    public SimpleFeatureIterator(Iterator<SimpleFeature> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public SimpleFeature next() {
        return iterator.next();
    }

    /** Nothing to release: the features were read whole. */
    public void close() {
    }
}
