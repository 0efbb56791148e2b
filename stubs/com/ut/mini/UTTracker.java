/*
 * Stand-in for the analytics SDK's page tracker: keeps the properties of each page it has seen
 * and the properties waiting for the next page, and records page events through UTAnalytics.
 */
package com.ut.mini;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class UTTracker {
    private final Map<Object, Map<String, String>> mPageProperties = new WeakHashMap<>();
    private final Set<Object> mSkipped = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    private final Map<String, String> mNextPageProperties = new HashMap<>();

    /** Properties for the next page the tracker sees. */
    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        mNextPageProperties.putAll(properties);
        UTAnalytics.record("updateNextPageProperties", properties);
    }

    /** The page is not reported as a page view. */
    public synchronized void skipPage(Object page) {
        if (page == null) {
            return;
        }
        mSkipped.add(page);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("page", pageName(page));
        UTAnalytics.record("skipPage", fields);
    }

    public synchronized void pageDisAppear(Object page) {
        if (page == null) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>(propertiesOf(page));
        fields.put("page", pageName(page));
        if (mSkipped.contains(page)) {
            fields.put("skipped", "true");
        }
        UTAnalytics.record("pageDisAppear", fields);
    }

    public synchronized Map<String, String> getPageAllProperties(Object page) {
        if (page == null) {
            return null;
        }
        return new HashMap<>(propertiesOf(page));
    }

    /** A page seen for the first time takes the properties waiting for the next page. */
    private Map<String, String> propertiesOf(Object page) {
        Map<String, String> props = mPageProperties.get(page);
        if (props == null) {
            props = new HashMap<>(mNextPageProperties);
            mNextPageProperties.clear();
            mPageProperties.put(page, props);
        }
        return props;
    }

    private static String pageName(Object page) {
        return page.getClass().getSimpleName();
    }
}
