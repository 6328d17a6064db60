/*
 * Declares the Retrofit endpoints for the version check, category lists, paged business info,
 * banners and splash ads. Paths are relative to the Retrofit base URL, and several calls add an
 * app_tag header.
 */
package com.nortatra.business.net;

import com.nortatra.business.bean.BannerBean;
import com.nortatra.business.bean.CateBean;
import com.nortatra.business.bean.CateListBean;
import com.nortatra.business.bean.CheckVersionBean;
import com.nortatra.business.bean.SplashBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    // 获取应用的版本
    @Headers({"app_tag: business"})
    @POST("movie/businessapk/getBusinessApk")
    Call<CheckVersionBean> getApkVersion();

    // 获取一级目录
    @GET("movie/businesscate/getBusinessCateList")
    Call<CateBean> getCategories();

    /**
     * The type and pageNo arguments go into the query string even though this is a POST.
     */
    @POST("movie/businessinfo/getBusinessInfoList")
    Call<CateListBean> getBusinessInfoList(@Query("type") String type, @Query("pageNo") int pageNo);

    // 获取广告
    @Headers({"app_tag: business"})
    @GET("carmsg/adver/getAdver")
    Call<BannerBean> getBanner(@Query("cateid") String cateId);

    @Headers({"app_tag: business"})
    @POST("carmsg/adversplash/getAdver")
    Call<SplashBean> getSplash();

    Call<ResponseBody> getRaw();
}
