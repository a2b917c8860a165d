package com.ms.monetize.ads;

import com.ms.monetize.ads.mediation.adapter.AdAdapter;

/**
 * What an app hears of the ad that it loads through an AdSlot.
 */
public interface AdListener {

    /**
     * Gets the adapter that AdSlot.notifyLoaded was handed.
     */
    void onAdLoaded(AdAdapter adapter);

    void onAdFailed(AdError error);

    void onAdShown();

    void onAdClosed();

    void onAdClicked();
}
