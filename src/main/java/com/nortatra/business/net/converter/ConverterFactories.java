/*
 * Gives Retrofit fastjson-based converters: responses are parsed into the call's declared type,
 * and request bodies are serialised to JSON. Both methods always return a converter, so no type is
 * left to any factory registered after this one.
 */
package com.nortatra.business.net.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ConverterFactories extends Converter.Factory {

    public static ConverterFactories create() {
        return new ConverterFactories();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>();
    }
}
