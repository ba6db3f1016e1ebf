/* Stand-in for GeoTools' SimpleFeatureStore: adds features to a shapefile. */
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;

public class SimpleFeatureStore extends SimpleFeatureSource {

    private Transaction transaction = Transaction.AUTO_COMMIT;

    public SimpleFeatureStore(ShapefileDataStore store) {
        super(store);
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Returns nothing here, where GeoTools returns the ids of the added features.
     */
    public void addFeatures(SimpleFeatureCollection collection) throws IOException {
        store.addFeatures(collection.features, transaction);
    }
}
