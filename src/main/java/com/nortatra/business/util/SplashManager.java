/*
 * Fetches splash data from the server, downloads its image and stores it on disk so a later start
 * can show it without waiting. requestSplash runs the network call. On a usable response it stores
 * the bean in a shared field and passes the URL to loadImage, which runs on a TaskExecutor thread
 * and either reuses a cached file or downloads and caches a new one. The bean is written to
 * preferences under splash_img only once its image file exists, and loadCachedSplash returns a
 * result only when both that entry and the image file are present.
 */
package com.nortatra.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.nortatra.business.AndroidApplication;
import com.nortatra.business.AppConstants;
import com.nortatra.business.net.ApiService;
import com.nortatra.business.net.converter.ConverterFactories;
import com.nortatra.business.bean.SplashBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashManager {

    /**
     * Created eagerly when the class loads, so AndroidApplication.getInstance() must already
     * return the application then, because the constructor reads its external cache directory.
     */
    private static SplashManager instance = new SplashManager();
    /**
     * Set by the response callback and read later on a worker thread when the JSON is saved, so
     * the saved JSON matches whichever response was stored last.
     */
    private SplashBean splashBean;
    private String imageUrl = null;
    private SplashCache cache;

    private SplashManager() {
        this.cache = new SplashCache(AndroidApplication.getInstance().getExternalCacheDir());
    }

    public static SplashManager getInstance() {
        return instance;
    }

    public void requestSplash() {
        // A new Retrofit client is built on every call, pointing at port 8010 of the configured
        // host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + AppConstants.SERVER_HOST + ":8010/")
                .addConverterFactory(ConverterFactories.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<SplashBean> splashCall = apiService.getSplash();
        splashCall.enqueue(new Callback<SplashBean>() {
            @Override
            public void onResponse(Call<SplashBean> call, Response<SplashBean> response) {
                try {
                    SplashBean spalBean = response.body();
                    // A response without data or with an empty image URL is ignored, and any
                    // earlier bean and cache stay as they were.
                    if (spalBean != null && spalBean.getData() != null && !TextUtils.isEmpty(spalBean.getData().getSplashimgurl())) {
                        splashBean = spalBean;
                        imageUrl = spalBean.getData().getSplashimgurl();
                        loadImage(imageUrl); //加载图片
                    }
                    CarLogger.error(JSON.toJSONString(spalBean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SplashBean> call, Throwable t) {
                // A failed request only prints the trace; a splash cached earlier can still be
                // used.
                t.printStackTrace();
            }
        });
    }

    public class SplashResult {
        Bitmap bitmap;
        SplashBean splash;

        public SplashResult(Bitmap bitmap, SplashBean splash) {
            this.bitmap = bitmap;
            this.splash = splash;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public SplashBean getSplash() {
            return splash;
        }
    }

    /**
     * Returns null when the preference is empty, when parsing or reading data throws (the
     * exception is logged), or when the image file for the saved URL is missing or cannot be
     * decoded.
     */
    public SplashResult loadCachedSplash() {
        String splashJson = SPUtils.getInstance().getString("splash_img");
        if (!TextUtils.isEmpty(splashJson)) {
            try {
                SplashBean splashBean = JSON.parseObject(splashJson, SplashBean.class);
                String imgUrl = splashBean.getData().getSplashimgurl();
                String cacheKey = buildCacheKey(imgUrl);
                Bitmap bitmap = getCachedBitmap(cacheKey);
                if (bitmap != null) {
                    return new SplashResult(bitmap, splashBean);
                }
            } catch (Exception e) {
                CarLogger.error("splash " + e.getMessage());
            }
        }
        return null;
    }


    private void loadImage(final String imageUrl) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //先从缓存中读取
                String cacheKey = buildCacheKey(imageUrl);
                Bitmap bitmap = getCachedBitmap(cacheKey);
                // A cached file for this URL means no download happens; only the preference entry
                // is refreshed, so loadCachedSplash picks up the latest bean.
                if (bitmap != null) {
                    CarLogger.error("广告  imageUrl=" + imageUrl + "   已经存储");
                    //更新保存的splash
                    String splashStr = JSON.toJSONString(splashBean);
                    SPUtils.getInstance().put("splash_img", splashStr);
                } else {
                    if (isNetworkAvailable()) {
                        // The download is synchronous, so it and its callbacks run on this worker
                        // thread.
                        new SplashDownloader().download(imageUrl, new SplashDownloader.DownloadCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap2) {
                                CarLogger.error(" splash  下载成功");
                                cacheBitmap(bitmap2, buildCacheKey(imageUrl));
                            }

                            @Override
                            public void onFailure() {
                                CarLogger.error(" splash  下载失败");
                            }
                        });
                    }
                }
            }
        });
    }

    private Bitmap getCachedBitmap(String cacheKey) {
        return cache != null ? cache.get(cacheKey) : null;
    }

    private void cacheBitmap(Bitmap bitmap, String cacheKey) {
        if (cache != null) {
            cache.put(bitmap, cacheKey);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) AndroidApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so the download can still end in
        // onFailure.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Turns a URL into a file name from its hash with any minus sign dropped; a hash of -4521
     * gives image_4521. The same URL always maps to the same file.
     */
    private String buildCacheKey(String imageUrl) {
        String brandImageKey = String.valueOf(imageUrl.hashCode());
        if (brandImageKey.startsWith("-")) {
            brandImageKey = brandImageKey.substring(1);
        }
        return "image_" + brandImageKey;
    }

    /**
     * Keeps one file per cache key in a splash folder under the given directory; get and put are
     * synchronized on this one instance, so a read and a write through it never overlap.
     */
    private class SplashCache {

        private final File directory;

        SplashCache(File directory) {
            this.directory = directory;
        }

        synchronized Bitmap get(String cacheKey) {
            Bitmap bitmap = null;
            File file = getCacheFile(cacheKey);
            // A file that exists but cannot be decoded yields null, and callers treat that as a
            // miss.
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                CarLogger.error(" splash  读取缓存 文件大小 " + file.length() / 1024 + " 路径 " + file.getAbsolutePath());
            }
            return bitmap;
        }

        //缓存
        synchronized void put(Bitmap bitmap, String cacheKey) {
            File file = getCacheFile(cacheKey);
            // An existing file is never overwritten, so the image stored under a key stays until
            // its file is removed.
            if (!file.exists()) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 90 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    CarLogger.error(" splash  缓存成功 文件大小 " + file.length() / 1024);
                    // The bean is saved only after the write, so the preference entry points only
                    // at images that reached disk.
                    String splashStr = JSON.toJSONString(splashBean);
                    SPUtils.getInstance().put("splash_img", splashStr);
                } catch (IOException e) {
                    CarLogger.error(" splash  缓存失败 " + e.getMessage());
                }
            }

        }

        private File getCacheFile(String cacheKey) {
            String splashRootPath = directory.getPath() + File.separator + "splash";
            File splashRootFile = new File(splashRootPath);
            // mkdir creates only the last folder, so the external cache directory itself must
            // already exist.
            if (!splashRootFile.exists()) {
                splashRootFile.mkdir();//没有文件夹 创建文件夹
            }
            return new File(splashRootPath, cacheKey);
        }


    }


    private static class SplashDownloader {
        SplashDownloader() {
        }

        /**
         * Reads the whole image on the calling thread. It calls onSuccess with the decoded bitmap,
         * or onFailure on an IOException or content that does not decode; a null callback is
         * allowed.
         */
        void download(String imageUrl, DownloadCallback callback) {
            try {
                URLConnection urlConnection = new URL(imageUrl).openConnection();
                urlConnection.connect();
                InputStream in = urlConnection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // content that is not a decodable image counts as a failed download
                if (bitmap == null) {
                    notifyFailure(callback);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            } catch (IOException e) {
                notifyFailure(callback);
            }
        }

        private void notifyFailure(DownloadCallback callback) {
            if (callback != null) {
                callback.onFailure();
            }
        }

        interface DownloadCallback {
            void onFailure();

            void onSuccess(Bitmap bitmap);
        }
    }
}
