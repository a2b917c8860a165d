/*
 * Tests video slots. A load made before the SDK starts is held, delivered once start runs, and
 * then reports show and close. After start, a source with an empty app key fails with 1001 and "No
 * fill". Name order runs "loadBefore…" before "loadWith…" because B sorts before W, so the first
 * test meets an unstarted SDK.
 */
package com.ms.monetize.ads;

import static org.junit.Assert.assertEquals;

import com.ms.monetize.TestSupport;
import com.ms.monetize.ads.core.AdsManager;
import com.ms.monetize.ads.mediation.AdRequest;
import com.ms.monetize.ads.mediation.AdSlot;
import com.ms.monetize.model.mediation.app.ProviderAppConfig;
import com.ms.monetize.stubs.StandInAdAdapter;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SDK is started once a process, so the load before start runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoLoadTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.settle();
    }

    private static AdSlot videoSlot(String name, List<ProviderAppConfig> sources,
                                    TestSupport.RecordingListener listener) {
        // Video slots use an empty extra map, since nothing here looks up stats lines by slot.
        AdRequest request = new AdRequest(sources, Collections.<String, String>emptyMap());
        return new AdSlot(RuntimeEnvironment.getApplication(), "video", name, request, listener);
    }

    private static void start() throws Exception {
        // Starts without a listener, then settles so queued loads and startup callbacks are
        // delivered before returning.
        MsAdsSdk.start(RuntimeEnvironment.getApplication(), "app-key");
        TestSupport.settle();
    }

    @Test
    public void loadBeforeStartLoadsOnceStartedThenReportsShowAndClose() throws Exception {
        TestSupport.RecordingListener listener = new TestSupport.RecordingListener();
        AdSlot slot = videoSlot("pre-roll", TestSupport.sources(TestSupport.STAND_IN, "k1"), listener);
        AdsManager.getInstance().load(slot);
        // The same slot is loaded twice. The single "loaded" expected later shows that the repeat
        // does not produce a second callback.
        AdsManager.getInstance().load(slot);
        TestSupport.settle();
        // Unlike the banner load in StartupTest, which fails at once with 1002, a video load
        // before start gives no callback until start.
        assertEquals(Collections.<String>emptyList(), listener.events);

        start();
        // No extra settle is needed, because start already settled and the held load has been
        // delivered.
        assertEquals(Collections.singletonList("loaded"), listener.events);

        StandInAdAdapter adapter = (StandInAdAdapter) listener.adapter;
        adapter.show();
        adapter.close();
        // Settles before asserting, so show and close callbacks queued on either thread have
        // arrived.
        TestSupport.settle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), listener.events);
    }

    @Test
    public void loadWithFailingSourceGetsError() throws Exception {
        // In the later test start runs again; a repeat start succeeds without running the startup
        // a second time.
        start();
        TestSupport.RecordingListener listener = new TestSupport.RecordingListener();
        // The source's app key is empty, which this test expects to end in "No fill".
        AdSlot slot = videoSlot("no-fill", TestSupport.sources(TestSupport.STAND_IN, ""), listener);

        AdsManager.getInstance().load(slot);
        TestSupport.settle();

        assertEquals(Collections.singletonList("failed:1001"), listener.events);
        assertEquals("No fill", listener.error.getErrorMessage());
    }
}
