// Stand-in for utilcode's DeviceUtils: the device's ANDROID_ID.
package com.blankj.utilcode.util;

import android.provider.Settings;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
