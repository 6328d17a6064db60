/*
 * Holds a banner response as plain Serializable data: a base string plus a list of DataBean
 * entries, each with an image URL, a category id, a tag, a link, and integer ordering, visibility,
 * id, open-type and status fields. Neither class has any logic; every accessor reads or writes one
 * field directly.
 */
package com.nortatra.business.bean;

import java.io.Serializable;
import java.util.List;

public class BannerBean implements Serializable {

    private String base;
    /**
     * Null until setData is called; the setter keeps the caller's list reference, so later changes
     * to that list show through getData.
     */
    private List<DataBean> data;

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built and serialized without an enclosing BannerBean; every
     * field stays null or zero until its setter runs.
     */
    public static class DataBean implements Serializable {

        private String imgurl;
        private int sorted;
        private String cateid;
        private int showorhide;
        private int id;
        private String apptag;
        private String adverurl;
        private int opentype;
        private int status;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public int getSorted() {
            return sorted;
        }

        public void setSorted(int sorted) {
            this.sorted = sorted;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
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

        public String getAdverurl() {
            return adverurl;
        }

        public void setAdverurl(String adverurl) {
            this.adverurl = adverurl;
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
