/*
 * Holds app-wide values filled once by init: the backend host (the server.host system property,
 * else a fixed default), the package's version name and code, and screen metrics that do not
 * depend on orientation. init reads everything through AndroidApplication.getInstance, so it must
 * run after onCreate has set the instance.
 */
package com.nortatra.business;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.nortatra.business.util.CarLogger;

public class AppConstants {

    /**
     * Host of the backend, for every server URL; a run on a development machine points it
     * elsewhere with -Dserver.host=127.0.0.1.
     */
    public static final String SERVER_HOST = System.getProperty("server.host", "203.0.113.10");

    private static String versionName;
    private static int versionCode;

    /**
     * 屏幕相关信息
     */
    private static int screenLong;
    private static int screenShort;
    private static float scaledDensity;
    private static float widthScale;
    private static float heightScale;

    public static void init() {
        PackageManager pm = AndroidApplication.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(AndroidApplication.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /*** 屏幕相关信息 **/
        DisplayMetrics dm = AndroidApplication.getInstance().getResources().getDisplayMetrics();
        // Taking max and min makes the sides the same in portrait and landscape. widthScale
        // compares the short side with 1080 and heightScale compares the long side with 1920, so a
        // 720x1280 screen gives 0.667 for both.
        screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        scaledDensity = dm.scaledDensity;
        widthScale = (float) screenShort / 1080.0F;
        heightScale = (float) screenLong / 1920.0F;

        /*** 文件相关信息 **/
        CarLogger.error("Constants.initialize path = " + AndroidApplication.getInstance().getExternalCacheDir());
    }
}
