/* Stand-in for GeoTools' ShapefileDataStoreFactory. */
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import org.geotools.data.DataStore;

public class ShapefileDataStoreFactory {

    /** A store for the .shp at params' "url", written or not; "create spatial index" is ignored (no index files). */
    public DataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
        return new ShapefileDataStore((URL) params.get("url"));
    }
}
