/* Stand-in for GeoTools' CommonFactoryFinder. */
package org.geotools.factory;

import java.awt.RenderingHints;

import org.opengis.filter.FilterFactory2;

public class CommonFactoryFinder {

    /**
     * The hints are ignored here; GeoTools uses them to choose a factory.
     */
    public static FilterFactory2 getFilterFactory2(RenderingHints hints) {
        return new FilterFactory2();
    }
}
