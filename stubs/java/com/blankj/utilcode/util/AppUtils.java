// Stand-in for utilcode's AppUtils: the installed version code and an install through a
// FileProvider content uri.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns -1 when the package can't be looked up.
     */
    public static int getAppVersionCode() {
        Context app = Utils.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Opens the package installer on the file, shared through the FileProvider of the given
     * authority; throws when the file is outside that provider's paths.
     */
    public static void installApp(File file, String authority) {
        Context app = Utils.getApp();
        Uri uri = FileProvider.getUriForFile(app, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }
}
