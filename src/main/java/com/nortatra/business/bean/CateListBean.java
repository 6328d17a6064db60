/*
 * Plain holder for one page of offers. The outer object pairs a base string with a list of
 * DataBean cards, and each card keeps every value, prices, discount and sales included, as a
 * String with a plain getter and setter and no checks. Both classes implement Serializable, and
 * both must, since serializing a page also serializes each card in data.
 */
package com.nortatra.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response holder for one page of a category's offers; base is carried alongside data as a plain
 * string.
 */
public class CateListBean implements Serializable {

    private String base;
    /**
     * Null until setData is called; getData returns this same list, not a copy.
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
     * One offer card. The prices are kept as the server's text, so setText shows them as they are.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String discount;
        /**
         * Price and discount are text, so parse them before any arithmetic; the holder never
         * validates them.
         */
        private String price;
        private String sales;
        private String prefer;
        private String imgurl;
        private String playurl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public String getPrefer() {
            return prefer;
        }

        public void setPrefer(String prefer) {
            this.prefer = prefer;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getPlayurl() {
            return playurl;
        }

        public void setPlayurl(String playurl) {
            this.playurl = playurl;
        }
    }
}
