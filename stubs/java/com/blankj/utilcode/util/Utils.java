// Stand-in for utilcode's Utils (the served build is AndroidX-built): holds the application
// context that the other util stand-ins use.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            throw new NullPointerException("Utils.init has not been called");
        }
        return app;
    }
}
