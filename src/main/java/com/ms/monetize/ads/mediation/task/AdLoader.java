/*
 * start records a request stat and asks the factory for an adapter built from the request's
 * sources. With none it fails at once with code 1001; otherwise it records the chosen adapter and
 * starts an AdLoadTask with itself as the callback. Both outcomes clear loading and write a
 * consume_ad_request stat before reporting to the listener. A failure with no listener goes to the
 * bus instead.
 */
package com.ms.monetize.ads.mediation.task;

import android.content.Context;

import com.ms.monetize.ads.AdError;
import com.ms.monetize.ads.core.AppKeyProvider;
import com.ms.monetize.ads.mediation.AdRequest;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.factory.AdLoadTaskFactory;
import com.ms.monetize.ads.mediation.stats.AdStats;
import com.ms.monetize.base.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one slot's ad: picks the adapter of the first source that yields one and loads it through
 * the factory's AdLoadTask. The result goes to the listener; with none, a failure is posted as an
 * AdAdapterEvent on the bus.
 */
public class AdLoader<T extends AdAdapter> implements AdLoadHandle, AdTaskCallback<T> {

    public interface AdLoadListener {
        void onLoaded(String key, AdAdapter adapter);

        void onError(String key, AdError error);
    }

    private final Context context;
    private final String key;
    private final AdRequest request;
    private final String sdkName;
    private final String adName;
    private final AdLoadTaskFactory<T> factory;
    private final EventBus eventBus;
    private final Map<String, String> extraParams;
    private AdLoadListener listener;
    /**
     * Set by start and cleared by either result callback; a start that finds no adapter clears it
     * before start returns.
     */
    private boolean loading;

    public AdLoader(Context context, String key, AdRequest request, String sdkName, String adName,
                    AdLoadTaskFactory<T> factory, EventBus bus, Map<String, String> extraParams) {
        this.context = context;
        this.key = key;
        this.request = request;
        this.sdkName = sdkName;
        this.adName = adName;
        this.factory = factory;
        this.eventBus = bus;
        this.extraParams = extraParams;
    }

    public void setListener(AdLoadListener l) {
        listener = l;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void start() {
        loading = true;
        AdStats.track("ad_request", sdkName, adName, null);

        T adapter = factory.createAdapter(context, request.getSources());
        if (null == adapter) {
            // With no adapter there is no task, so both go in as null and the stat's src becomes
            // "N/A".
            onLoadError(null, null, 1001, "No source yields an adapter");
            return;
        }

        AdStats.track("ad_adapter", sdkName, adName, adapter);
        // The task binds the adapter before loading it, and the result comes back here on the main
        // thread through onLoadSucceeded or onLoadError.
        factory.create(this, key, adapter, context, request).start();
    }

    @Override
    public void onLoadSucceeded(AdLoadTask<T> task, AdAdapter adapter) {
        loading = false;
        // Error code 0 marks success in the consume stat; a success with no listener only writes
        // that stat.
        reportConsumed(adapter.getName(), 0);
        if (null != listener) {
            listener.onLoaded(key, adapter);
        }
    }

    @Override
    public void onLoadError(AdLoadTask<T> task, AdAdapter adapter, int errorCode, String errorMsg) {
        loading = false;
        reportConsumed(null != adapter ? adapter.getName() : "N/A", errorCode);

        // Without a listener the failure is posted under this loader's key with type 1000, and it
        // carries the adapter, which may be null.
        AdError error = new AdError(errorCode, errorMsg);
        if (null != listener) {
            listener.onError(key, error);
        } else {
            // 1000: load failed
            eventBus.post(new AdAdapter.AdAdapterEvent(key, 1000, error, adapter));
        }
    }

    private void reportConsumed(String src, int errorCode) {
        // The copy keeps the puts below out of the caller's map, and these puts overwrite any
        // extraParams entries with the same names; a null extraParams throws here.
        Map<String, String> params = new HashMap<String, String>(extraParams);
        params.put("app_key", AppKeyProvider.getAppKey());
        // Takes the text before the first '/', e.g. "video/pre-roll" gives "video"; a key with no
        // '/' makes indexOf return -1, and substring then throws.
        params.put("ad_format", key.substring(0, key.indexOf('/')));
        params.put("ad_name", adName);
        params.put("src", src);
        params.put("error_code", Integer.toString(errorCode));
        // trackParams writes the line as important, and AdStats drops it if its cache has not been
        // opened yet.
        AdStats.trackParams("consume_ad_request", params);
    }
}
