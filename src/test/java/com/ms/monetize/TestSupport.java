/*
 * Helpers shared by the Robolectric tests. settle runs the background executor and the main looper
 * in turns until both are drained. sources builds an advertisers reply as JSON text and parses it
 * the way a server reply is parsed. lines reads every file under a folder tree, and
 * RecordingListener stores each ad callback as a string in arrival order.
 */
package com.ms.monetize;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ms.monetize.ads.AdError;
import com.ms.monetize.ads.AdListener;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.base.thread.TaskExecutor;
import com.ms.monetize.json.response.ApiResponse;
import com.ms.monetize.model.mediation.app.AdvertiserResponse;
import com.ms.monetize.model.mediation.app.ProviderAppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: running the SDK's threads until they are quiet, a listener that records
 * what it hears, and sources parsed as the server sends them.
 */
public final class TestSupport {

    /**
     * Provider class name used in test sources. AdLoadTest and VideoLoadTest cast the loaded
     * adapter to StandInAdAdapter, which works only when the source names this class.
     */
    public static final String STAND_IN = "com.ms.monetize.stubs.StandInAdAdapter";

    private TestSupport() {
    }

    /**
     * Lets the background thread and the main looper run until neither has work left.
     */
    public static void settle() throws InterruptedException {
        // Several rounds are needed because work can hop between threads: a background task may
        // post to the main looper, and a main-thread message may queue more background work. Each
        // round drains both once.
        for (int i = 0; i < 5; i++) {
            final CountDownLatch drained = new CountDownLatch(1);
            // Since the executor is single-threaded and FIFO, this marker runs only after every
            // task queued before it.
            TaskExecutor.BACKGROUND.execute(new Runnable() {
                @Override
                public void run() {
                    drained.countDown();
                }
            });
            // The boolean result of await is ignored, so if a task stays blocked past ten seconds,
            // settle carries on instead of failing.
            drained.await(10, TimeUnit.SECONDS);
            // Runs the main-looper messages that are waiting, including any posted by the
            // background tasks just drained.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The sources of an advertisers reply, one a provider and app key pair.
     */
    public static List<ProviderAppConfig> sources(String... providerAndAppKey) {
        StringBuilder json = new StringBuilder("{\"code\":0,\"msg\":\"ok\",\"data\":{\"remain\":1,\"advertisers\":[");
        // Arguments are read in pairs: sources("A","k1","B","k2") yields two advertisers. An odd
        // count throws ArrayIndexOutOfBoundsException at i + 1. Values are inserted unescaped, so
        // they must not contain quotes or backslashes.
        for (int i = 0; i < providerAndAppKey.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"provider\":\"").append(providerAndAppKey[i])
                    .append("\",\"appkey\":\"").append(providerAndAppKey[i + 1]).append("\"}");
        }
        json.append("]}}");
        // Parsing goes through ApiResponse and AdvertiserResponse, so the sources carry the same
        // fields a server reply would.
        return ApiResponse.parse(json.toString(), AdvertiserResponse.class).getData().getAdvertisers();
    }

    /**
     * Every line of the files under dir and its folders.
     */
    public static List<String> lines(File dir) throws IOException {
        List<String> lines = new ArrayList<String>();
        // listFiles returns null for a folder that does not exist, so such a folder gives an empty
        // list.
        File[] files = dir.listFiles();
        if (null != files) {
            for (File file : files) {
                if (file.isDirectory()) {
                    lines.addAll(lines(file));
                } else {
                    // Line order across files follows listFiles, which is unspecified. Order is
                    // reliable only when the folder tree holds a single file.
                    lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
                }
            }
        }
        return lines;
    }

    public static final class RecordingListener implements AdListener {
        /**
         * Event strings are "loaded", "shown", "closed", "clicked", or "failed:" followed by the
         * error code, in arrival order.
         */
        public final List<String> events = new ArrayList<String>();
        public AdAdapter adapter;
        public AdError error;

        @Override
        public void onAdLoaded(AdAdapter loaded) {
            adapter = loaded;
            events.add("loaded");
        }

        @Override
        public void onAdFailed(AdError failure) {
            error = failure;
            events.add("failed:" + failure.getErrorCode());
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }
    }
}
