/*
 * Maps analytics event names to classes in one shared registry. register and get are synchronized
 * on the instance, so threads may call both, and registering a name again replaces its earlier
 * class.
 */
package com.ms.monetize.ads.common.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics event names and the classes registered for them.
 */
public final class EventRegistry {

    private static final EventRegistry INSTANCE = new EventRegistry();

    /**
     * get returns null for a name that was never registered.
     */
    private final Map<String, Class<?>> types = new HashMap<String, Class<?>>();

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, Class<?> type) {
        types.put(name, type);
    }

    public synchronized Class<?> get(String name) {
        return types.get(name);
    }
}
