package com.ms.monetize.ads.mediation.task;

import com.ms.monetize.ads.mediation.adapter.AdAdapter;

/**
 * Hears how an AdRequestTask picks the adapter of a slot.
 */
public interface AdRequestCallback<T extends AdAdapter> {

    /**
     * Called from one main-thread run: onAdRequest first, then onAdapterReady and onAdapterLoaded,
     * or onAdapterLoadFailed alone.
     */
    void onAdRequest(AdRequestTask<T> task);

    /**
     * @return false to reject the adapter
     */
    boolean onAdapterReady(AdRequestTask<T> task, T adapter);

    void onAdapterLoaded(AdRequestTask<T> task, T adapter);

    void onAdapterLoadFailed(AdRequestTask<T> task, int errorCode, String errorMsg);
}
