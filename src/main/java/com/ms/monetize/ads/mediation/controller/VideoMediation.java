package com.ms.monetize.ads.mediation.controller;

import com.ms.monetize.ads.mediation.AdSlot;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.factory.AdLoadTaskFactory;
import com.ms.monetize.base.event.EventBus;

public final class VideoMediation extends ThreadedAdController<AdAdapter> {

    public VideoMediation(EventBus bus, AdLoadTaskFactory<AdAdapter> factory) {
        super(bus, factory);
    }

    /**
     * Only the listener reports a threaded load, so the slot is loaded with the callback.
     */
    public void load(AdSlot slot) {
        registerAd(slot);
        loadAdWithCallback(slot.getKey());
    }

    /**
     * These two hooks map the startup handler's calls onto ThreadedAdController's markStarted and
     * onStartupFinished.
     */
    public void onStartup() {
        markStarted();
    }

    public void onStartupComplete() {
        onStartupFinished();
    }
}
