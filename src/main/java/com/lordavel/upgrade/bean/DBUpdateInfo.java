/*
 * Carries update details to UpdateDialog as the Serializable "apkMessage" intent extra: new
 * version, change log, size text, download URL, and file name and directory. When both path and
 * name are non-null, the dialog treats the APK as already downloaded. autoDown, false unless set,
 * makes it start the download at once.
 */
package com.lordavel.upgrade.bean;

import java.io.Serializable;

/**
 * 升级信息的bean
 *
 */
public class DBUpdateInfo implements Serializable {
    private String new_version;
    private String update_log;
    private String size;
    private String apk_url;
    /**
     * Also the file name the download is saved under, and it must resolve inside the download
     * directory or the download is refused.
     */
    private String name;
    private String path;
    private boolean autoDown = false;

    public String getApk_url() {
        return apk_url;
    }

    public boolean getAutoDown() {
        return autoDown;
    }

    public String getName() {
        return name;
    }

    public String getNew_version() {
        return new_version;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public void setAutoDown(boolean autoDown) {
        this.autoDown = autoDown;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }
}
