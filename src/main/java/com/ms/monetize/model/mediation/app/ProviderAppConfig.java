/*
 * Read-only model of one provider's app key and its id mapping, filled only from JSON.
 */
package com.ms.monetize.model.mediation.app;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ProviderAppConfig {

    @SerializedName("provider")
    private String provider;
    @SerializedName("appkey")
    private String appKey;
    /**
     * Maps string keys to string values; null if the reply lacks pid_map.
     */
    @SerializedName("pid_map")
    private Map<String, String> pidMap;

    public String getProvider() {
        return provider;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, String> getPidMap() {
        return pidMap;
    }
}
