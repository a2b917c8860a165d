/*
 * Checks MsAdsSdk.start through a Recorder listener. An empty key is refused with 1002, leaves
 * AppContext unset, and makes loads fail with 1002. A real key succeeds on the main thread, stores
 * the key and writes a consume_startup stats line holding the key, model and package. A second
 * start succeeds but keeps the first key. Name order runs "startWithEmpty…" before "startWithKey…"
 * because E sorts before K.
 */
package com.ms.monetize.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ms.monetize.TestSupport;
import com.ms.monetize.ads.core.AdsManager;
import com.ms.monetize.ads.core.AppKeyProvider;
import com.ms.monetize.ads.mediation.AdRequest;
import com.ms.monetize.ads.mediation.AdSlot;
import com.ms.monetize.base.app.AppConfig;
import com.ms.monetize.base.context.AppContext;
import com.ms.monetize.base.util.DeviceInfo;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK is started once a process, so the refused start runs before the accepted one.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {

    /**
     * Records each StartupListener callback as a string. onSuccess also records whether it ran on
     * the main thread.
     */
    private static final class Recorder implements StartupListener {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void onSuccess() {
            calls.add("success:" + AppConfig.isMainThread());
        }

        @Override
        public void onFailed(AdError error) {
            calls.add("failed:" + error.getErrorCode());
        }
    }

    private static AdSlot bannerSlot(String name, TestSupport.RecordingListener listener) {
        // A banner slot with one source and an empty extra map, used both before and during
        // startup.
        AdRequest request = new AdRequest(TestSupport.sources(TestSupport.STAND_IN, "key"),
                Collections.<String, String>emptyMap());
        return new AdSlot(RuntimeEnvironment.getApplication(), "banner", name, request, listener);
    }

    @Test
    public void startWithEmptyKeyFailsAndStartsNothing() throws Exception {
        Recorder recorder = new Recorder();
        MsAdsSdk.start(RuntimeEnvironment.getApplication(), "", recorder);
        TestSupport.settle();

        assertEquals(Collections.singletonList("failed:1002"), recorder.calls);
        // A null here shows the refused start returned before AppContext.set ran.
        assertNull(AppContext.get());
        TestSupport.RecordingListener listener = new TestSupport.RecordingListener();
        AdsManager.getInstance().load(bannerSlot("refused", listener));
        // This is checked without a settle, so the 1002 failure reaches the listener inside load
        // itself.
        assertEquals(Collections.singletonList("failed:1002"), listener.events);
    }

    @Test
    public void startWithKeySucceedsAndReportsStartup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        MsAdsSdk.start(app, "app-key-1", recorder);
        // In start's own stack frame the mediations are not started yet.
        TestSupport.RecordingListener early = new TestSupport.RecordingListener();
        AdSlot slot = bannerSlot("early", early);
        AdsManager.getInstance().load(slot);
        // The load is made before any settle, while startup work is still queued, and it fails
        // with 1002 at once. Only the first event is checked.
        assertEquals("failed:1002", early.events.get(0));
        TestSupport.settle();

        // "success:true" shows that onSuccess was called exactly once and on the main thread,
        // although part of the startup runs in the background.
        assertEquals(Collections.singletonList("success:true"), recorder.calls);
        // The key is set by StartupTask on the background thread, so it is visible here only after
        // settle.
        assertEquals("app-key-1", AppKeyProvider.getAppKey());
        String startup = null;
        // Scans the stash for the last consume_startup line written by this startup.
        for (String line : TestSupport.lines(new File(app.getFilesDir(), "ms_stats_stash"))) {
            if (line.contains("\"consume_startup\"")) {
                startup = line;
            }
        }
        assertNotNull(startup);
        assertTrue(startup, startup.contains("\"app_key\":\"app-key-1\""));
        // The expected model comes from DeviceInfo, so the assertion follows whatever device
        // Robolectric reports.
        assertTrue(startup, startup.contains("\"model\":\"" + DeviceInfo.getModel() + "\""));
        assertTrue(startup, startup.contains("\"package\":\"" + app.getPackageName() + "\""));

        // A repeat start runs nothing again and succeeds.
        Recorder again = new Recorder();
        // A different key is passed on purpose. The check on the next lines shows that a repeat
        // start reports success but does not replace the stored key.
        MsAdsSdk.start(app, "app-key-2", again);
        TestSupport.settle();
        assertEquals(Collections.singletonList("success:true"), again.calls);
        assertEquals("app-key-1", AppKeyProvider.getAppKey());
    }
}
