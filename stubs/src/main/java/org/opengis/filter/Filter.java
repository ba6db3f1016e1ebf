/* Stand-in for GeoTools' org.opengis.filter.Filter: a test on a value or a feature. */
package org.opengis.filter;

public interface Filter {

    boolean evaluate(Object object);
}
