/*
 * Coordinates ad loading for weakly held slots, keyed by string, in two stages. An AdRequestTask
 * first picks an adapter, then a factory-made AdLoadTask loads it. Results become numeric events
 * (1000 failed, 1001 loaded, 1002 shown, 1003 closed, 1004 clicked), which are passed to the slot
 * and to AdStats. A startup state moves from STATE_NONE through STATE_STARTED to STATE_FINISHED:
 * loadAd before markStarted fails at once, and requests made before runPendingTasks wait in
 * requestTasks. Entries whose slot was garbage collected are purged, and the subclass is told
 * through resetAd.
 */
package com.ms.monetize.ads.mediation.controller;

import com.ms.monetize.ads.AdError;
import com.ms.monetize.ads.common.component.BaseSdkComponent;
import com.ms.monetize.ads.mediation.AdSlot;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.factory.AdLoadTaskFactory;
import com.ms.monetize.ads.mediation.stats.AdStats;
import com.ms.monetize.ads.mediation.task.AdLoadTask;
import com.ms.monetize.ads.mediation.task.AdRequestCallback;
import com.ms.monetize.ads.mediation.task.AdRequestTask;
import com.ms.monetize.ads.mediation.task.AdTaskCallback;
import com.ms.monetize.base.context.AppContext;
import com.ms.monetize.base.debug.Assert;
import com.ms.monetize.base.debug.Log;
import com.ms.monetize.base.event.EventBus;
import com.ms.monetize.base.runtime.MainThreadExecutor;
import com.ms.monetize.net.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 广告控制中心<p>
 *
 * @param <T> 广告Adapter类型
 */
public abstract class BaseAdController<T extends AdAdapter> extends BaseSdkComponent
        implements AdControllerHost, AdRequestCallback<T>, AdTaskCallback<T> {

    private static final String TAG = "AdController";
    private static final String CLASS_TAG = "BaseAdController";

    private final EventBus eventBus;
    private final AdLoadTaskFactory<T> adFactory;
    // Key >> 注册的广告Ad
    private final Map<String, WeakReference<AdSlot>> ads;
    // Key >> AdRequestTask
    private final Map<String, AdRequestTask<T>> requestTasks;
    // Key >> 已经加载的广告Adapter
    protected final Map<String, T> loadedAdapters;
    // Key >> 广告加载任务
    protected final Map<String, AdLoadTask<T>> loadTasks;

    /**
     * Startup states; markStarted and runPendingTasks only ever move state forward.
     */
    protected static final int STATE_NONE = 0;
    protected static final int STATE_STARTED = 1;
    protected static final int STATE_FINISHED = 2;
    private int state;

    protected BaseAdController(EventBus bus, AdLoadTaskFactory<T> factory) {
        eventBus = bus;
        adFactory = factory;

        ads = new HashMap<String, WeakReference<AdSlot>>();
        requestTasks = new HashMap<String, AdRequestTask<T>>();
        loadedAdapters = new HashMap<String, T>();
        loadTasks = new HashMap<String, AdLoadTask<T>>();

        // Registers with the bus so adapter events reach onEventMainThread.
        bus.register(this);

        state = STATE_NONE;
    }

    /**
     * Registering a key again replaces its weak reference. Each call also sweeps every entry whose
     * slot was collected.
     */
    public synchronized void registerAd(AdSlot ad) {
        if (null == ad) {
            return;
        }

        // The slot gets a back-reference to this controller before it becomes visible in ads.
        ad.attachController(this);
        ads.put(ad.getKey(), new WeakReference<AdSlot>(ad));
        Log.error(TAG, "Ad[%s] registered", ad.getKey());

        // An explicit iterator is needed because entries are removed while iterating; removing
        // through the map would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, WeakReference<AdSlot>>> iterator = ads.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<AdSlot>> entry = iterator.next();
            AdSlot slot = entry.getValue().get();
            if (null != slot) {
                continue;
            }

            String key = entry.getKey();
            Log.verbose(CLASS_TAG, "find and remove GCed ad[%s]", key);

            // Tasks and the adapter are cleaned up first, then the entry is removed, and resetAd
            // runs only once the key is gone from ads.
            cleanupAd(key);
            iterator.remove();
            resetAd(key);
        }
    }

    /**
     * The slot must be non-null, since its key is read right after registration.
     */
    public void load(AdSlot slot) {
        registerAd(slot);
        loadAd(slot.getKey());
    }

    public void handleStartup() {
        markStarted();
    }

    public void handleStartupComplete() {
        runPendingTasks();
    }

    /**
     * Checks run in order: registered, not already loading, started, network up, slot still alive.
     * Only then is any earlier request, adapter or load task for the key replaced by a new request
     * task.
     */
    public synchronized void loadAd(String key) {

        if (! ads.containsKey(key)) {
            Assert.check(false, "register ad[" + key + "] first");
            return;
        }

        // A finished request still kept in requestTasks does not block; only one still loading
        // does.
        if (requestTasks.containsKey(key)) {
            AdRequestTask<T> task = requestTasks.get(key);
            if (task.isLoading()) {
                Log.error(TAG, "Ad[%s] is loading, skip this request", key);
                return;
            }
        }

        // Before startup this failure is dispatched synchronously, while the later failures below
        // are posted to the main thread.
        if (STATE_NONE == state) {
            // 1000: load failed
            dispatchEvent(key, 1000,
                    new AdError(1002,
                            "Call MsAdsSdk.start() before loadAd()  / Should not call these method in the same stack frame"));
            return;
        }

        if (! NetworkUtils.isConnected(AppContext.get())) {
            MainThreadExecutor.post(new ErrorCallbackTask(this, key, 1000,
                    "Internet connection failed. Please check the network connection."));
            return;
        }

        // Destroys the previously loaded adapter for this key before the new request is built,
        // even if the slot turns out to be gone.
        cleanupAd(key);

        WeakReference<AdSlot> ar = ads.get(key);
        AdSlot slot = ar.get();
        if (null == slot) {
            ads.remove(key);
            resetAd(key);
            Log.info(CLASS_TAG, "GCed ad[%s] and trigger error", key);
            MainThreadExecutor.post(new ErrorCallbackTask(this, key, 1002,
                    "ad GCed before use"));
            return;
        }

        Log.verbose(CLASS_TAG, "create request task ad[%s]", key);
        AdRequestTask<T> task = new AdRequestTask<T>(this, key,
            slot.getOptions(), slot.getSources(), slot.getContext());
        requestTasks.put(key, task);

        // In STATE_STARTED the task only sits in requestTasks until runPendingTasks starts it.
        if (STATE_FINISHED != state) {
            Log.debug(CLASS_TAG, "wait for start up finish before running task");
        } else {
            startLoading(key, task);
        }
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public AdLoadTaskFactory<T> getAdFactory() {
        return adFactory;
    }

    @Override
    public String getSdkName() {
        return config.getSdkName();
    }

    @Override
    public String getSdkVersion() {
        return config.getSdkVersion();
    }

    @Override
    public <U> U getConfig(int key, U defaultValue) {
        return config.get(key, defaultValue);
    }

    @Override
    public void onAdRequest(AdRequestTask task) {
        // Like the other task callbacks, this asserts the calling thread before touching the
        // unsynchronized maps.
        Assert.checkThread();

        String key = task.getKey();
        if (! ads.containsKey(key)) {
            return;
        }

        WeakReference<AdSlot> ar = ads.get(key);
        AdSlot slot = ar.get();
        if (null == slot) {
            return;
        }

        AdStats.track("ad_request",
                task.getAppKey(), task.getAdName(), null);
    }

    @Override
    public boolean onAdapterReady(AdRequestTask<T> task, T adapter) {
        Assert.checkThread();

        String key = task.getKey();
        if (! ads.containsKey(key) || null == adapter) {
            return false;
        }

        WeakReference<AdSlot> ar = ads.get(key);
        AdSlot slot = ar.get();
        if (null == slot) {
            return false;
        }

        AdStats.track("ad_adapter",
                task.getAppKey(), task.getAdName(), adapter);

        return true;
    }

    @Override
    public void onAdapterLoaded(AdRequestTask<T> task, T adapter) {
        Assert.checkThread();

        String key = task.getKey();
        if (! ads.containsKey(key) || null == adapter) {
            return;
        }

        // The request is finished once an adapter is loaded, so it no longer blocks a new loadAd.
        requestTasks.remove(key);

        // Error code 0 marks a request consumed with an adapter.
        reportRequestConsumed(task, adapter.getName(), 0);

        WeakReference<AdSlot> ar = ads.get(key);
        AdSlot slot = ar.get();
        if (null == slot) {
            dispatchEvent(key, 1000, new AdError(1002, "[ad has been GCed]"));
            return;
        }

        // The adapter stays stored after loading so later shown, closed and clicked events can
        // name it and pass the key check in onEventMainThread.
        loadedAdapters.put(key, adapter);

        AdLoadTask<T> t = adFactory.create(this, key, adapter, slot.getContext(), slot.getOptions());
        loadTasks.put(key, t);
        t.start();
    }

    @Override
    public void onAdapterLoadFailed(AdRequestTask task, int errorCode, String errorMsg) {
        Assert.checkThread();

        String key = task.getKey();
        if (! ads.containsKey(key)) {
            return;
        }

        requestTasks.remove(key);
        // "N/A" stands for the adapter source when no adapter was obtained.
        reportRequestConsumed(task, "N/A", errorCode);
        dispatchEvent(key, 1000, new AdError(errorCode, errorMsg));
    }

    @Override
    public void onLoadSucceeded(AdLoadTask t, AdAdapter adapter) {
        Assert.checkThread();

        String key = t.getKey();
        if (! ads.containsKey(key)) {
            return;
        }

        // The loaded adapter is kept; only the finished load task is dropped.
        loadTasks.remove(key);

        // 1001: ad loaded
        dispatchEvent(key, 1001, null);
    }

    @Override
    public void onLoadError(AdLoadTask t, AdAdapter adapter, int errorCode, String errorMsg) {
        String key = t.getKey();

        Assert.checkThread();

        if (! ads.containsKey(key)) {
            return;
        }

        // The adapter also stays in loadedAdapters here, so onAdFailed logs its name.
        loadTasks.remove(key);

        dispatchEvent(key, 1000, new AdError(errorCode, errorMsg));
    }

    private void startLoading(String key, AdRequestTask<T> task) {
        Log.error(TAG, "Ad[%s] start to load", key);
        task.start();
    }

    /**
     * Destroys the adapter it removes; the request and load tasks are only dropped from the maps.
     */
    private void cleanupAd(String key) {
        requestTasks.remove(key);
        T adapter = loadedAdapters.remove(key);
        if (null != adapter) {
            adapter.destroy();
        }
        loadTasks.remove(key);
    }

    /**
     * Forwards adapter events only for keys with a loaded adapter; event.type must be a code that
     * dispatchEvent handles.
     */
    public void onEventMainThread(AdAdapter.AdAdapterEvent event) {
        if (! loadedAdapters.containsKey(event.key)) {
            return;
        }

        dispatchEvent(event.key, event.type, event.error);
    }

    /**
     * Calling it again has no effect.
     */
    public void markStarted() {
        if (STATE_NONE != state) {
            return;
        }

        state = STATE_STARTED;
    }

    /**
     * In STATE_STARTED it starts every task in requestTasks. In STATE_FINISHED it does nothing,
     * and in STATE_NONE it trips the assertion.
     */
    public void runPendingTasks() {
        switch (state) {
            case STATE_STARTED: {
                // State changes before the loop, so loadAd calls made from here on start their
                // tasks directly.
                state = STATE_FINISHED;
                for (Map.Entry<String, AdRequestTask<T>> entry : requestTasks.entrySet()) {
                    startLoading(entry.getKey(), entry.getValue());
                }
                break;
            }

            case STATE_FINISHED: {
                break;
            }

            default:
                Assert.isTrue(false);
                break;
        }
    }

    /**
     * Events for unregistered keys or collected slots are dropped silently; an unknown code trips
     * the assertion.
     */
    private void dispatchEvent(String key, int event, AdError error) {
        if (! ads.containsKey(key)) {
            return;
        }

        WeakReference<AdSlot> ar = ads.get(key);
        AdSlot slot = ar.get();
        if (null == slot) {
            return;
        }

        switch (event) {
            case 1000: { // load failed
                onAdFailed(key, slot, error);
                break;
            }

            case 1001: { // loaded
                onAdLoaded(key, slot);
                break;
            }

            case 1002: { // showed
                onAdShown(key, slot);
                break;
            }

            case 1003: { // closed
                onAdClosed(key, slot);
                break;
            }

            case 1004: { // clicked
                onAdClicked(key, slot);
                break;
            }

            default:
                Assert.isTrue(false);
                break;
        }
    }

    /**
     * The adapter may be absent, in which case "N/A" is logged and a null adapter is tracked;
     * error must be non-null.
     */
    protected void onAdFailed(String key, AdSlot ad, AdError error) {
        T adapter = loadedAdapters.get(key);
        Log.error(TAG, "Ad[%s][%s][%s] AdError<%d><%s>",
                key,
                adapter != null ? adapter.getName() : "N/A",
                ad.getName(),
                error.getErrorCode(),
                error.getErrorMessage());
        ad.notifyError(error);

        AdStats.trackFailure("ad_fail", getSdkName(), ad.getName(), adapter, error.getErrorCode());
    }

    /**
     * Expects loadedAdapters to hold the adapter that onAdapterLoaded stored for this key.
     */
    protected void onAdLoaded(String key, AdSlot ad) {
        T adapter = loadedAdapters.get(key);
        Log.error(TAG, "Ad[%s][%s][%s] AdLoaded", key, adapter.getName(), ad.getName());

        AdStats.track("ad_receive", getSdkName(), ad.getName(), adapter);
        ad.notifyLoaded(adapter);
    }

    protected void onAdShown(String key, AdSlot ad) {
        T adapter = loadedAdapters.get(key);
        Log.error(TAG, "Ad[%s][%s][%s] AdShowed", key, adapter.getName(), ad.getName());
        AdStats.track("ad_show", getSdkName(), ad.getName(), adapter);
        ad.notifyShown();
    }

    protected void onAdClosed(String key, AdSlot ad) {
        T adapter = loadedAdapters.get(key);
        Log.error(TAG, "Ad[%s][%s][%s] AdClosed", key, adapter.getName(), ad.getName());
        AdStats.track("ad_close", getSdkName(), ad.getName(), adapter);
        ad.notifyClosed();
    }

    protected void onAdClicked(String key, AdSlot ad) {
        T adapter = loadedAdapters.get(key);
        Log.error(TAG, "Ad[%s][%s][%s] AdClicked", key, adapter.getName(), ad.getName());

        AdStats.track("user_click", getSdkName(), ad.getName(), adapter);
        ad.notifyClicked();
    }

    /**
     * ad_format is the key text before the first '/', so key "banner/home" gives "banner"; a key
     * without '/' makes substring throw. Request extras are added last and override any same-named
     * params.
     */
    private void reportRequestConsumed(AdRequestTask task, String adapterSrc, int errorCode) {
        if (null == task) {
            return;
        }
        String fullKey = task.getKey();
        Map<String, String> extras = task.getRequest().getExtras();
        String placementId = task.getHost().getConfig(101, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", task.getAppKey());
        params.put("placement_id", placementId);
        params.put("ad_format", fullKey.substring(0, fullKey.indexOf('/')));
        params.put("src", adapterSrc);
        params.put("error_code", Integer.toString(errorCode));
        params.putAll(extras);
        AdStats.trackParams("consume_ad_request", params);
    }

    /**
     * Called after the key has already left ads.
     */
    protected abstract void resetAd(String key);

    /**
     * Posts a failure so the slot hears of it later on the main thread; the slot is looked up when
     * the task runs, so a slot gone by then gets nothing.
     */
    private static class ErrorCallbackTask implements Runnable {
        private final BaseAdController controller;
        private final String adKey;
        private final AdError error;

        public ErrorCallbackTask(BaseAdController controller, String key, int errorCode, String errorMsg) {
            this.controller = controller;
            adKey = key;
            error = new AdError(errorCode, errorMsg);
        }

        @Override
        public void run() {
            controller.dispatchEvent(adKey, 1000, error);
        }
    }
}
