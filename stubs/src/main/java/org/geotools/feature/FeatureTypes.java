/* Stand-in for GeoTools' FeatureTypes. */
package org.geotools.feature;

import org.opengis.feature.type.AttributeDescriptor;

public class FeatureTypes {

    /** The length of the descriptor's .dbf field; -1 where there is none. */
    public static int getFieldLength(AttributeDescriptor descriptor) {
        return descriptor.field == null ? -1 : descriptor.field.getLength();
    }
}
