/* Stand-in for GeoTools' SimpleFeatureSource: reads a shapefile's features afresh at each call. */
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.opengis.filter.Filter;

/**
 * A class tied to one shapefile store here, whereas GeoTools declares SimpleFeatureSource as an
 * interface.
 */
public class SimpleFeatureSource {

    protected final ShapefileDataStore store;

    public SimpleFeatureSource(ShapefileDataStore store) {
        this.store = store;
    }

    public SimpleFeatureCollection getFeatures() throws IOException {
        return getFeatures(null);
    }

    public SimpleFeatureCollection getFeatures(Filter filter) throws IOException {
        return new SimpleFeatureCollection(store.read(filter));
    }
}
