/*
 * Stores the app key under a single preference key, in the PrefStore built with "ms_app_key",
 * through one shared instance; getAppKey gives the empty string when nothing has been stored.
 */
package com.ms.monetize.ads.core;

import com.ms.monetize.data.PrefStore;

/**
 * Keeps the app key that the SDK was started with.
 */
public final class AppKeyProvider extends PrefStore {

    private static final String KEY_APP_KEY = "app_key";
    private static final AppKeyProvider INSTANCE = new AppKeyProvider();

    private AppKeyProvider() {
        super("ms_app_key");
    }

    public static String getAppKey() {
        return INSTANCE.getString(KEY_APP_KEY, "");
    }

    public static void setAppKey(String appKey) {
        INSTANCE.putString(KEY_APP_KEY, appKey);
    }
}
