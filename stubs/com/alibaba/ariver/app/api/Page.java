/*
 * Stand-in for a mini-app page: holds its page context (which holds its embed views).
 */
package com.alibaba.ariver.app.api;

public class Page {
    private final PageContext mPageContext = new PageContext();

    public PageContext getPageContext() {
        return mPageContext;
    }
}
