/* Stand-in for GeoTools' SimpleFeatureCollection: features read whole. */
package org.geotools.data.simple;

import java.util.List;

import org.opengis.feature.simple.SimpleFeature;

/**
 * A concrete class over a list here, whereas GeoTools declares SimpleFeatureCollection as an
 * interface.
 */
public class SimpleFeatureCollection {

    final List<SimpleFeature> features;

    public SimpleFeatureCollection(List<SimpleFeature> features) {
        this.features = features;
    }

    public SimpleFeatureIterator features() {
        return new SimpleFeatureIterator(features.iterator());
    }
}
