/*
 * Read-only update-check result. forceUpdate and appSize are strings the caller must interpret,
 * and updateUrl is where the update comes from.
 */
package com.quanoto.lib.bean;

public class VersionUpdateInfo {
    private String versionInfo;
    private String appSize;
    private String forceUpdate;
    private String updateUrl;

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
