/*
 * Holds a pid, vno and chk triple, mapped by those JSON keys.
 */
package com.ms.monetize.model.mediation.config;

import com.google.gson.annotations.SerializedName;

public class PidVersionInfo {

    @SerializedName("pid")
    private String pid;
    @SerializedName("vno")
    private String vno;
    /**
     * Write-only here: set through the setter and read back only by JSON serialization.
     */
    @SerializedName("chk")
    private String chk;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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
