// Stand-in for utilcode's ConvertUtils: dp to pixels by the display density.
package com.blankj.utilcode.util;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
