/*
 * Holds the newest offered version as four strings set and read through plain accessors. apkSize
 * is text, not a number, so a caller that compares or shows sizes must parse it. The version is
 * not compared here with any installed version.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * The newest app version offered by the backend: version name, apk address, description and apk
 * size.
 */
public class VersionBean implements Serializable {

    private String version;
    private String apkUrl;
    private String description;
    private String apkSize;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }
}
