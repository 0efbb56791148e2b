/*
 * Stand-in for the liquid request's cache strategy: NET_ONLY asks the gateway only; CACHE_NET
 * first replays the reply kept under the caller's cache key, then asks; NET_CACHE asks and falls
 * back to the kept reply when the call fails.
 */
package com.taobao.android.cmykit.liquid.network;

public enum NetStrategy {
    NET_ONLY, CACHE_NET, NET_CACHE
}
