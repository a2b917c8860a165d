/*
 * Loads ad slots through AdsManager and checks the callbacks that RecordingListener receives. Each
 * of three formats loads and reports show, click and close. Sources that yield no ad, or a missing
 * network, give failure codes. An unknown type gives no callback at all, and a load writes a stats
 * line. setUp saves the active network and tearDown restores it, so the offline test does not
 * affect later tests.
 */
package com.ms.monetize.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ms.monetize.TestSupport;
import com.ms.monetize.ads.core.AdsManager;
import com.ms.monetize.ads.mediation.AdRequest;
import com.ms.monetize.ads.mediation.AdSlot;
import com.ms.monetize.base.context.AppContext;
import com.ms.monetize.model.mediation.app.ProviderAppConfig;
import com.ms.monetize.stubs.StandInAdAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {

    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        // The first test starts the SDK; later starts succeed without running it again.
        MsAdsSdk.start(RuntimeEnvironment.getApplication(), "app-key");
        // Settles so the startup's background work and main-thread callbacks finish before any
        // load begins.
        TestSupport.settle();
        connectivity = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so tearDown can put back the network that noConnectionGivesConnectionError
        // replaces with null.
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() throws Exception {
        // Robolectric drops what is still queued when a test ends, so all is run first.
        TestSupport.settle();
        // Restored only after settle, so work still queued from an offline test runs while the
        // network is still null.
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    private static AdSlot slot(String type, String name, List<ProviderAppConfig> sources,
                               TestSupport.RecordingListener listener) {
        // The slot name goes under the "slot" key, and requestIsReportedWithItsFormat finds its
        // stats line by that "slot" value.
        AdRequest request = new AdRequest(sources, Collections.singletonMap("slot", name));
        return new AdSlot(RuntimeEnvironment.getApplication(), type, name, request, listener);
    }

    @Test
    public void eachFormatLoadsAndReportsShowClickClose() throws Exception {
        // A fresh listener per format keeps each format's event list separate.
        for (String type : Arrays.asList("banner", "interstitial", "native")) {
            TestSupport.RecordingListener listener = new TestSupport.RecordingListener();
            AdSlot slot = slot(type, "home", TestSupport.sources(TestSupport.STAND_IN, "k1"), listener);
            AdsManager.getInstance().load(slot);
            // The load finishes through background and main-thread steps, so listener.adapter
            // stays null until settle has run.
            TestSupport.settle();

            StandInAdAdapter adapter = (StandInAdAdapter) listener.adapter;
            adapter.show();
            adapter.click();
            adapter.close();
            // The type is passed as the assertion message, so a failure names the format that
            // broke. show, click and close are checked without a settle in between.
            assertEquals(type, Arrays.asList("loaded", "shown", "clicked", "closed"), listener.events);
        }
    }

    @Test
    public void sourcesThatYieldNoAdFail() throws Exception {
        TestSupport.RecordingListener noFill = new TestSupport.RecordingListener();
        // One slot's source has an empty app key; the other's provider names a class that does not
        // exist.
        AdSlot noKey = slot("banner", "no-key", TestSupport.sources(TestSupport.STAND_IN, ""), noFill);
        TestSupport.RecordingListener noClass = new TestSupport.RecordingListener();
        AdSlot unknown = slot("banner", "no-class", TestSupport.sources("com.example.Missing", "k1"), noClass);

        AdsManager.getInstance().load(noKey);
        AdsManager.getInstance().load(unknown);
        TestSupport.settle();

        // Both slots are expected to fail with the same code 1001. The message "No fill" is
        // checked for the empty-key case only.
        assertEquals(Collections.singletonList("failed:1001"), noFill.events);
        assertEquals("No fill", noFill.error.getErrorMessage());
        assertEquals(Collections.singletonList("failed:1001"), noClass.events);
    }

    @Test
    public void noConnectionGivesConnectionError() throws Exception {
        // A null active network makes NetworkUtils.isConnected return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestSupport.RecordingListener listener = new TestSupport.RecordingListener();
        AdSlot slot = slot("banner", "offline", TestSupport.sources(TestSupport.STAND_IN, "k1"), listener);

        AdsManager.getInstance().load(slot);
        // Right after load the list is still empty, so the failure is delivered only after settle
        // runs the queued work.
        assertTrue(listener.events.isEmpty());
        TestSupport.settle();

        assertEquals(Collections.singletonList("failed:1000"), listener.events);
    }

    @Test
    public void unknownAdTypeLoadsNothing() throws Exception {
        TestSupport.RecordingListener listener = new TestSupport.RecordingListener();
        // "popup" is not one of the types that load elsewhere in these tests (banner,
        // interstitial, native, video).
        AdSlot slot = slot("popup", "home", TestSupport.sources(TestSupport.STAND_IN, "k1"), listener);

        AdsManager.getInstance().load(slot);
        TestSupport.settle();

        // Neither "loaded" nor a failure arrives, so an unknown type is dropped without telling
        // the listener.
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void requestIsReportedWithItsFormat() throws Exception {
        TestSupport.RecordingListener listener = new TestSupport.RecordingListener();
        AdSlot slot = slot("banner", "stats", TestSupport.sources(TestSupport.STAND_IN, "k1"), listener);
        AdsManager.getInstance().load(slot);
        TestSupport.settle();

        String consumed = null;
        // Stats lines are read from ms_stats_stash under the files folder. The loop keeps the last
        // line that matches.
        for (String line : TestSupport.lines(new File(AppContext.get().getFilesDir(), "ms_stats_stash"))) {
            // The match is on literal JSON text, so it depends on there being no spaces around the
            // colons in the written line.
            if (line.contains("\"consume_ad_request\"") && line.contains("\"slot\":\"stats\"")) {
                consumed = line;
            }
        }
        // If no line matched, consumed is still null, and this line throws NullPointerException
        // instead of failing the assertion. Otherwise the line itself serves as the failure
        // message.
        assertTrue(consumed, consumed.contains("\"ad_format\":\"banner\""));
        // src holds the adapter's simple class name, not the fully qualified name from the source.
        assertTrue(consumed, consumed.contains("\"src\":\"StandInAdAdapter\""));
    }
}
