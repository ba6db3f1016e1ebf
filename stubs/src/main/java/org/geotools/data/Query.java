/* Stand-in for GeoTools' Query: only Query.ALL, every feature. */
package org.geotools.data;

public class Query {

    public static final Query ALL = new Query();
}
