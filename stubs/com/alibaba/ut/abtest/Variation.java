/*
 * Stand-in for the A/B test SDK's variation: a named value.
 */
package com.alibaba.ut.abtest;

public class Variation {
    private final String mName;
    private final Object mValue;

    Variation(String name, Object value) {
        mName = name;
        mValue = value;
    }

    /** The value as text, or the default when the variation has none. */
    public String getValueAsString(String defaultValue) {
        return mValue == null ? defaultValue : String.valueOf(mValue);
    }

    @Override
    public String toString() {
        return mName + "=" + mValue;
    }
}
