/*
 * Supplies device location through an AMap location client in high-accuracy mode, as one shared
 * instance that create() builds lazily and onDestroy() releases. getLocation checks permissions
 * first, then runs startLocation off the main thread. startLocation runs one request at a time: a
 * new request waits on mLock until the running request's listener reports a result, stops the
 * client and clears mIsRequestLocation. Each successful fix is cached for getLastLocation, and
 * results reach the caller through success or fail.
 */
package com.taobao.homeai.beans.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.annotation.Keep;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.android.task.Coordinator;
import com.taobao.homeai.AppContextHolder;
import com.taobao.homeai.AppPackageInfo;

import app.bravevel.LocationProvider;

/**
 * LocationProvider for Amap.
 */
@Keep
public class LtaoAmapImp implements LocationProvider{

    private static LtaoAmapImp sInstance;

    private AMapLocationClient mLocationClient = null;

    private boolean mIsRequestLocation;
    private AMapLocation mLastAMapLocation;
    private Object mLock;

    private LtaoAmapImp() {
        mIsRequestLocation = false;
        mLock = new Object();
        init();
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one client; after onDestroy
     * clears sInstance, the next call builds a fresh one.
     */
    public synchronized static LocationProvider create() {
        if (LtaoAmapImp.sInstance == null){
            LtaoAmapImp.sInstance = new LtaoAmapImp();
        }
        return LtaoAmapImp.sInstance;
    }

    /**
     * init AMapLocationClient
     */
    private void init(){
        //初始化定位
        mLocationClient = new AMapLocationClient(AppContextHolder.getApplication());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(option);
    }

    @Override
    public AMapLocation getLastLocation() {
        return mLastAMapLocation;
    }

    @Override
    public void getLocation(final LocationCallback callback, boolean forced) {
        if (callback == null) {
            return;
        }

        final int errorTypeNoPermmission = 0;

        PackageManager pm = AppContextHolder.getApplication().getPackageManager();
        // checkPermission returns PackageManager.PERMISSION_GRANTED, which is 0, when a permission
        // is granted. Any non-zero result therefore means one of the three permissions is missing,
        // and the caller gets error type 0.
        if (pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, AppPackageInfo.getPackageName()) != 0
                || pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, AppPackageInfo.getPackageName()) != 0
                || pm.checkPermission(Manifest.permission.READ_PHONE_STATE, AppPackageInfo.getPackageName()) != 0) {
            fail(errorTypeNoPermmission, null, callback);
            return;
        }

        // startLocation can block while it waits for an earlier request, so a call from the main
        // thread is handed to Coordinator instead of running inline.
        if(Thread.currentThread() != Looper.getMainLooper().getThread()  ){
            startLocation(callback);
        }else{
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    startLocation(callback);
                }
            });
        }
    }

    private void startLocation(final LocationCallback callback){

        synchronized (mLock) {
            // only one location request at a time; wait for the running one to finish
            while (mIsRequestLocation) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the wait, and this request then proceeds anyway.
                    break;
                }
            }
            mIsRequestLocation = true;

            final int errorTypeLocation = 1;

            // A null location is ignored and leaves the request marked as running. An error code
            // of 0 counts as success; any other code is reported with the location's error info.
            AMapLocationListener locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location != null) {
                        if (location.getErrorCode() == 0) {
                            mLastAMapLocation = location;
                            success(location, callback);
                        } else {
                            fail(errorTypeLocation, location, callback);
                        }
                        mLocationClient.stopLocation();
                        // Clearing the flag and notifying all waiters lets one queued
                        // startLocation proceed; the others see the flag set again and go back to
                        // waiting.
                        synchronized (mLock) {
                            mIsRequestLocation = false;
                            mLock.notifyAll();
                        }
                    }
                }
            };

            mLocationClient.setLocationListener(locationListener);
            mLocationClient.startLocation();
        }
    }

    private void success(AMapLocation location, LocationCallback callback) {
        callback.onSuccess(location);
    }

    private static final int ERROR_TYPE_NO_PERMISSION = 0;
    private static final int ERROR_TYPE_LOCATION = 1;

    /**
     * errorType matches the constants above: 0 reports a fixed no-permission message, and 1 takes
     * its text from the failed location. Any other value produces no callback.
     */
    private void fail(int errorType, AMapLocation location, LocationCallback callback) {
        if (errorType == ERROR_TYPE_NO_PERMISSION) {
            callback.onFail(errorType, "no location permission");
        } else if (errorType == ERROR_TYPE_LOCATION) {
            callback.onFail(errorType, location.getErrorInfo());
        }
    }

    @Override
    public void onDestroy(){
        if(mLocationClient != null){
            // Clearing sInstance as well as the client makes the next create() build a new
            // provider, since this one can no longer locate.
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        sInstance = null;
    }

}
