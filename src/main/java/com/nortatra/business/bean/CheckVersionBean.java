package com.nortatra.business.bean;

import java.io.Serializable;

/**
 * Response holder for the latest apk: its version code and the url to download it from.
 */
public class CheckVersionBean implements Serializable {

    /**
     * The version code of the latest apk. An update starts only when it is above the app's own
     * code; it reads 0 when the field is absent.
     */
    private int apk;
    private String url;

    public int getApk() {
        return apk;
    }

    public void setApk(int apk) {
        this.apk = apk;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
