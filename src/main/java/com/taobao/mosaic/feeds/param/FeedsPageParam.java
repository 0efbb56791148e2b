/*
 * Page name and request context that FeedsFragment hands to its feed controller.
 */
package com.taobao.mosaic.feeds.param;

import java.io.Serializable;

public class FeedsPageParam implements Serializable,Cloneable {

	private static final long serialVersionUID = -3326175753351497453L;
	
	public String pageName = "default";
	public Object requestContext;
}
