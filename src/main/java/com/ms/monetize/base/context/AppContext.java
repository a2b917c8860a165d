/*
 * Holds the application Context in a volatile static field, so a value stored by set on one thread
 * is seen by get on any other. The two helpers dereference it directly, so they throw
 * NullPointerException until set has run.
 */
package com.ms.monetize.base.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * Holds the application Context, set once the SDK is started.
 */
public final class AppContext {

    private static volatile Context context;

    private AppContext() {
        // no instance
    }

    public static void set(Context ctx) {
        // Stores the application Context instead of the one passed in, so an Activity handed to
        // set is not kept alive by this field.
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static Configuration getConfiguration() {
        return context.getResources().getConfiguration();
    }
}
