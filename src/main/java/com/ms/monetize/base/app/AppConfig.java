package com.ms.monetize.base.app;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.ms.monetize.base.context.AppContext;

import java.util.UUID;

public final class AppConfig {

    /**
     * One random id per process, so files written by different processes never share a name.
     */
    private static final String INSTANCE_ID = UUID.randomUUID().toString();

    private AppConfig() {
        // no instance
    }

    /**
     * True when the host app is built debuggable.
     */
    public static boolean isDevelopMode() {
        // This reads through AppContext, so the SDK must be started first; before that
        // AppContext.get() is null.
        return 0 != (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static String getInstanceId() {
        return INSTANCE_ID;
    }

    public static boolean isMainThread() {
        // False on any thread without a looper, since myLooper() is then null.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
