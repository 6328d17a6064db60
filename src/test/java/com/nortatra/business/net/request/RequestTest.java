/*
 * Runs GetRequest and PostRequest against the backend's category endpoint on port 8020. Each
 * callback answer is queued with the name of its thread, and answer() takes the next one or fails
 * after 10 seconds. The tests cover a GET answered on an android_<n> thread with device headers, a
 * 404 and a refused connection both reaching onError, and a POST sent as an encoded form.
 */
package com.nortatra.business.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.nortatra.business.AppConstants;
import com.nortatra.business.Backend;
import com.nortatra.business.bean.CateBean;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static final String CATEGORIES = "http://" + AppConstants.SERVER_HOST + ":8020/movie/businesscate/getBusinessCateList";

    @Rule
    public final Backend backend = new Backend();
    /**
     * Thread-safe queue, since callbacks arrive on pool threads while the test thread waits in
     * poll.
     */
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

    /** Records each answer with the thread it came on. */
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(String result) {
            answers.add(Thread.currentThread().getName() + " ok " + result);
        }

        @Override
        public void onError(String error) {
            answers.add(Thread.currentThread().getName() + " error " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        // A known ANDROID_ID, set before each test, is what the dev_id header is checked against.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
    }

    private String answer() throws InterruptedException {
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue("an answer", answer != null);
        return answer;
    }

    @Test
    public void getRequestSendsDeviceHeadersAndAnswersOnTheExecutor() throws Exception {
        new GetRequest(CATEGORIES, callback).execute2();
        String answer = answer();
        assertTrue(answer, answer.matches("android_\\d+ ok .*"));
        // The text after " ok " is the raw JSON body, parsed here as a CateBean.
        CateBean cates = JSON.parseObject(answer.substring(answer.indexOf(" ok ") + 4), CateBean.class);
        assertEquals("女装", cates.getData().get(0).getCatename());
        assertEquals("dev-42", backend.server.lastHeaders.getFirst("dev_id"));
        // Matches the versionCode of 1 that AppStartTest reads.
        assertEquals("1", backend.server.lastHeaders.getFirst("apk_version"));
    }

    @Test
    public void getRequestReportsAStatusOtherThan200OrTheFailure() throws Exception {
        new GetRequest(CATEGORIES + "/none", callback).execute2();
        assertTrue(answer().endsWith(" error ERROR_CODE  the respone code is :>>>:404"));
        // With the server stopped the connection is refused, and that failure also arrives through
        // onError on a pool thread.
        backend.server.stop();
        new GetRequest(CATEGORIES, callback).execute2();
        String failure = answer();
        assertTrue(failure, failure.matches("android_\\d+ error .*refused.*"));
    }

    @Test
    public void postRequestSendsAnEncodedFormWithDeviceHeaders() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "1");
        params.put("name", "x y&好");
        new PostRequest(params, callback).execute();
        assertTrue(answer().endsWith(" error ERROR_CODE  the respone code is :>>>:404"));
        // The LinkedHashMap keeps the order type then name. The space becomes +, & becomes %26,
        // and the CJK character becomes its three UTF-8 bytes, each percent-escaped.
        assertEquals("type=1&name=x+y%26%E5%A5%BD", backend.server.lastBody);
        assertEquals("application/x-www-form-urlencoded", backend.server.lastHeaders.getFirst("Content-Type"));
        assertEquals("dev-42", backend.server.lastHeaders.getFirst("dev_id"));
    }
}
