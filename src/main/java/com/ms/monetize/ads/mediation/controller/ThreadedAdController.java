/*
 * Loads ads for weakly held slots, with registration and load requests posted to the main thread
 * and a per-key AdLoader doing the work. A request adds its key to pendingKeys and schedules
 * startRunnable. That runnable starts loaders only once state is STATE_FINISHED, so requests made
 * before onStartupFinished wait. The first registration when no sweep is running starts a
 * background thread that removes entries whose slot was collected, together with their loaders.
 * Load results reach the slot through loadListener, and adapter events for shown, closed, clicked
 * and failed go through dispatchEvent to the slot and AdStats.
 */
package com.ms.monetize.ads.mediation.controller;

import com.ms.monetize.ads.AdError;
import com.ms.monetize.ads.common.component.BaseSdkComponent;
import com.ms.monetize.ads.mediation.AdSlot;
import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.ads.mediation.factory.AdLoadTaskFactory;
import com.ms.monetize.ads.mediation.stats.AdStats;
import com.ms.monetize.ads.mediation.task.AdLoadHandle;
import com.ms.monetize.ads.mediation.task.AdLoader;
import com.ms.monetize.base.debug.Assert;
import com.ms.monetize.base.debug.Log;
import com.ms.monetize.base.event.EventBus;
import com.ms.monetize.base.runtime.MainThreadExecutor;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ThreadedAdController<T extends AdAdapter> extends BaseSdkComponent
        implements AdControllerHost {

    private static final String TAG = "ThreadedAdController";

    /**
     * Concurrent because the background cleanup thread removes entries while main-thread tasks
     * read them.
     */
    private final ConcurrentHashMap<String, WeakReference<AdSlot>> ads;
    private final ConcurrentHashMap<String, AdLoader> loaders;
    /**
     * Keys waiting to be started; touched by LoadTask and startRunnable, both posted through
     * MainThreadExecutor.
     */
    private final LinkedList<String> pendingKeys;
    private final EventBus eventBus;
    private final AdLoadTaskFactory<T> adFactory;
    /**
     * Holds the running sweep thread, or null when none runs; compareAndSet keeps it to one
     * started sweep at a time.
     */
    private AtomicReference<Thread> cleanupThread;

    protected static final int STATE_NONE = 0;
    protected static final int STATE_STARTED = 1;
    protected static final int STATE_FINISHED = 2;
    private int state;

    ThreadedAdController(EventBus bus, AdLoadTaskFactory<T> factory) {
        ads = new ConcurrentHashMap<String, WeakReference<AdSlot>>(); // put/get/remove threadsafe
        loaders = new ConcurrentHashMap<String, AdLoader>();
        pendingKeys = new LinkedList<String>();
        cleanupThread = new AtomicReference<Thread>();
        eventBus = bus;
        adFactory = factory;

        bus.register(this);

        state = STATE_NONE;
    }

    /**
     * The slot is not in ads when this returns; RegisterTask adds it later.
     */
    public void registerAd(AdSlot ad) {
        MainThreadExecutor.post(new RegisterTask(ad));
    }

    public void loadAd(String key) {
        enqueueLoad(key, null);
    }

    /**
     * Unlike loadAd, which passes a null listener, this routes load results to the slot through
     * loadListener.
     */
    public void loadAdWithCallback(String key) {
        enqueueLoad(key, loadListener);
    }

    /**
     * Extra loader parameters from config key 102, or an empty map.
     */
    private Map<String, String> getExtraParams() {
        return config.get(102,
                Collections.<String, String>emptyMap());
    }

    private void enqueueLoad(String key, AdLoader.AdLoadListener listener) {
        MainThreadExecutor.post(new LoadTask(key, listener));
    }

    /**
     * Delivers results only to a slot that is still alive; isAdAlive removes a collected one on
     * the way.
     */
    private AdLoader.AdLoadListener loadListener = new AdLoader.AdLoadListener() {
        @Override
        public void onLoaded(String k, AdAdapter adapter) {
            AdSlot slot = getLiveAd(k);
            if (null == slot) {
                return;
            }
            onAdLoaded(k, adapter, slot);
        }

        @Override
        public void onError(String k, AdError error) {
            AdSlot slot = getLiveAd(k);
            if (null == slot) {
                return;
            }

            onAdFailed(k, null, slot, error);
        }
    };

    private void postStartLoading() {
        MainThreadExecutor.post(startRunnable);
    }

    /**
     * May be posted many times. It does nothing until STATE_FINISHED, so pending keys stay queued
     * until startup finishes.
     */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_FINISHED != state) {
                return;
            }

            for (String key : pendingKeys) {
                // Read once from the concurrent map, as the cleanup thread may remove the entry.
                WeakReference<AdSlot> ar = ads.get(key);
                // A key whose slot is gone is removed along with its loader instead of being
                // started.
                if (null == ar || null == ar.get()) {
                    removeAd(key);
                    continue;
                }

                // The loader can be missing if removeAd already ran for this key.
                AdLoadHandle handle = loaders.get(key);
                if (null != handle) {
                    handle.start();
                }
            }
            // Every pending key is cleared after one pass, whether started or dropped.
            pendingKeys.clear();
        }
    };

    public String getSdkName() {
        return config.getSdkName();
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
    public String getSdkVersion() {
        return config.getSdkVersion();
    }

    @Override
    public <U> U getConfig(int key, U defaultValue) {
        return config.get(key, defaultValue);
    }

    /**
     * Reads the map again after isAdAlive, which may have removed the entry.
     */
    private AdSlot getLiveAd(String key) {
        if (isAdAlive(key)) {
            WeakReference<AdSlot> ar = ads.get(key);
            return null == ar ? null : ar.get();
        } else {
            return null;
        }
    }

    /**
     * Besides answering, this removes an entry whose slot was collected.
     */
    private boolean isAdAlive(String key) {
        WeakReference<AdSlot> ar = ads.get(key);
        if (null == ar) {
            return false;
        }

        if (ar.get() != null) {
            return true;
        }

        // AdSlot GCed
        removeAd(key);
        Log.info(TAG, "GCed ad[%s] and trigger error", key);
        return false;
    }

    public void markStarted() {
        if (STATE_NONE != state) {
            return;
        }

        state = STATE_STARTED;
    }

    /**
     * From STATE_STARTED it moves to STATE_FINISHED and posts startRunnable to flush waiting keys;
     * from STATE_NONE it trips the assertion.
     */
    public void onStartupFinished() {
        switch (state) {
            case STATE_STARTED: {
                state = STATE_FINISHED;
                postStartLoading();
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

    private class LoadTask implements Runnable {
        private String adKey;
        private AdLoader.AdLoadListener listener;

        LoadTask(String key, AdLoader.AdLoadListener l) {
            adKey = key;
            listener = l;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            WeakReference<AdSlot> ar = ads.get(adKey);
            AdSlot slot = null == ar ? null : ar.get();
            if (null == slot) {
                Assert.check(false, "register ad[" + adKey + "] first");
                return;
            }

            // A key already waiting for start is skipped, so its loader starts only once.
            if (pendingKeys.contains(adKey)) {
                Log.error(TAG, "Ad[%s] is %s, skip this request", adKey, "waiting for start");
                return;
            }

            // An existing loader for the key is reused; a new one is built from the slot's
            // parameters and config extras.
            AdLoader<T> loader = loaders.get(adKey);
            if (null == loader) {
                loader = new AdLoader<T>(slot.getContext(), adKey, slot.getLoadParams(),
                        getSdkName(), slot.getName(), adFactory, eventBus, getExtraParams());
            }

            // The listener is replaced even when the request is then skipped because a load is
            // running.
            loader.setListener(listener);

            if (loader.isLoading()) {
                Log.error(TAG, "Ad[%s] is %s, skip this request", adKey, "loading");
                return;
            }

            // The key is queued and the loader stored before startRunnable is posted, so the
            // runnable finds both.
            pendingKeys.add(adKey);
            loaders.put(adKey, loader);

            postStartLoading();
        }
    }

    /**
     * Only codes 1000, 1002, 1003 and 1004 are handled here; any other code trips the assertion.
     */
    private void dispatchEvent(String key, AdAdapter adapter, int event, AdError error) {
        WeakReference<AdSlot> ar = ads.get(key);
        if (null == ar) {
            return;
        }

        AdSlot slot = ar.get();
        if (null == slot) {
            return;
        }

        // 1000: load failed
        if (null == adapter && event != 1000) {
            return;
        }

        switch (event) {
            case 1000: { // load failed
                onAdFailed(key, adapter, slot, error);
                break;
            }

            case 1002: { // showed
                onAdShown(key, adapter, slot);
                break;
            }

            case 1003: { // closed
                onAdClosed(key, adapter, slot);
                break;
            }

            case 1004: { // clicked
                onAdClicked(key, adapter, slot);
                break;
            }

            default:
                Assert.isTrue(false);
                break;
        }
    }

    protected void onAdLoaded(String key, AdAdapter adapter, AdSlot ad) {
        Log.error(TAG, "Ad[%s][%s][%s] AdLoaded", key, adapter.getName(), ad.getName());

        AdStats.track("ad_receive", getSdkName(), ad.getName(), adapter);
        ad.notifyLoaded(adapter);
    }

    /**
     * The adapter is null when the failure comes from loadListener, so "N/A" is logged.
     */
    protected void onAdFailed(String key, AdAdapter adapter, AdSlot ad, AdError error) {
        Log.error(TAG, "Ad[%s][%s][%s] AdError<%d><%s>",
                key,
                adapter != null ? adapter.getName() : "N/A",
                ad.getName(),
                error.getErrorCode(),
                error.getErrorMessage());
        ad.notifyError(error);

        AdStats.trackFailure("ad_fail", getSdkName(), ad.getName(), adapter, error.getErrorCode());
    }

    protected void onAdShown(String key, AdAdapter adapter, AdSlot ad) {
        Log.error(TAG, "Ad[%s][%s][%s] AdShowed", key, adapter.getName(), ad.getName());
        AdStats.track("ad_show", getSdkName(), ad.getName(), adapter);
        ad.notifyShown();
    }

    protected void onAdClosed(String key, AdAdapter adapter, AdSlot ad) {
        Log.error(TAG, "Ad[%s][%s][%s] AdClosed", key, adapter.getName(), ad.getName());
        AdStats.track("ad_close", getSdkName(), ad.getName(), adapter);
        ad.notifyClosed();
    }

    protected void onAdClicked(String key, AdAdapter adapter, AdSlot ad) {
        Log.error(TAG, "Ad[%s][%s][%s] AdClicked", key, adapter.getName(), ad.getName());

        AdStats.track("user_click", getSdkName(), ad.getName(), adapter);
        ad.notifyClicked();
    }

    /**
     * A null slot is ignored. Otherwise the slot is stored, attached to this controller, and a
     * sweep thread is started if none is running.
     */
    private class RegisterTask implements Runnable {
        private AdSlot ad;

        private RegisterTask(AdSlot ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            if (null == ad) {
                return;
            }
            Log.error(TAG, "Ad[%s] registering", ad.getKey());

            ads.put(ad.getKey(), new WeakReference<AdSlot>(ad));
            ad.attachController(ThreadedAdController.this);

            // A new Thread object is built on every registration but started only when no sweep
            // thread is recorded.
            if (cleanupThread.compareAndSet(null, new Thread(cleanupRunnable))) {
                Thread t = cleanupThread.get();
                if (null != t) {
                    t.start();
                }
            }

            Log.error(TAG, "Ad[%s] registered", ad.getKey());
        }
    }

    /**
     * Runs on its own thread over the concurrent map, then clears cleanupThread so a later
     * registration can start another sweep.
     */
    private Runnable cleanupRunnable = new Runnable() {
        @Override
        public void run() {
            Log.error(TAG, "Ad clean");
            for (Map.Entry<String, WeakReference<AdSlot>> entry : ads.entrySet()) {
                if (null != entry.getValue() && null == entry.getValue().get()) {
                    removeAd(entry.getKey());
                }
            }
            cleanupThread.set(null);
        }
    };

    /**
     * The loader is removed first, even when the key is not in ads; a slot that is still alive is
     * detached from this controller.
     */
    private void removeAd(String key) {
        loaders.remove(key);

        WeakReference<AdSlot> ar = ads.get(key);
        if (null == ar) {
            return;
        }

        AdSlot slot = ar.get();

        if (null != slot) {
            slot.detachController();
        }

        ads.remove(key);
    }

    /**
     * Only registered keys are handled; adapter is read from the event, not from a map.
     */
    public void onEventMainThread(AdAdapter.AdAdapterEvent event) {
        if (! ads.containsKey(event.key)) {
            return;
        }

        AdAdapter adapter = event.getAdapter();
        // Events without an adapter are ignored.
        if (null != adapter) {
            dispatchEvent(event.key, adapter, event.type, event.error);
        }
    }
}
