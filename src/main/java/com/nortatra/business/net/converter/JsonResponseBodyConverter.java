/*
 * Reads a whole response body as UTF-8 text, then parses it with fastjson into the Type that
 * Retrofit passed for the call's return value.
 */
package com.nortatra.business.net.converter;

import okio.BufferedSource;
import okio.Okio;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Type responseType;

    public JsonResponseBodyConverter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(ResponseBody responseBody) throws IOException {
        BufferedSource source = Okio.buffer(responseBody.source());
        String str = source.readUtf8();
        // Closing the buffered source also closes the response body beneath it. Parsing then works
        // on the string already in memory.
        source.close();
        return JSON.parseObject(str, responseType);
    }
}
