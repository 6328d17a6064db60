/*
 * Tests SplashActivity's flow. With a cached splash it shows the image and a countdown before
 * starting MainActivity; without one it opens MainActivity after two seconds; a tap on the image
 * opens the ad link by its opentype. Time is driven by idling the main looper for set durations,
 * and started intents are read from the activity's shadow. SplashManagerTest's fresh and refresh
 * reset the manager and fill the cache.
 */
package com.nortatra.business.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;
import com.nortatra.business.Backend;
import com.nortatra.business.util.SplashManagerTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics, so that the cached splash image decodes as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        // A new manager per test, so its cache folder belongs to this test's application.
        SplashManagerTest.fresh();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity started, passing over the permission request's intent. */
    private static Intent started(SplashActivity splash) {
        // The storage permission request is recorded as a started activity with that action;
        // skipping it returns the next real navigation, or null when there is none.
        Intent next;
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private static String startedActivity(SplashActivity splash) {
        return started(splash).getComponent().getClassName();
    }

    @Test
    public void cachedSplashShowsImageAndCountsDownToMain() {
        SplashManagerTest.refresh();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        // Right after create, before start, the label already shows 5.
        assertEquals("倒计时 5", splash.tvTime.getText().toString());
        controller.start().resume().visible();

        assertTrue(splash.ivSplash.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, splash.tvTime.getVisibility());
        // One second after becoming visible, the label shows 3.
        idleFor(1000);
        assertEquals("倒计时 3", splash.tvTime.getText().toString());
        // Another 4.1 s takes the countdown past its end: MainActivity starts and the splash
        // finishes.
        idleFor(4100);
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOpensTheAdByOpenTypeAndMainFollowsOnReturn() throws Exception {
        SplashManagerTest.refresh();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // With the server's default opentype, a tap opens WebViewActivity with a title and the
        // splash link as its url.
        splash.ivSplash.performClick();
        Intent web = started(splash);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("好实惠", web.getStringExtra("title"));
        assertEquals(BackendServer.fileUrl("offer.html?splash=1"), web.getStringExtra("url"));
        // While the web page is open, even 6 s later MainActivity is not started; only a return
        // (pause then resume) starts it.
        idleFor(6000);
        assertNull(started(splash));
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), startedActivity(splash));

        // With opentype 0 a tap sends ACTION_VIEW with the link as data; the entry is cleared
        // first so refresh waits for the new answer instead of returning on the old one.
        backend.server.data().getJSONObject("splash").put("opentype", 0);
        SPUtils.getInstance().put("splash_img", "");
        SplashManagerTest.refresh();
        SplashActivity viewSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        viewSplash.ivSplash.performClick();
        Intent view = started(viewSplash);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(BackendServer.fileUrl("offer.html?splash=1"), view.getDataString());
    }

    @Test
    public void withoutCacheMainOpensAfterTwoSecondsAndBackIsIgnored() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is ignored while the splash shows.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // At 1.9 s nothing has started; by 2.1 s MainActivity has.
        idleFor(1900);
        assertNull(started(splash));
        idleFor(200);
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDestroyedSplashOpensNothingLater() {
        // One splash is destroyed while waiting without a cache and another while counting down
        // with one; 6 s later neither has started anything.
        ActivityController<SplashActivity> waiting = Robolectric.buildActivity(SplashActivity.class).setup();
        waiting.pause().stop().destroy();
        SplashManagerTest.refresh();
        ActivityController<SplashActivity> counting = Robolectric.buildActivity(SplashActivity.class).setup();
        counting.pause().stop().destroy();
        idleFor(6000);
        assertNull(started(waiting.get()));
        assertNull(started(counting.get()));
    }

    @Test
    public void storagePermissionIsAskedOnlyWhenNotGranted() {
        SplashActivity asking = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // WRITE_EXTERNAL_STORAGE is at index 1 of the requested permissions.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[1]);

        // Once the permission is granted, no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
