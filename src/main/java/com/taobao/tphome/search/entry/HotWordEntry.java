package com.taobao.tphome.search.entry;

import java.util.Map;

/**
 * One search word (a history, hot or suggested keyword) with the tracking params its taps carry.
 */
public class HotWordEntry {
    public Map<String, String> utParams;
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
