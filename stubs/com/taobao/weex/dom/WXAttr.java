/*
 * Stand-in for a Weex component's attributes: a map of attribute name -> value.
 */
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXAttr extends HashMap<String, Object> {
}
