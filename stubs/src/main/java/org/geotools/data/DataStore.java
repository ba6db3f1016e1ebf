/* Stand-in for GeoTools' DataStore: the calls the project makes on a store of features. */
package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeatureType;

public interface DataStore {

    String[] getTypeNames();

    SimpleFeatureType getSchema(String typeName) throws IOException;

    void createSchema(SimpleFeatureType featureType) throws IOException;

    SimpleFeatureSource getFeatureSource(String typeName);

    void dispose();
}
