package com.ms.monetize.ads.mediation.adapter;

import android.content.Context;

import com.ms.monetize.ads.AdError;
import com.ms.monetize.ads.common.event.EventBusHolder;
import com.ms.monetize.ads.mediation.task.AdLoadTask;
import com.ms.monetize.model.mediation.app.ProviderAppConfig;

/**
 * An ad network's adapter: it reports its load result to the task that loads it, and posts its
 * shown, closed and clicked events on the bus under that task's key.
 */
public abstract class AdAdapter extends MediationAdapter {

    /**
     * Volatile because adapters may report from any thread. It is null before bind and after
     * destroy, which turns every report into a no-op.
     */
    private volatile AdLoadTask<?> loadTask;

    public AdAdapter(Context context, ProviderAppConfig config) {
        super(context, config);
    }

    public String getName() {
        return getAdapterName();
    }

    public void bind(AdLoadTask<?> task) {
        loadTask = task;
    }

    /**
     * Unbinds the adapter, so nothing that it reports afterwards reaches anyone.
     */
    public void destroy() {
        loadTask = null;
    }

    protected void notifyLoaded() {
        // Read once into a local, so a destroy on another thread between the check and the call
        // cannot null it out.
        AdLoadTask<?> task = loadTask;
        if (null != task) {
            task.onAdapterLoaded();
        }
    }

    protected void notifyLoadFailed(int errorCode, String errorMsg) {
        AdLoadTask<?> task = loadTask;
        if (null != task) {
            task.onAdapterFailed(errorCode, errorMsg);
        }
    }

    /**
     * @param type 1002: shown, 1003: closed, 1004: clicked
     */
    protected void postEvent(int type) {
        AdLoadTask<?> task = loadTask;
        if (null != task) {
            // The event carries the task's key, e.g. "banner/home", so it can be matched to its
            // slot.
            EventBusHolder.get().post(new AdAdapterEvent(task.getKey(), type, null, this));
        }
    }

    /**
     * error is null for the shown, closed and clicked events. AdLoader's type 1000 failure event
     * carries one.
     */
    public static class AdAdapterEvent {
        public final String key;
        public final int type;
        public final AdError error;
        private final AdAdapter adapter;

        public AdAdapterEvent(String key, int type, AdError error, AdAdapter adapter) {
            this.key = key;
            this.type = type;
            this.error = error;
            this.adapter = adapter;
        }

        public AdAdapter getAdapter() {
            return adapter;
        }
    }
}
