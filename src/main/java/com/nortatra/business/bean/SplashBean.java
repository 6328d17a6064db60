/*
 * Carries one splash response: a base string and a single DataBean with image and play URLs plus
 * integer visibility, id, open-type and status fields. SplashManager parses it from the server
 * response, writes it to preferences as JSON with fastjson and parses it back, so the getter and
 * setter pairs must stay matched for that round trip.
 */
package com.nortatra.business.bean;

import java.io.Serializable;

public class SplashBean implements Serializable {

    /**
     * Null when the response had no data object; SplashManager checks for this before it reads the
     * image URL.
     */
    private DataBean data;
    private String base;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    /**
     * SplashManager only acts on a response whose data is non-null and whose splashimgurl is
     * non-empty; it never reads splashplayurl.
     */
    public static class DataBean implements Serializable {

        private String splashplayurl;
        private String splashimgurl;
        private int showorhide;
        private int id;
        private String apptag;
        private int opentype;
        private int status;

        public String getSplashimgurl() {
            return splashimgurl;
        }

        public void setSplashimgurl(String splashimgurl) {
            this.splashimgurl = splashimgurl;
        }

        public String getSplashplayurl() {
            return splashplayurl;
        }

        public void setSplashplayurl(String splashplayurl) {
            this.splashplayurl = splashplayurl;
        }

        public int getShoworhide() {
            return showorhide;
        }

        public void setShoworhide(int showorhide) {
            this.showorhide = showorhide;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getApptag() {
            return apptag;
        }

        public void setApptag(String apptag) {
            this.apptag = apptag;
        }

        public int getOpentype() {
            return opentype;
        }

        public void setOpentype(int opentype) {
            this.opentype = opentype;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
