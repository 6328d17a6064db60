package com.nortatra.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response holder for the category list; base is carried alongside data as a plain string.
 */
public class CateBean implements Serializable {

    /**
     * Kept as a plain string; nothing here parses it.
     */
    private String base;
    /**
     * Null when the response has no data field.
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
     * One category: its id, passed on to the banner and offer calls, and its tab title.
     */
    public static class DataBean implements Serializable {

        /**
         * Kept as text and passed on as it is; never parsed as a number.
         */
        private String cateid;
        private String catename;

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getCatename() {
            return catename;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }
    }
}
