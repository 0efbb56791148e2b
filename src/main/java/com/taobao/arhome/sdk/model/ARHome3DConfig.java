/*
 * Mutable holder of the 3D engine's settings, with one getter and setter per field and no
 * validation or defaults of its own. A value is whatever the JSON binder or a caller last set.
 */
package com.taobao.arhome.sdk.model;

/**
 * Engine settings of an ARHome3DRenderView, bound from JSON (appId, userId, remotePath,
 * localDownloadDir, assemblyName, jsName, forceDownloadWasm).
 */
public class ARHome3DConfig {
    /**
     * Each string field stays null until it is set, and nothing here checks or trims it.
     */
    private String appId;
    private String userId;
    private String remotePath;
    private String localDownloadDir;
    private String assemblyName;
    private String jsName;
    /**
     * Stays false when the JSON omits the field or no caller sets it.
     */
    private boolean forceDownloadWasm;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalDownloadDir() {
        return localDownloadDir;
    }

    public void setLocalDownloadDir(String localDownloadDir) {
        this.localDownloadDir = localDownloadDir;
    }

    public String getAssemblyName() {
        return assemblyName;
    }

    public void setAssemblyName(String assemblyName) {
        this.assemblyName = assemblyName;
    }

    public String getJsName() {
        return jsName;
    }

    public void setJsName(String jsName) {
        this.jsName = jsName;
    }

    public boolean getForceDownloadWasm() {
        return forceDownloadWasm;
    }

    public void setForceDownloadWasm(boolean forceDownloadWasm) {
        this.forceDownloadWasm = forceDownloadWasm;
    }
}
