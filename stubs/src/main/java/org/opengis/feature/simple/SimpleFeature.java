/* Stand-in for GeoTools' SimpleFeature: one record of a shapefile, its values by attribute name. */
package org.opengis.feature.simple;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SimpleFeature {

    private final SimpleFeatureType type;
    private final String id;
    private final Map<String, Object> values = new HashMap<>();

    public SimpleFeature(SimpleFeatureType type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public Object getAttribute(String name) {
        return values.get(name);
    }

    /** Sets a value, converted from its text to the attribute's binding ("" to null). */
    public void setAttribute(String name, Object value) {
        // A name the type lacks has no descriptor here, so this line throws NullPointerException,
        // unlike GeoTools' SimpleFeatureImpl, which throws IllegalAttributeException for an
        // unknown attribute.
        Class<?> binding = type.getDescriptor(name).getType().getBinding();
        if ("".equals(value)) {
            value = null;
        }
        if (value != null && !binding.isInstance(value)) {
            String text = value.toString().trim();
            if (binding == Integer.class) {
                value = Integer.valueOf(text);
            } else if (binding == Long.class) {
                value = Long.valueOf(text);
            } else if (binding == Double.class) {
                value = Double.valueOf(text);
            } else if (binding == Boolean.class) {
                value = Boolean.valueOf(text);
            } else {
                try {
                    value = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(text);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        values.put(name, value);
    }
}
