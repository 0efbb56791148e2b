/*
 * Stand-in for the A/B test SDK's variation set: the variations an activation got, by name. No
 * experiment runs here, so the set is empty.
 */
package com.alibaba.ut.abtest;

import java.util.Collections;
import java.util.Map;

public class VariationSet {
    private final Map<String, Variation> mVariations;

    VariationSet(Map<String, Variation> variations) {
        mVariations = variations;
    }

    /** The named variation, or null when no experiment sets it. */
    public Variation getVariation(String name) {
        return mVariations.get(name);
    }

    static VariationSet empty() {
        return new VariationSet(Collections.<String, Variation>emptyMap());
    }
}
