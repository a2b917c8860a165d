package com.ms.monetize.ads.common.component;

/**
 * The SDK's name, version and config values.
 */
public final class SdkConfig {

    /**
     * Fixed values: every SdkConfig returns the same name and version.
     */
    public String getSdkName() {
        return "MsAds";
    }

    public String getSdkVersion() {
        return "2.1.9.19";
    }

    /**
     * No config values are stored by this SDK, so every key gives its default.
     */
    public <U> U get(int key, U defaultValue) {
        return defaultValue;
    }
}
