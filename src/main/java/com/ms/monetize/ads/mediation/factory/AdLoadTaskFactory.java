package com.ms.monetize.ads.mediation.factory;

import android.content.Context;

import com.ms.monetize.ads.mediation.AdRequest;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.task.AdLoadTask;
import com.ms.monetize.ads.mediation.task.AdTaskCallback;
import com.ms.monetize.base.debug.Log;
import com.ms.monetize.model.mediation.app.ProviderAppConfig;

import java.util.List;

/**
 * Makes the adapters of a format's sources and the tasks that load them.
 */
public class AdLoadTaskFactory<T extends AdAdapter> {

    private static final String TAG = "AdFactory";

    /**
     * The adapter already holds its context, and the request's sources were used to pick it.
     */
    public AdLoadTask<T> create(AdTaskCallback<T> callback, String key, T adapter, Context context,
                                AdRequest request) {
        // The context and request are unused: the task needs only the callback, key and adapter.
        return new AdLoadTask<T>(callback, key, adapter);
    }

    /**
     * Makes the adapter of the first source whose provider is the class name of an AdAdapter with
     * a (Context, ProviderAppConfig) constructor; other sources are passed over.
     *
     * @return the adapter, or null when no source yields one
     */
    @SuppressWarnings("unchecked")
    public T createAdapter(Context context, List<ProviderAppConfig> sources) {
        for (ProviderAppConfig source : sources) {
            try {
                // Any failure is logged and the next source is tried. This covers an unknown
                // class, no public (Context, ProviderAppConfig) constructor, or a constructor that
                // throws.
                Class<?> clazz = Class.forName(source.getProvider());
                if (AdAdapter.class.isAssignableFrom(clazz)) {
                    return (T) clazz.getConstructor(Context.class, ProviderAppConfig.class)
                            .newInstance(context, source);
                }
                Log.warn(TAG, "Provider[%s] is not an adapter", source.getProvider());
            } catch (Exception e) {
                Log.warn(TAG, "No adapter for provider[%s]: %s", source.getProvider(), e);
            }
        }
        // Also reached when the source list is empty.
        return null;
    }
}
