package com.ms.monetize.data;

import com.ms.monetize.ads.common.event.EventBusHolder;
import com.ms.monetize.base.event.EventBus;

/**
 * Base of the SDK's stores: they talk through the bus that AdsManager publishes.
 */
public abstract class DataStore {

    protected EventBus getEventBus() {
        // Looked up on every call, so events go to whatever bus the holder has at that moment.
        return EventBusHolder.get();
    }

    protected void dispatch(Object event) {
        getEventBus().post(event);
    }
}
