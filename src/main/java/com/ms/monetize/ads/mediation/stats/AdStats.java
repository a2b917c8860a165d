package com.ms.monetize.ads.mediation.stats;

import android.content.Context;

import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.json.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes one JSON line an event to the stats files under the app's files dir.
 */
public final class AdStats {

    /**
     * Volatile: opened on the starting thread and read on whichever thread tracks. Null until
     * open.
     */
    private static volatile StatsCache cache;

    private AdStats() {
        // no instance
    }

    /**
     * Called at start; lines tracked before the cache is open are dropped.
     */
    public static void open(Context context) {
        cache = new StatsCache(context.getFilesDir());
        cache.open();
    }

    /**
     * The consume_* events: written as important, so their file goes to the stash at once.
     */
    public static void track(String event, Map<String, String> params) {
        write(event, params, true);
    }

    /**
     * Same as track: written as important.
     */
    public static void trackParams(String event, Map<String, String> params) {
        track(event, params);
    }

    public static void track(String event, String source, String adName, AdAdapter adapter) {
        write(event, describe(source, adName, adapter), false);
    }

    public static void trackFailure(String event, String source, String adName, AdAdapter adapter, int errorCode) {
        Map<String, String> values = describe(source, adName, adapter);
        values.put("error_code", Integer.toString(errorCode));
        write(event, values, false);
    }

    private static Map<String, String> describe(String source, String adName, AdAdapter adapter) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("source", source);
        values.put("ad_name", adName);
        // "N/A" when no adapter has been picked, as for ad_request.
        values.put("adapter", null != adapter ? adapter.getName() : "N/A");
        return values;
    }

    private static void write(String event, Map<String, String> params, boolean important) {
        // Read once, so a concurrent open cannot swap the cache between the null check and the
        // write.
        StatsCache statsCache = cache;
        if (null == statsCache) {
            return;
        }

        // "event" goes first. A params entry named "event" would overwrite its value but keep that
        // position.
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("event", event);
        values.putAll(params);
        statsCache.writeLine(JsonUtil.toJson(values) + "\n", important);
    }
}
