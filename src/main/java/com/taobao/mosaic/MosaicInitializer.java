/*
 * Registers the list framework's service classes and card hooks through static calls. register
 * only forwards to registerAll. registerAll first calls MosaicAdapter.get with the context, then
 * registers one class per role with ServiceLocator, using a default class whenever the caller
 * passes null, and ends by registering CoreService. registerCardBinder and
 * registerComponentFactory forward a key and object to the fetcher and factory registries.
 */
package com.taobao.mosaic;

import android.content.Context;

import app.bravevel.CardFactory;
import app.bravevel.CoreService;
import app.bravevel.DataFetcher;
import app.bravevel.DefaultComponentFactory;
import app.bravevel.DefaultDataFetcher;
import app.bravevel.FactoryRegistry;
import app.bravevel.FetcherRegistry;
import app.bravevel.MosaicAdapter;
import app.bravevel.ServiceLocator;

public class MosaicInitializer {
    public static void register(Context context, Class adapterClz,
        Class componentFactoryClz, Class virtualViewFactoryClz) {
        MosaicInitializer.registerAll(context, adapterClz, componentFactoryClz,
            virtualViewFactoryClz);
    }

    public static void registerCardBinder(String key, DataFetcher fetcher) {
        FetcherRegistry.registerFetcher(key, fetcher);
    }

    public static void registerComponentFactory(String type, CardFactory factory) {
        FactoryRegistry.registerFactory(type, factory);
    }

    private static void registerAll(Context context, Class adapterClz,
        Class componentFactoryClz, Class virtualViewFactoryClz) {

        // MosaicAdapter.get runs with the context before any class is registered, and its return
        // value is discarded.
        MosaicAdapter.get(context);

        // A null class falls back to the default implementation
        if (adapterClz == null) {
            ServiceLocator.register(new Class[] {MosaicAdapter.class});
        } else {
            ServiceLocator.register(new Class[] {adapterClz});
        }

        // A null virtualViewFactoryClz is replaced by DefaultDataFetcher.
        if (virtualViewFactoryClz == null) {
            ServiceLocator.register(new Class[] {DefaultDataFetcher.class});
        } else {
            ServiceLocator.register(new Class[] {virtualViewFactoryClz});
        }

        if (componentFactoryClz == null) {
            ServiceLocator.register(new Class[] {DefaultComponentFactory.class});
        } else {
            ServiceLocator.register(new Class[] {componentFactoryClz});
        }
        // CoreService is registered on every call, after the three role classes.
        ServiceLocator.register(new Class[] {CoreService.class});
    }
}
