package com.ms.monetize.base.debug;

import com.ms.monetize.base.app.AppConfig;

/**
 * A failed check only logs an error; the caller goes on or returns on its own.
 */
public final class Assert {

    private static final String TAG = "Assert";

    private Assert() {
        // no instance
    }

    public static void check(boolean condition) {
        check(condition, "check failed");
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            // The message goes in as the argument to "%s", so a percent sign in it is printed and
            // not read as a format.
            Log.error(TAG, "%s", message);
        }
    }

    public static void checkWithMessage(boolean condition, String message) {
        check(condition, message);
    }

    public static void isTrue(boolean condition) {
        check(condition, "expected true");
    }

    public static void checkThread() {
        // This only logs: off the main thread, the caller still runs on.
        check(AppConfig.isMainThread(), "not on the main thread");
    }
}
