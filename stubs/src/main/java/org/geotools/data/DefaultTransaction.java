/* Stand-in for GeoTools' DefaultTransaction: a named transaction. */
package org.geotools.data;

public class DefaultTransaction extends Transaction {

    public DefaultTransaction(String handle) {
    }
}
