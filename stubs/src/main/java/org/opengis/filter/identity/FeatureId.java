/* Stand-in for GeoTools' FeatureId: the id of one feature, "<typeName>.<n>". */
package org.opengis.filter.identity;

public class FeatureId {

    private final String id;

    public FeatureId(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
