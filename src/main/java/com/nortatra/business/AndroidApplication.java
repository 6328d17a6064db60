/*
 * Keeps a static handle to the running Application and, only in the main process (the one whose
 * name equals the package name), sets up the utility library, a named preference store and
 * AppConstants. Other processes of the app skip that setup.
 */
package com.nortatra.business;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.nortatra.business.util.CarLogger;

public class AndroidApplication extends Application {
    private static AndroidApplication instance;

    public static AndroidApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else because AppConstants.init reads the application through
        // getInstance.
        instance = this;
        String processName = getProcessName(instance);
        if (TextUtils.equals(processName, getPackageName())) {
            //必须先初始化Utils，下面才能用
            Utils.init(instance);
            SPUtils.getInstance("PREFERENCE_ZHFY");
            // 常用的变量赋值
            AppConstants.init();
        }
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        CarLogger.errorWithTag("AndroidApplication", "Runtime memory is " + ((int) (Runtime.getRuntime().maxMemory() / 1024 / 1024)) + "M");
        // Finds the running-process entry whose pid matches this process. If none matches, the
        // method returns null, so the equals check in onCreate fails and setup is skipped.
        for (ActivityManager.RunningAppProcessInfo appProcess : am
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                CarLogger.errorWithTag("AndroidApplication", "currrent processName = " + appProcess.processName + "   process pid = " + pid);
                return appProcess.processName;
            }
        }
        return null;
    }

}
