package com.ms.monetize.ads.mediation.task;

import com.ms.monetize.ads.mediation.adapter.AdAdapter;

/**
 * Hears, on the main thread, how an AdLoadTask's adapter loaded.
 */
public interface AdTaskCallback<T extends AdAdapter> {

    /**
     * AdLoader's own no-adapter failure also arrives with a null task and adapter.
     */
    void onLoadSucceeded(AdLoadTask<T> task, AdAdapter adapter);

    void onLoadError(AdLoadTask<T> task, AdAdapter adapter, int errorCode, String errorMsg);
}
