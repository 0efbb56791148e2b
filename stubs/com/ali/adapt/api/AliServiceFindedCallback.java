/*
 * Stand-in for the adapter-service lookup callback; the service is null when none is registered.
 */
package com.ali.adapt.api;

public interface AliServiceFindedCallback {
    void onServiceFinded(Object service);
}
