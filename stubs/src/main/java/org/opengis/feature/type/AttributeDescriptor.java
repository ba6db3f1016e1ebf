/*
 * Stand-in for GeoTools' AttributeDescriptor: one .dbf field, or the geometry, which has no field
 * and carries the .shp's shape type.
 */
package org.opengis.feature.type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.opengis.filter.Filter;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;

public class AttributeDescriptor {

    private final String name;
    private final AttributeType type;
    /** The .dbf field; null for the geometry. */
    public final DBFField field;
    /** The .shp shape type, for the geometry. */
    public final int shapeType;

    /** The geometry: its values are shape records, as bytes. */
    public AttributeDescriptor(String name, int shapeType) {
        this.name = name;
        this.type = new AttributeType(byte[].class, Collections.<Filter>emptyList());
        this.field = null;
        this.shapeType = shapeType;
    }

    /** A .dbf field, bound by its type; a text field restricts its values to the field's length. */
    public AttributeDescriptor(DBFField field) {
        DBFDataType dbfType = field.getType();
        Class<?> binding = Double.class;
        if (dbfType == DBFDataType.CHARACTER) {
            binding = String.class;
        } else if (dbfType == DBFDataType.NUMERIC && field.getDecimalCount() == 0) {
            binding = field.getLength() > 9 ? Long.class : Integer.class;
        } else if (dbfType == DBFDataType.LOGICAL) {
            binding = Boolean.class;
        } else if (dbfType == DBFDataType.DATE) {
            binding = Date.class;
        }
        List<Filter> restrictions = new ArrayList<>();
        if (binding == String.class) {
            restrictions.add(value -> value.toString().length() <= field.getLength());
        }
        this.name = field.getName();
        this.type = new AttributeType(binding, restrictions);
        this.field = field;
        this.shapeType = 0;
    }

    public String getName() {
        return name;
    }

    public String getLocalName() {
        return name;
    }

    public AttributeType getType() {
        return type;
    }
}
