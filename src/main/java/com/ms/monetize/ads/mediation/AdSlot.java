/*
 * Holds one ad placement's context, type, name, request and listener, all fixed at construction,
 * plus a controller reference that attachController sets and detachController clears. Its notify
 * methods forward load results and the shown, closed and clicked events to the listener. getKey
 * joins the type and name into the slot's key.
 */
package com.ms.monetize.ads.mediation;

import android.content.Context;

import com.ms.monetize.ads.AdError;
import com.ms.monetize.ads.AdListener;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.controller.AdControllerHost;
import com.ms.monetize.model.mediation.app.ProviderAppConfig;

import java.util.List;

/**
 * One place in the app that shows an ad of a type; the controller that loads it reports to its
 * listener. The app keeps the slot: controllers hold it weakly.
 */
public class AdSlot {

    private final Context context;
    private final String adType;
    private final String name;
    private final AdRequest request;
    private final AdListener listener;
    /**
     * Written only by attachController and detachController; null before the first attach and
     * after a detach.
     */
    private AdControllerHost controller;

    public AdSlot(Context context, String adType, String name, AdRequest request, AdListener listener) {
        this.context = context;
        this.adType = adType;
        this.name = name;
        this.request = request;
        this.listener = listener;
    }

    public String getAdType() {
        return adType;
    }

    public String getName() {
        return name;
    }

    /**
     * The ad type, a '/' and the name, e.g. "banner/home".
     */
    public String getKey() {
        // Splitting the key at its first '/' gives back the type only when the type holds no '/';
        // e.g. type "a/b" with name "c" gives "a/b/c", whose first part is "a".
        return adType + "/" + name;
    }

    public Context getContext() {
        return context;
    }

    public AdRequest getOptions() {
        return request;
    }

    /**
     * Returns the same request object as getOptions.
     */
    public AdRequest getLoadParams() {
        return request;
    }

    /**
     * Delegates to the request, so a slot built with a null request throws here.
     */
    public List<ProviderAppConfig> getSources() {
        return request.getSources();
    }

    public void attachController(AdControllerHost host) {
        // Only the latest host is kept; a second attach replaces the first without any detach.
        controller = host;
    }

    public void detachController() {
        controller = null;
    }

    /**
     * Each notify method runs on its caller's thread and does nothing when the slot was built with
     * a null listener.
     */
    public void notifyLoaded(AdAdapter adapter) {
        if (null != listener) {
            listener.onAdLoaded(adapter);
        }
    }

    public void notifyError(AdError error) {
        if (null != listener) {
            listener.onAdFailed(error);
        }
    }

    public void notifyShown() {
        if (null != listener) {
            listener.onAdShown();
        }
    }

    public void notifyClosed() {
        if (null != listener) {
            listener.onAdClosed();
        }
    }

    public void notifyClicked() {
        if (null != listener) {
            listener.onAdClicked();
        }
    }
}
