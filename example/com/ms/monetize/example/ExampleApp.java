/*
 * Drives the SDK as an app would, inside a Robolectric test: it starts the SDK twice, first with
 * an empty app key and then with a non-empty one. It builds one request from a fixed advertiser
 * JSON and loads a banner slot and a video slot from it. It then shows, clicks and closes the
 * banner. Every SDK callback is printed to standard output, and after each phase runMainLooper
 * runs what was posted to the main thread. The banner's adapter reaches run through the banner
 * field, which the banner listener fills.
 */
package com.ms.monetize.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ms.monetize.ads.AdError;
import com.ms.monetize.ads.AdListener;
import com.ms.monetize.ads.MsAdsSdk;
import com.ms.monetize.ads.StartupListener;
import com.ms.monetize.ads.core.AdsManager;
import com.ms.monetize.ads.mediation.AdRequest;
import com.ms.monetize.ads.mediation.AdSlot;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.json.response.ApiResponse;
import com.ms.monetize.model.mediation.app.AdvertiserResponse;
import com.ms.monetize.stubs.StandInAdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * An app's part in using the SDK, with Robolectric as the app's host. Run it with
 * mvn -B test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * One advertiser, whose provider is the full class name of StandInAdAdapter; the cast in the
     * banner listener expects the loaded adapter to be of that class.
     */
    private static final String ADVERTISERS = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"remain\":1,\"advertisers\":"
            + "[{\"provider\":\"com.ms.monetize.stubs.StandInAdAdapter\",\"appkey\":\"demo-network-key\"}]}}";

    /**
     * Null until the banner slot's onAdLoaded runs; run needs it set before it calls show.
     */
    private StandInAdAdapter banner;

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();

        // A harmless mistake: a start without an app key is refused.
        MsAdsSdk.start(app, "", startupListener());

        MsAdsSdk.start(app, "demo-app-key", startupListener());
        // Gives any work the start posted to the main thread a chance to run before the slots are
        // loaded.
        runMainLooper();

        AdvertiserResponse advertisers = ApiResponse.parse(ADVERTISERS, AdvertiserResponse.class).getData();
        // Both slots share this one request and its empty extras map.
        AdRequest request = new AdRequest(advertisers.getAdvertisers(), Collections.<String, String>emptyMap());
        // AdSlot.getKey gives these slots the keys "banner/home" and "video/pre-roll".
        AdSlot bannerSlot = new AdSlot(app, "banner", "home", request, adListener("banner"));
        AdSlot videoSlot = new AdSlot(app, "video", "pre-roll", request, adListener("video"));
        AdsManager.getInstance().load(bannerSlot);
        AdsManager.getInstance().load(videoSlot);
        runMainLooper();

        // The user sees the banner, taps it and closes it.
        banner.show();
        banner.click();
        banner.close();
        // Runs whatever the show, click and close calls posted to the main thread.
        runMainLooper();
    }

    /**
     * The app's main loop: runs what the SDK posts to the main thread.
     */
    private static void runMainLooper() throws InterruptedException {
        // Ten rounds of a 50 ms sleep followed by an idle, about half a second in all, so work
        // that other threads finish within that time and post to the main looper still gets run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            // idle runs the tasks now queued on the main looper, on the test's own thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static StartupListener startupListener() {
        return new StartupListener() {
            @Override
            public void onSuccess() {
                System.out.println("start: onSuccess");
            }

            @Override
            public void onFailed(AdError error) {
                System.out.println("start: onFailed " + error.getErrorCode() + " " + error.getErrorMessage());
            }
        };
    }

    private AdListener adListener(final String slot) {
        return new AdListener() {
            @Override
            public void onAdLoaded(AdAdapter adapter) {
                System.out.println(slot + ": onAdLoaded " + adapter.getName());
                if ("banner".equals(slot)) {
                    // Only the banner's adapter is kept; the video's adapter is only printed.
                    banner = (StandInAdAdapter) adapter;
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                System.out.println(slot + ": onAdFailed " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onAdShown() {
                System.out.println(slot + ": onAdShown");
            }

            @Override
            public void onAdClosed() {
                System.out.println(slot + ": onAdClosed");
            }

            @Override
            public void onAdClicked() {
                System.out.println(slot + ": onAdClicked");
            }
        };
    }
}
