// Stand-in for utilcode's ToastUtils: short toasts with the background, text colour and gravity
// set once for the app; the "Safe" call may come from any thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int bgResource = -1;
    private static Integer messageColor;
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    private ToastUtils() {
    }

    public static void setBgResource(int resId) {
        bgResource = resId;
    }

    public static void setMessageColor(int color) {
        messageColor = color;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showShortSafe(final CharSequence text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Each call makes a new toast and leaves any toast already showing alone; utilcode
                // cancels the previous toast first.
                Toast toast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
                if (gravity != -1) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                View view = toast.getView();
                if (view != null) {
                    if (bgResource != -1) {
                        view.setBackgroundResource(bgResource);
                    }
                    TextView message = (TextView) view.findViewById(android.R.id.message);
                    if (message != null && messageColor != null) {
                        message.setTextColor(messageColor);
                    }
                }
                toast.show();
            }
        });
    }
}
