/*
 * Serializable holder for one app version record: file size, name, version string, QR code link,
 * download link and a new-version flag. Each value is set and read through plain accessors that do
 * no checks or conversion.
 */
package com.xy.mtp.bean.account;

import java.io.Serializable;

public class VersionDataInfo implements Serializable {
    private static final long serialVersionUID = 6843828658268383854L;
    //是否强制或者支持更新
    public static final int UPDATE_SUPPORT = 0;
    public static final int UPDATE_FORCE = 1;

    /**
     * Kept as a String, so nothing in this class parses the size or fixes a unit for it.
     */
    private String fileSize;
    private String appName;
    private String appVersion;
    private String qRcodeURL;
    private String downloadUrl;
    /**
     * The getter is isNewVersion() and the setter is setNewVersion(), so bean-style tools see a
     * property named newVersion; it is false until set.
     */
    private boolean isNewVersion;

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getqRcodeURL() {
        return qRcodeURL;
    }

    public void setqRcodeURL(String qRcodeURL) {
        this.qRcodeURL = qRcodeURL;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }

    @Override
    public String toString() {
        return "VersionDataInfo{" +
                "fileSize='" + fileSize + '\'' +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", qRcodeURL='" + qRcodeURL + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", isNewVersion=" + isNewVersion +
                '}';
    }
}
