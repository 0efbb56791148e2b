/*
 * Stand-in for the single-sign-on SDK's ISsoRemoteParam: the identifiers a sign-on request
 * carries, supplied by the caller.
 */
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getTtid();

    String getImei();

    String getImsi();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();

    String getAtlas();

    String getServerTime();
}
