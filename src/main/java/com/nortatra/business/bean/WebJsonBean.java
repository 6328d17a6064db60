/*
 * Plain Serializable holder for two strings, driveinfo and base, each read and written through its
 * own getter and setter.
 */
package com.nortatra.business.bean;

import java.io.Serializable;

public class WebJsonBean implements Serializable{

    private String driveinfo;
    private String base;

    public String getDriveinfo() {
        return driveinfo;
    }

    public void setDriveinfo(String driveinfo) {
        this.driveinfo = driveinfo;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }
}
