/*
 * Posts Runnables to the main looper through one shared Handler, so they run later on the main
 * thread in posting order.
 */
package com.ms.monetize.base.runtime;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
        // no instance
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }
}
