/*
 * start marks the task loading and posts work to the main thread. That work tells the controller a
 * request began, builds an adapter from the sources with the controller's factory and clears
 * loading. It then reports failure with code 1001, or offers the adapter to onAdapterReady and
 * reports it loaded only when that returns true. The getters give callers the key, slot name,
 * request, host and current app key.
 */
package com.ms.monetize.ads.mediation.task;

import android.content.Context;

import com.ms.monetize.ads.core.AppKeyProvider;
import com.ms.monetize.ads.mediation.AdRequest;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.controller.AdControllerHost;
import com.ms.monetize.ads.mediation.controller.BaseAdController;
import com.ms.monetize.base.runtime.MainThreadExecutor;
import com.ms.monetize.model.mediation.app.ProviderAppConfig;

import java.util.List;

/**
 * Picks the adapter of a slot: the first of its sources that yields one.
 */
public class AdRequestTask<T extends AdAdapter> {

    private final BaseAdController<T> controller;
    private final String key;
    private final AdRequest request;
    private final List<ProviderAppConfig> sources;
    private final Context context;
    private boolean loading;

    public AdRequestTask(BaseAdController<T> controller, String key, AdRequest request,
                         List<ProviderAppConfig> sources, Context context) {
        this.controller = controller;
        this.key = key;
        this.request = request;
        this.sources = sources;
        this.context = context;
    }

    /**
     * The work is posted: the controller may be iterating its tasks while it starts them, and the
     * callbacks change that map.
     */
    public void start() {
        loading = true;
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // The controller hears of the request before any adapter is built.
                controller.onAdRequest(AdRequestTask.this);
                T adapter = controller.getAdFactory().createAdapter(context, sources);
                // Cleared before the callbacks, so they already see the task as not loading.
                loading = false;

                if (null == adapter) {
                    // With no adapter, onAdapterReady is never called; the failure alone reports
                    // the outcome.
                    controller.onAdapterLoadFailed(AdRequestTask.this, 1001, "No source yields an adapter");
                } else if (controller.onAdapterReady(AdRequestTask.this, adapter)) {
                    controller.onAdapterLoaded(AdRequestTask.this, adapter);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public String getKey() {
        return key;
    }

    public String getAppKey() {
        // Read on every call, so it gives the key stored at that moment, or the empty string if
        // none is stored.
        return AppKeyProvider.getAppKey();
    }

    /**
     * The slot's name: the key after its '/'.
     */
    public String getAdName() {
        // For "banner/home" this gives "home"; a key with no '/' makes indexOf return -1, so the
        // whole key comes back.
        return key.substring(key.indexOf('/') + 1);
    }

    public AdRequest getRequest() {
        return request;
    }

    public AdControllerHost getHost() {
        // The controller itself, seen only through the host interface.
        return controller;
    }
}
