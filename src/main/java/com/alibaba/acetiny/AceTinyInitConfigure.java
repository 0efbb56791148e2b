/*
 * Plain holder for the strings used to set up AceTiny; every field starts null and nothing here
 * validates or reads them.
 */
package com.alibaba.acetiny;

import com.android.alibaba.ip.runtime.IpChange;

public class AceTinyInitConfigure {

    public static transient volatile IpChange $ipChange;

    public String AppId = null;
    public String UserID = null;
    public String RemotePath = null;
    public String LocalDownloadSubDir = null;
    public String ExtResoucePath = null;
    public String AssemblyName = null;
    public String JSName = null;
    public String MiniAppBundlePath = null;
}
