/*
 * Turns any request argument into a UTF-8 JSON body with fastjson; convert delegates to
 * toRequestBody, which can also be called directly.
 */
package com.nortatra.business.net.converter;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * Parsed once and shared by every body built here.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public JsonRequestBodyConverter() {
    }

    @Override
    public RequestBody convert(T value) {
        return toRequestBody(value);
    }

    public RequestBody toRequestBody(T param) {
        return RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(param));
    }
}
