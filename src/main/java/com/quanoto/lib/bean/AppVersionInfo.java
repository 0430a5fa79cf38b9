/*
 * Plain, non-serializable holder for the same four update fields as APKInfo: download URL, new
 * version, version notes and app size, each a string with a bare getter and setter.
 */
package com.quanoto.lib.bean;

public class AppVersionInfo {
    private String updateURL;
    /**
     * Stored as text with no parsing, so this class defines no ordering between versions.
     */
    private String newVersion;
    private String versionInfo;
    private String appSize;
    public String getUpdateURL() {
        return updateURL;
    }
    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }
    public String getNewVersion() {
        return newVersion;
    }
    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
    public String getVersionInfo() {
        return versionInfo;
    }
    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
    public String getAppSize() {
        return appSize;
    }
    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }
}
