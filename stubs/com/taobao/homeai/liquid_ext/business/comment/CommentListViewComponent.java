/*
 * Stand-in for the Weex "commentlist" component: a comment list is a liquid feed, shown like
 * "feedsview" for the page's liquidName and msCode attributes.
 */
package com.taobao.homeai.liquid_ext.business.comment;

import com.taobao.homeai.liquid_ext.weex.LiquidFeedsComponent;
import com.taobao.weex.l;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class CommentListViewComponent extends LiquidFeedsComponent {

    public CommentListViewComponent(l instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }
}
