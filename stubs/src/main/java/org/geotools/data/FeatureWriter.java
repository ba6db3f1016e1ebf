/* Stand-in for GeoTools' FeatureWriter: walks features to change or remove them; close() writes them. */
package org.geotools.data;

import java.io.Closeable;
import java.io.IOException;

public interface FeatureWriter<T, F> extends Closeable {

    boolean hasNext() throws IOException;

    F next() throws IOException;

    void write() throws IOException;

    void remove() throws IOException;
}
