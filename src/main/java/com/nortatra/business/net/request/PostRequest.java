/*
 * Sends form-encoded parameters by POST to a fixed URL built from AppConstants.SERVER_HOST and
 * port 8020, on a new thread for each call. The body text or an error message goes to an optional
 * ResponseCallback on that thread. Like GetRequest it sends the device-id and version headers, but
 * it sets no read timeout and no user-agent.
 */
package com.nortatra.business.net.request;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.nortatra.business.AppConstants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class PostRequest {

    /**
     * Only the root path is addressed, so the parameters are the only thing that changes between
     * calls.
     */
    private String url = "http://" + AppConstants.SERVER_HOST + ":8020/";
    private Map<String, String> params;
    private ResponseCallback callback;

    public PostRequest(Map<String, String> params, ResponseCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(PostRequest.this.url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("dev_id", DeviceUtils.getAndroidID());
                    conn.setRequestProperty("apk_version", String.valueOf(AppUtils.getAppVersionCode()));
                    String data = new String();
                    // Joins key=value pairs with '&' in the map's iteration order, encoding only
                    // the values. For a=1 and b="x y" the loop builds "a=1&b=x+y&". A null value
                    // makes encode throw, which ends in onError.
                    Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        data += entry.getKey() + "="
                                + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
                    }
                    // This trims the trailing '&'. An empty map leaves data empty, so an empty
                    // body is sent.
                    if (data.length() > 0) {
                        data = data.substring(0, data.length() - 1);
                    }
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.writeBytes(data);
                    dos.flush();
                    dos.close();
                    // getOutputStream has already opened the connection, so this call has no
                    // further effect.
                    conn.connect();// 连接会话
                    // 获取服务器响应代码
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {// 正常响应
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        reader.close();
                        conn.disconnect();

                        if (callback != null) {
                            callback.onSuccess(builder.toString());
                        }
                        LogUtils.e(builder.toString());
                    } else {// 异常响应
                        if (callback != null) {
                            callback.onError("ERROR_CODE  the respone code is :>>>:" + responseCode);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }
}
