package com.ms.monetize.ads.startup;

import android.content.Context;

import com.ms.monetize.ads.core.AppKeyProvider;
import com.ms.monetize.base.env.EnvironmentInfo;

/**
 * The part of the startup that runs in the background.
 */
public class StartupTask {

    /**
     * The key is stored before fill, so it stays set even if fill throws.
     */
    public void run(Context context, String appKey, EnvironmentInfo info) {
        AppKeyProvider.setAppKey(appKey);
        info.fill(context);
    }
}
