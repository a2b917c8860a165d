package com.ms.monetize.ads.mediation.controller;

import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.factory.AdLoadTaskFactory;
import com.ms.monetize.base.event.EventBus;

/**
 * A BaseAdController for banner slots, loading adapters through the factory it is given.
 */
public final class BannerMediation extends BaseAdController<AdAdapter> {

    public BannerMediation(EventBus bus, AdLoadTaskFactory<AdAdapter> factory) {
        super(bus, factory);
    }

    @Override
    protected void resetAd(String key) {
        // A banner ad keeps no state of its own beyond what BaseAdController drops.
    }
}
