/* Stand-in for GeoTools' SimpleFeatureType: a shapefile's attributes, the geometry first. */
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureType {

    private final List<AttributeDescriptor> descriptors;

    public SimpleFeatureType(List<AttributeDescriptor> descriptors) {
        this.descriptors = descriptors;
    }

    public AttributeDescriptor getGeometryDescriptor() {
        for (AttributeDescriptor descriptor : descriptors) {
            if (descriptor.field == null) {
                return descriptor;
            }
        }
        return null;
    }

    public List<AttributeDescriptor> getAttributeDescriptors() {
        return descriptors;
    }

    /** The descriptor of that name; null when the type has none. */
    public AttributeDescriptor getDescriptor(String name) {
        for (AttributeDescriptor descriptor : descriptors) {
            if (descriptor.getLocalName().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    /** No reference system is read: the .prj file is left as it is. */
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return null;
    }
}
