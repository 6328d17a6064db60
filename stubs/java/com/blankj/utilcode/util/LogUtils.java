// Stand-in for utilcode's LogUtils: error lines on android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    /**
     * Fixed tag; utilcode tags with the caller's class.
     */
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            sb.append(content);
        }
        Log.e(TAG, sb.toString());
    }
}
