/*
 * Builds a Retrofit client on ConverterFactories against the backend's port 8010 and checks both
 * directions. A banner response becomes a BannerBean with its url and opentype, and a
 * CateBean.DataBean with a non-ASCII name becomes a JSON body that reads back unchanged.
 */
package com.nortatra.business.net.converter;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.nortatra.business.AppConstants;
import com.nortatra.business.Backend;
import com.nortatra.business.bean.BannerBean;
import com.nortatra.business.bean.CateBean;
import com.nortatra.business.net.ApiService;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.annotation.Annotation;

import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ConverterFactoriesTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void responsesParseIntoTheAskedBeanAndRequestBodiesAreUtf8Json() throws Exception {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + AppConstants.SERVER_HOST + ":8010/")
                .addConverterFactory(ConverterFactories.create())
                .build();
        BannerBean banners = retrofit.create(ApiService.class).getBanner("2").execute().body();
        assertEquals(2, banners.getData().size());
        assertEquals(BackendServer.fileUrl("banner-red.png"), banners.getData().get(0).getImgurl());
        assertEquals(1, banners.getData().get(1).getOpentype());
        // writeObject throws NotSerializableException if the bean or anything it holds is not
        // Serializable, so this line is the check.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(banners);

        CateBean.DataBean cate = new CateBean.DataBean();
        cate.setCateid("7");
        cate.setCatename("母婴");
        // The factory is called directly with empty annotation arrays; the cast is needed because
        // it returns a Converter whose source type is unknown.
        @SuppressWarnings("unchecked")
        retrofit2.Converter<CateBean.DataBean, RequestBody> converter = (retrofit2.Converter<CateBean.DataBean, RequestBody>)
                ConverterFactories.create().requestBodyConverter(CateBean.DataBean.class, new Annotation[0], new Annotation[0], retrofit);
        RequestBody body = converter.convert(cate);
        assertEquals("application/json; charset=UTF-8", body.contentType().toString());
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // Decoding as UTF-8 and comparing the name shows the body was written in UTF-8, as its
        // content type says.
        assertEquals("母婴", JSON.parseObject(buffer.readString(java.nio.charset.StandardCharsets.UTF_8), CateBean.DataBean.class).getCatename());
    }
}
