package com.ms.monetize.ads;

import android.content.Context;

import com.ms.monetize.ads.core.AdsManager;

/**
 * SDK初始化的入口。
 */
public final class MsAdsSdk {

    /**
     * Static entry only; all state lives in the AdsManager singleton.
     */
    private MsAdsSdk() {
        // no instance
    }

    /**
     * <p>开启SDK, 完成对广告媒介的初始化。</p>
     * @param context 应用内的Activity或Application
     */
    public static void start(Context context, String appKey) {
        // With no listener the caller gets no success or failure callback.
        start(context, appKey, null);
    }

    /**
     * <p>开启SDK, 完成对广告媒介的初始化, 并设置回调接口。</p>
     * @param context 应用内的Activity或Application
     * @param appKey 广告账号参数分配的SDK key
     * @param listener 初始化情况回调接口
     */
    public static void start(Context context, String appKey, StartupListener listener) {
        // Every call goes to the same process-wide manager.
        AdsManager.getInstance().start(context, appKey, listener);
    }
}
