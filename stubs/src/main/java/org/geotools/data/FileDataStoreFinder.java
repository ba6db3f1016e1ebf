/* Stand-in for GeoTools' FileDataStoreFinder: a shapefile's store. */
package org.geotools.data;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.geotools.data.shapefile.ShapefileDataStore;

public class FileDataStoreFinder {

    /**
     * Any file gives a shapefile store here; GeoTools returns null when no plugin can open the
     * file.
     */
    public static ShapefileDataStore getDataStore(File file) throws IOException {
        return getDataStore(file.toURI().toURL());
    }

    public static ShapefileDataStore getDataStore(URL url) throws IOException {
        return new ShapefileDataStore(url);
    }
}
