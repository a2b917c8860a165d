/*
 * Response model with a list of provider configs, a timeout and an expire value.
 */
package com.ms.monetize.model.mediation.config;

import com.google.gson.annotations.SerializedName;
import com.ms.monetize.json.response.BaseResponse;

import java.util.List;

public class MediationResponse extends BaseResponse<MediationResponse> {

    @SerializedName("mediations")
    private List<ProviderConfig> mediations;
    /**
     * Timeout arrives as a string, while expire is a long.
     */
    @SerializedName("timeout")
    private String timeout;
    @SerializedName("expire")
    private long expire;

    public List<ProviderConfig> getMediations() {
        return mediations;
    }

    public String getTimeout() {
        return timeout;
    }

    public long getExpire() {
        return expire;
    }

    /**
     * The only setter, so expire can be changed after parsing.
     */
    public void setExpire(long expire) {
        this.expire = expire;
    }
}
