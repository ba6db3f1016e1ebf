/* Stand-in for GeoTools' AttributeType: the class of an attribute's values and the filters they must pass. */
package org.opengis.feature.type;

import java.util.List;

import org.opengis.filter.Filter;

public class AttributeType {

    private final Class<?> binding;
    private final List<Filter> restrictions;

    public AttributeType(Class<?> binding, List<Filter> restrictions) {
        this.binding = binding;
        this.restrictions = restrictions;
    }

    public Class<?> getBinding() {
        return binding;
    }

    public List<Filter> getRestrictions() {
        return restrictions;
    }
}
