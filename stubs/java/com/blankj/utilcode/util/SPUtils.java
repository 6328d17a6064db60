// Stand-in for utilcode's SPUtils: one instance per SharedPreferences file name.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class SPUtils {

    private static final String DEFAULT_NAME = "spUtils";
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized SPUtils getInstance(String name) {
        SPUtils instance = INSTANCES.get(name);
        if (instance == null) {
            instance = new SPUtils(name);
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
