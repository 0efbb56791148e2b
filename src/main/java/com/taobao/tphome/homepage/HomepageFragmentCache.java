package com.taobao.tphome.homepage;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Tab fragments built ahead of time, by the uri of the tab that shows them.
 */
public class HomepageFragmentCache {

    public static final Map<String, ISupportFragment> cache = new HashMap<>();
}
