/* Stand-in for GeoTools' FilterFactory2: builds feature id filters. */
package org.opengis.filter;

import java.util.HashSet;
import java.util.Set;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.identity.FeatureId;

public class FilterFactory2 {

    public FeatureId featureId(String id) {
        return new FeatureId(id);
    }

    /** Matches the features that have one of the ids; with no ids, none. */
    public Filter id(FeatureId... ids) {
        Set<String> wanted = new HashSet<>();
        for (FeatureId id : ids) {
            wanted.add(id.getID());
        }
        return feature -> wanted.contains(((SimpleFeature) feature).getID());
    }
}
