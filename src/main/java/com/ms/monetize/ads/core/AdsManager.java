/*
 * Holds the single SDK manager that owns one shared event bus, a startup controller and four
 * mediation controllers for banner, interstitial, native and video ads. Startup is handed to the
 * controller, which calls back through onStartup and onStartupComplete; each callback fans out to
 * all four mediations and the second then reports startup stats. Ad requests go through load,
 * which sends a slot to the one mediation whose type string matches.
 */
package com.ms.monetize.ads.core;

import android.content.Context;

import com.ms.monetize.ads.StartupListener;
import com.ms.monetize.ads.common.component.BaseSdkComponent;
import com.ms.monetize.ads.common.event.EventBusHolder;
import com.ms.monetize.ads.mediation.AdSlot;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.controller.BannerMediation;
import com.ms.monetize.ads.mediation.controller.InterstitialMediation;
import com.ms.monetize.ads.mediation.controller.NativeMediation;
import com.ms.monetize.ads.mediation.controller.VideoMediation;
import com.ms.monetize.ads.mediation.init.MediationInitializer;
import com.ms.monetize.ads.mediation.provider.MediationProvider;
import com.ms.monetize.ads.mediation.stats.AdStats;
import com.ms.monetize.ads.startup.StartupController;
import com.ms.monetize.ads.startup.StartupTask;
import com.ms.monetize.base.debug.Assert;
import com.ms.monetize.base.env.EnvironmentInfo;
import com.ms.monetize.base.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理，以及对广告请求的调度实现。
 */
public final class AdsManager extends BaseSdkComponent implements StartupController.StartupHandler {

    /**
     * Built eagerly when the class is first loaded, so the constructor and its bus set-up run
     * exactly once.
     */
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    private final EventBus eventBus;
    private final StartupController startupController;

    private final BannerMediation banner;
    private final InterstitialMediation interstitial;
    private final NativeMediation nativeAd;
    private final VideoMediation video;

    private AdsManager() {
        eventBus = EventBus.builder()
                .logEnabled(false)
                .build();

        // The bus is stored in the holder before the startup controller and mediations are built,
        // so it is already registered when any of them is constructed.
        EventBusHolder.set(eventBus);
        startupController = new StartupController(this, eventBus);

        banner = new BannerMediation(eventBus, MediationProvider.banner());
        interstitial = new InterstitialMediation(eventBus, MediationProvider.interstitial());
        nativeAd = new NativeMediation(eventBus, MediationProvider.nativeAd());
        video = new VideoMediation(eventBus, MediationProvider.video());
    }

    /**
     * 核心信息初始化。
     */
    public void start(Context context, String appKey, StartupListener listener) {
        // Each start call passes fresh environment, initializer and task objects; what runs and
        // when is up to the startup controller.
        startupController.start(context, appKey, listener,
                new EnvironmentInfo(),
                new MediationInitializer(),
                new StartupTask());
    }

    /**
     * 统一的广告请求接口。
     */
    public <T extends AdAdapter> void load(AdSlot slot) {
        // Type strings are matched exactly and case-sensitively, so "Banner" falls to the default
        // branch.
        switch (slot.getAdType()) {
            case "banner":
                banner.load(slot);
                break;
            case "interstitial":
                interstitial.load(slot);
                break;
            case "native":
                nativeAd.load(slot);
                break;
            case "video":
                video.load(slot);
                break;
            default:
                // Any other type string only reaches this assertion and loads nothing.
                Assert.check(false);
        }
    }


    @Override
    public void onStartup() {
        banner.handleStartup();
        interstitial.handleStartup();
        nativeAd.handleStartup();
        // The video mediation takes the same two startup callbacks under different method names.
        video.onStartup();
    }

    @Override
    public void onStartupComplete() {
        banner.handleStartupComplete();
        interstitial.handleStartupComplete();
        nativeAd.handleStartupComplete();
        video.onStartupComplete();

        // Stats are sent only after all four mediations have seen startup complete.
        reportStartup();
    }

    private void reportStartup() {
        Map<String, String> startupInfo = startupController.getStartupInfo().toParams();
        Map<String, String> params = new HashMap<>();
        params.put("app_key", AppKeyProvider.getAppKey());
        // Startup info is added after app_key, so a startup entry also keyed app_key would replace
        // it.
        params.putAll(startupInfo);
        AdStats.track("consume_startup", params);
    }
}
