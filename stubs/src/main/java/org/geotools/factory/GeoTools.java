/* Stand-in for GeoTools' GeoTools class: its default hints, none set. */
package org.geotools.factory;

import java.awt.RenderingHints;

public class GeoTools {

    public static RenderingHints getDefaultHints() {
        return new RenderingHints(null);
    }
}
