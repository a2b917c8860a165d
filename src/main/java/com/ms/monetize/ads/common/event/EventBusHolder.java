package com.ms.monetize.ads.common.event;

import com.ms.monetize.base.event.EventBus;

/**
 * Publishes the bus that AdsManager creates to the parts it does not build itself.
 */
public final class EventBusHolder {

    /**
     * Volatile, so a bus set on one thread is seen on the others. It is null until set is called.
     */
    private static volatile EventBus bus;

    private EventBusHolder() {
        // no instance
    }

    public static void set(EventBus eventBus) {
        bus = eventBus;
    }

    public static EventBus get() {
        return bus;
    }
}
