/*
 * Checks start-up under Robolectric. The default app registers itself as AndroidApplication's
 * instance and with the utility library's Utils, reads versionCode as 1, and has SplashActivity as
 * its manifest launcher with the ivSplash field bound. A variant whose external cache dir is null
 * must still start.
 */
package com.nortatra.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.nortatra.business.view.activity.SplashActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityStartsBoundAfterMainProcessInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AndroidApplication.getInstance());
        assertSame(app, Utils.getApp());
        Field versionCode = AppConstants.class.getDeclaredField("versionCode");
        versionCode.setAccessible(true);
        // getInt(null) works only because versionCode is static; setAccessible lets it be read
        // whatever its visibility.
        assertEquals(1, versionCode.getInt(null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Field ivSplash = SplashActivity.class.getDeclaredField("ivSplash");
        ivSplash.setAccessible(true);
        assertSame(splash.findViewById(R.id.iv_splash), ivSplash.get(splash));
        // assertSame above also passes when both are null, so this second check is what proves the
        // field was bound.
        assertNotNull(ivSplash.get(splash));
    }

    /** The app on a device whose external storage is unmounted. */
    public static class NoExternalStorage extends AndroidApplication {
        @Override
        public File getExternalCacheDir() {
            // Null is what getExternalCacheDir returns when external storage is unavailable.
            return null;
        }
    }

    @Test
    @Config(application = NoExternalStorage.class)
    public void startsWithoutExternalStorage() {
        assertSame(RuntimeEnvironment.getApplication(), AndroidApplication.getInstance());
    }
}
