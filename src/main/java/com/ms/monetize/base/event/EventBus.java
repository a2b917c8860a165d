/*
 * Wraps a greenrobot EventBus that can only be built through Builder. register, unregister,
 * isRegistered and post pass straight through to it. The wrapper adds no threading or filtering of
 * its own.
 */
package com.ms.monetize.base.event;

/**
 * The SDK's event bus, handed on to greenrobot EventBus: subscribers receive events in their
 * onEvent / onEventMainThread methods.
 */
public final class EventBus {

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public static final class Builder {
        /**
         * Logging is on unless the builder turns it off. build applies this single flag to both
         * subscriber-exception logging and no-subscriber logging, so the two cannot be set apart.
         */
        private boolean logEnabled = true;

        private Builder() {
        }

        public Builder logEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public EventBus build() {
            return new EventBus(de.greenrobot.event.EventBus.builder()
                    .logSubscriberExceptions(logEnabled)
                    .logNoSubscriberMessages(logEnabled)
                    .build());
        }
    }
}
