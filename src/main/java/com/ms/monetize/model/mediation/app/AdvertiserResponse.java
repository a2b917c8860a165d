/*
 * Response model carrying a remain count and a list of per-provider app configurations, parsed
 * from keys remain and advertisers.
 */
package com.ms.monetize.model.mediation.app;

import com.google.gson.annotations.SerializedName;
import com.ms.monetize.json.response.BaseResponse;

import java.util.List;

public class AdvertiserResponse extends BaseResponse<AdvertiserResponse> {

    @SerializedName("remain")
    private long remain;
    /**
     * Stays null when the reply has no advertisers key.
     */
    @SerializedName("advertisers")
    private List<ProviderAppConfig> advertisers;

    public long getRemain() {
        return remain;
    }

    public List<ProviderAppConfig> getAdvertisers() {
        return advertisers;
    }
}
