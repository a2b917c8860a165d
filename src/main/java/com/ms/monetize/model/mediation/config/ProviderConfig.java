/*
 * Read-only model of one mediation entry: provider name, app id, pid, state, refresh interval and
 * the provider's own pid.
 */
package com.ms.monetize.model.mediation.config;

import com.google.gson.annotations.SerializedName;

public class ProviderConfig {

    @SerializedName("provider")
    private String provider;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("pid")
    private String pid;
    /**
     * Gson leaves missing integer keys at 0, for state and refresh_interval alike.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("refresh_interval")
    private int refreshInterval;
    /**
     * Kept apart from pid, which is read from its own key.
     */
    @SerializedName("provider_pid")
    private String providerPid;

    public String getProvider() {
        return provider;
    }

    public String getAppId() {
        return appId;
    }

    public String getPid() {
        return pid;
    }

    public int getState() {
        return state;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public String getProviderPid() {
        return providerPid;
    }
}
