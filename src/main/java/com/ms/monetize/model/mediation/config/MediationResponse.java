package com.ms.monetize.model.mediation.config;

import com.google.a.a.c;
import com.ms.monetize.json.response.BaseResponse;

import java.util.List;

/**
 * Mediation config reply. Timeout arrives as a string while expire is a long; expire is the only
 * field with a setter.
 */
public class MediationResponse extends BaseResponse<MediationResponse> {

    @c(a = "mediations")
    private List<ProviderConfig> mediations;
    @c(a = "timeout")
    private String timeout;
    /**
     * A missing key leaves 0.
     */
    @c(a = "expire")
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

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
