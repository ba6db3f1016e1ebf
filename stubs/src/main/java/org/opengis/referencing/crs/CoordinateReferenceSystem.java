/* Stand-in for GeoTools' CoordinateReferenceSystem: none is read or written (the .prj file is left as it is). */
package org.opengis.referencing.crs;

public interface CoordinateReferenceSystem {
}
