/*
 * Holds an app id, vno and chk triple, each mapped to the JSON key of the same meaning.
 */
package com.ms.monetize.model.mediation.app;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    @SerializedName("app_id")
    private String appId;
    @SerializedName("vno")
    private String vno;
    /**
     * Has a setter but no getter, so chk only leaves this object through JSON serialization.
     */
    @SerializedName("chk")
    private String chk;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public void setChk(String chk) {
        this.chk = chk;
    }
}
