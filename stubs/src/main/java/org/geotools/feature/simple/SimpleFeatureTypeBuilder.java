/* Stand-in for GeoTools' SimpleFeatureTypeBuilder: a shapefile's attributes, in the order added. */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;

public class SimpleFeatureTypeBuilder {

    private final List<AttributeDescriptor> descriptors = new ArrayList<>();
    private int length;

    /** Not kept: a shapefile's type is named after its file. */
    public void setName(String name) {
    }

    /** Not kept: no .prj file is written. */
    public void setCRS(CoordinateReferenceSystem crs) {
    }

    public void add(AttributeDescriptor descriptor) {
        descriptors.add(descriptor);
    }

    /** The field length of the next attribute added by name. */
    public SimpleFeatureTypeBuilder length(int length) {
        this.length = length;
        return this;
    }

    public void add(String name, Class<?> binding) {
        DBFDataType type = DBFDataType.NUMERIC;
        if (binding == String.class) {
            type = DBFDataType.CHARACTER;
        } else if (binding == Double.class) {
            type = DBFDataType.FLOATING_POINT;
        } else if (binding == Boolean.class) {
            type = DBFDataType.LOGICAL;
        } else if (binding == Date.class) {
            type = DBFDataType.DATE;
        }
        descriptors.add(new AttributeDescriptor(new DBFField(name, type, length, 0)));
    }

    public SimpleFeatureType buildFeatureType() {
        return new SimpleFeatureType(descriptors);
    }
}
