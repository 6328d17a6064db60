/*
 * Sends a GET to a given URL on TaskExecutor's pool and passes either the body text or an error
 * message to an optional ResponseCallback. execute2 returns this at once, and the callback runs
 * later on the worker thread, not the caller's thread. Callers that update views therefore need to
 * post back to the main thread themselves.
 */
package com.nortatra.business.net.request;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.nortatra.business.util.CarLogger;
import com.nortatra.business.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest {

    private String url;
    private ResponseCallback callback;

    public GetRequest(String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public GetRequest execute2() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The local url shadows the field, which is why the field is reached as
                    // GetRequest.this.url.
                    URL url = new URL(GetRequest.this.url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Every request carries a fixed user-agent plus the device's Android ID and
                    // the app version code as headers.
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    conn.setRequestProperty("dev_id", DeviceUtils.getAndroidID());
                    conn.setRequestProperty("apk_version", String.valueOf(AppUtils.getAppVersionCode()));
                    conn.connect();// 连接会话
                    // 获取服务器响应代码
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {// 正常响应
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        StringBuilder builder = new StringBuilder();

                        String line;
                        // readLine strips line breaks, so a multi-line body arrives as one joined
                        // string.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        reader.close();
                        conn.disconnect();

                        if (callback != null) {
                            callback.onSuccess(builder.toString());
                        }
                        CarLogger.error("--------->>> network = " + GetRequest.this.url + "\n" + builder.toString());
                    } else {// 异常响应
                        conn.disconnect();
                        if (callback != null) {
                            callback.onError("ERROR_CODE  the respone code is :>>>:" + responseCode);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        CarLogger.error("--------->>> network error = " + GetRequest.this.url + "\n" + e.getMessage());
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
        return this;
    }
}
