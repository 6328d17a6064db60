/*
 * Lazily creates one shared Navigator through a holder class, which the JVM initializes on the
 * first getInstance call, and turns screen requests into activity launches. Both open methods do
 * nothing when given a null context.
 */
package com.nortatra.business.util;

import android.content.Context;
import android.content.Intent;

import com.nortatra.business.view.activity.MainActivity;
import com.nortatra.business.view.activity.WebViewActivity;

public class Navigator {

    private Navigator() {
    }

    public static Navigator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final Navigator INSTANCE = new Navigator();
    }

    public void openWebView(Context context, String title, String url) {
        if (context != null) {
            // Argument order differs here: url comes before title in createIntent.
            Intent intentToLaunch = WebViewActivity.createIntent(context, url, title);
            context.startActivity(intentToLaunch);
        }
    }

    public void openMain(Context context) {
        if (context != null) {
            Intent intent = MainActivity.createIntent(context);
            context.startActivity(intent);
        }
    }
}
