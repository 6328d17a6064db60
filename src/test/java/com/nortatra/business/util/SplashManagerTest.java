/*
 * Tests the splash cache kept by SplashManager. requestSplash fetches the splash entry from the
 * backend rule's server, saves its image in the "splash" folder of the app's external cache, and
 * stores the entry as JSON under the "splash_img" preference. loadCachedSplash reads that entry
 * back together with the decoded bitmap. Each test gets a new manager through fresh, and because
 * answers arrive asynchronously, tests poll with Looping.until or sleep, then idle the main looper
 * before asserting.
 */
package com.nortatra.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.nortatra.business.Backend;
import com.nortatra.business.Looping;
import com.nortatra.business.bean.SplashBean;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Native graphics, so that an image that isn't one fails to decode as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashManagerTest {

    /**
     * The rule provides the backend server; tests change its data map to shape the next answer, or
     * stop it to make calls fail.
     */
    @Rule
    public final Backend backend = new Backend();
    private SplashManager manager;

    /**
     * A SplashManager for this test's application: the app makes its singleton once per process,
     * and a test's application (with its cache folder) is new each time.
     */
    public static SplashManager fresh() throws Exception {
        // The private constructor is opened by reflection and the result is written into the
        // static "instance" field, so getInstance returns this manager from here on; renaming that
        // field makes this throw NoSuchFieldException.
        Constructor<SplashManager> constructor = SplashManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        SplashManager manager = constructor.newInstance();
        Field instance = SplashManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, manager);
        return manager;
    }

    /** Refreshes the splash from the running stand-in and waits until it is cached. */
    public static void refresh() {
        SplashManager.getInstance().requestSplash();
        // Polls only until the stored entry is non-empty, so an entry already present makes this
        // return at once.
        Looping.until("splash cached", () -> !stored().isEmpty());
    }

    private static String stored() {
        // Empty, not null, while nothing is stored, which the isEmpty checks rely on.
        return SPUtils.getInstance().getString("splash_img");
    }

    private static File splashFolder() {
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "splash");
    }

    @Before
    public void setUp() throws Exception {
        manager = fresh();
    }

    /** Requests the splash and waits until the app has handled the answer and its image. */
    private void requestAndSettle(String lastLog) throws Exception {
        manager.requestSplash();
        Looping.until(lastLog, () -> {
            // Matches any message under the "HXYL-CarMsg" tag that contains the given text, so the
            // text only needs to be part of the line the manager logs.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HXYL-CarMsg")) {
                if (item.msg.contains(lastLog)) {
                    return true;
                }
            }
            return false;
        });
        // The matching log line can come before the rest of the handling, so a short sleep and a
        // main-looper idle let that work finish before assertions.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestSplashCachesImageAndEntryThatLoadCachedSplashReadsBack() {
        // Before any request nothing is stored, so there is nothing to load.
        assertNull(manager.loadCachedSplash());
        refresh();

        // One request leaves exactly one file, named with the "image_" prefix.
        File[] files = splashFolder().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("image_"));
        SplashManager.SplashResult result = manager.loadCachedSplash();
        assertNotNull(result.getBitmap());
        // The entry read back holds the image and link URLs the server sent.
        assertEquals(BackendServer.fileUrl("splash.png"), result.getSplash().getData().getSplashimgurl());
        assertEquals(BackendServer.fileUrl("offer.html?splash=1"), result.getSplash().getData().getSplashplayurl());
    }

    @Test
    public void cachedImageOnlyRewritesTheEntry() throws Exception {
        refresh();
        // Recorded to show later that the image file is not written again.
        long modified = splashFolder().listFiles()[0].lastModified();
        // Only the link changes; the image URL stays the same, so the image is already in the
        // cache.
        backend.server.data().getJSONObject("splash").put("splashplayurl", "offer.html?splash=2");

        requestAndSettle("已经存储");
        assertEquals(BackendServer.fileUrl("offer.html?splash=2"), JSON.parseObject(stored(), SplashBean.class).getData().getSplashplayurl());
        assertEquals(1, splashFolder().listFiles().length);
        // Still one file with the same modification time, yet the stored entry now carries the new
        // link.
        assertEquals(modified, splashFolder().listFiles()[0].lastModified());
    }

    @Test
    public void noImageUrlFailedCallUndecodableImageOrNoNetworkKeepTheStoredEntry() throws Exception {
        refresh();
        String before = stored();
        JSONObject splash = backend.server.data().getJSONObject("splash");
        // An empty image URL: the wait is for the raw answer in the log, after which the entry
        // must be unchanged.
        splash.put("splashimgurl", "");
        requestAndSettle("\"status\":1");
        assertEquals(before, stored());

        // A page that downloads but is not an image fails to decode under native graphics, so the
        // entry stays.
        splash.put("splashimgurl", "offer.html");
        requestAndSettle("下载失败");
        assertEquals(before, stored());

        splash.put("splashimgurl", "banner-red.png");
        // With no active network, a request for a new image changes neither the entry nor the
        // folder.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Cleared so the wait below matches only this request's logs, not earlier ones naming the
        // same file.
        ShadowLog.clear();
        requestAndSettle("banner-red.png");
        assertEquals(before, stored());
        assertEquals(1, splashFolder().listFiles().length);

        // With the server stopped nothing is logged to wait for, hence a fixed sleep before
        // idling.
        backend.server.stop();
        manager.requestSplash();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, stored());
    }

    @Test
    public void loadCachedSplashNeedsAReadableEntryAndItsImageFile() {
        // Unparseable JSON gives null rather than an exception.
        SPUtils.getInstance().put("splash_img", "{not json");
        assertNull(manager.loadCachedSplash());

        // A readable entry whose image file is not in the cache folder also gives null.
        SPUtils.getInstance().put("splash_img", "{\"data\":{\"splashimgurl\":\"" + BackendServer.fileUrl("gone.png") + "\"}}");
        assertNull(manager.loadCachedSplash());
    }
}
