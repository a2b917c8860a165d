/*
 * Holds user id, app id, pid, vno and chk for a report, all settable and serialized under
 * snake-case keys.
 */
package com.ms.monetize.model.session;

import com.google.gson.annotations.SerializedName;

public class ReportInfo {

    /**
     * Gson writes null fields out only if enabled; by default an unset user id is omitted.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("pid")
    private String pid;
    @SerializedName("vno")
    private String vno;
    /**
     * Has no getter, so chk is read only through JSON.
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
