/*
 * Robolectric tests for two base-layer behaviours: the HTTP user agent string built from the
 * device build values and locale, and which analytics event classes the mediation initializer
 * registers depending on whether the app is marked debuggable. Before each test, setUp takes the
 * Robolectric application and passes it to AppContext.set.
 */
package com.ms.monetize.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.ms.monetize.ads.common.analytics.EventRegistry;
import com.ms.monetize.ads.mediation.analytics.event.EvCoreBusinessMediation;
import com.ms.monetize.ads.mediation.analytics.event.EvCoreProductMediation;
import com.ms.monetize.ads.mediation.analytics.event.PvBusinessMonetize;
import com.ms.monetize.ads.mediation.init.MediationInitializer;
import com.ms.monetize.base.context.AppContext;
import com.ms.monetize.net.http.UserAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void userAgentNamesDeviceLocaleAndSdk() {
        // The fr-rCA qualifier runs this test under a French-Canadian locale, which the expected
        // string shows as fr-CA between the Android release and the device model.
        String expected = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; fr-CA; " + Build.MODEL
                + " Build/" + Build.ID + ") AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36"
                + " MsAds/2.1.9.19";

        assertEquals(expected, UserAgent.getUserAgent());
    }

    @Test
    public void initializerRegistersEventsOnlyInDevelopMode() {
        ApplicationInfo info = app.getApplicationInfo();
        EventRegistry registry = EventRegistry.getInstance();

        // The non-debuggable pass must come first, because the registry is a shared instance: once
        // the debuggable pass had registered the classes, assertNull here would prove nothing.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        new MediationInitializer().initialize(app);
        assertNull(registry.get("PVBusinessMonetize"));

        // Turning the flag back on and initializing again should register each of the three event
        // classes under its own key.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new MediationInitializer().initialize(app);
        assertEquals(PvBusinessMonetize.class, registry.get("PVBusinessMonetize"));
        assertEquals(EvCoreProductMediation.class, registry.get("EVCoreProductMediation"));
        assertEquals(EvCoreBusinessMediation.class, registry.get("EVCoreBusinessMediation"));
    }
}
