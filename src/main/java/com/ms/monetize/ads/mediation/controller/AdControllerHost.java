package com.ms.monetize.ads.mediation.controller;

import com.ms.monetize.ads.mediation.factory.AdLoadTaskFactory;
import com.ms.monetize.base.event.EventBus;

/**
 * The controller that an AdSlot is attached to, as its tasks see it.
 */
public interface AdControllerHost {

    /**
     * What AdRequestTask.getHost hands out. Tasks reach the bus, factory and SDK values only
     * through it.
     */
    EventBus getEventBus();

    AdLoadTaskFactory<?> getAdFactory();

    String getSdkName();

    String getSdkVersion();

    <U> U getConfig(int key, U defaultValue);
}
