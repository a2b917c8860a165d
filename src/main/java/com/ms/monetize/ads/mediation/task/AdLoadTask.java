/*
 * Starts one adapter's load with the task bound to it, then hands each success or failure report
 * to the callback in its own runnable posted to the main thread.
 */
package com.ms.monetize.ads.mediation.task;

import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.base.runtime.MainThreadExecutor;

/**
 * Loads one adapter; the adapter may report from any thread, the callback hears it on the main
 * thread.
 */
public class AdLoadTask<T extends AdAdapter> {

    private final AdTaskCallback<T> callback;
    private final String key;
    private final T adapter;

    public AdLoadTask(AdTaskCallback<T> callback, String key, T adapter) {
        this.callback = callback;
        this.key = key;
        this.adapter = adapter;
    }

    /**
     * The adapter also uses this key to tag the shown, closed and clicked events it posts on the
     * bus.
     */
    public String getKey() {
        return key;
    }

    public void start() {
        // Binding comes before load because the adapter drops reports while no task is bound, so a
        // load that reports synchronously would otherwise be lost.
        adapter.bind(this);
        adapter.load();
    }

    public void onAdapterLoaded() {
        // Each report posts its own runnable, so an adapter that reports twice reaches the
        // callback twice.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadSucceeded(AdLoadTask.this, adapter);
            }
        });
    }

    public void onAdapterFailed(final int errorCode, final String errorMsg) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadError(AdLoadTask.this, adapter, errorCode, errorMsg);
            }
        });
    }
}
