/*
 * Module initializer that, only when the app is in develop mode, clears the file cache name
 * registry and then registers three analytics event classes under string keys in the shared event
 * registry.
 */
package com.ms.monetize.ads.mediation.init;

import android.content.Context;

import com.ms.monetize.ads.common.analytics.EventRegistry;
import com.ms.monetize.ads.mediation.analytics.event.EvCoreBusinessMediation;
import com.ms.monetize.ads.mediation.analytics.event.EvCoreProductMediation;
import com.ms.monetize.ads.mediation.analytics.event.PvBusinessMonetize;
import com.ms.monetize.base.app.AppConfig;
import com.ms.monetize.base.init.ModuleInitializer;
import com.ms.monetize.data.FileCache;

public final class MediationInitializer implements ModuleInitializer {

    @Override
    public void initialize(Context context) {

        EventRegistry instance = EventRegistry.getInstance();

        if( AppConfig.isDevelopMode()) {
            FileCache.clearRegistry();
            instance.register("PVBusinessMonetize", PvBusinessMonetize.class);
            instance.register("EVCoreProductMediation", EvCoreProductMediation.class);
            instance.register("EVCoreBusinessMediation", EvCoreBusinessMediation.class);

        }
    }

    /**
     * Release leaves the registrations made by initialize in place.
     */
    @Override
    public void release() {

    }

}
