package com.ms.monetize.ads.common.component;

/**
 * Base of the SDK's components: they read the SDK's name, version and config values here.
 */
public abstract class BaseSdkComponent {

    /**
     * Each component gets its own SdkConfig, which has no fields.
     */
    protected final SdkConfig config = new SdkConfig();
}
