/*
 * Stand-in for GeoTools' Transaction: a write handed to it (as the close() of a Closeable) is done
 * at once under AUTO_COMMIT, else at commit().
 */
package org.geotools.data;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Transaction {

    public static final Transaction AUTO_COMMIT = new Transaction();

    private final List<Closeable> pending = new ArrayList<>();

    public void add(Closeable write) throws IOException {
        if (this == AUTO_COMMIT) {
            write.close();
        } else {
            pending.add(write);
        }
    }

    public void commit() throws IOException {
        for (Closeable write : pending) {
            write.close();
        }
        pending.clear();
    }

    /** Drops the writes not committed. */
    public void close() throws IOException {
        pending.clear();
    }
}
