/*
 * Hands out a load-task factory for each ad format. All four formats get a plain AdLoadTaskFactory
 * of AdAdapter with no settings of its own.
 */
package com.ms.monetize.ads.mediation.provider;

import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.factory.AdLoadTaskFactory;

/**
 * The adapter and load task factory of each ad format.
 */
public final class MediationProvider {

    /**
     * Private, because the class offers only static methods.
     */
    private MediationProvider() {
        // no instance
    }

    public static AdLoadTaskFactory<AdAdapter> banner() {
        // A new factory is built on each call, so two callers never share one factory object.
        return new AdLoadTaskFactory<AdAdapter>();
    }

    public static AdLoadTaskFactory<AdAdapter> interstitial() {
        return new AdLoadTaskFactory<AdAdapter>();
    }

    public static AdLoadTaskFactory<AdAdapter> nativeAd() {
        return new AdLoadTaskFactory<AdAdapter>();
    }

    public static AdLoadTaskFactory<AdAdapter> video() {
        return new AdLoadTaskFactory<AdAdapter>();
    }
}
