/*
 * Outgoing model of one action on a session, naming the session id, action and provider; it has
 * setters only and is read through JSON.
 */
package com.ms.monetize.model.session;

import com.google.gson.annotations.SerializedName;

public class SessionAction {

    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("action")
    private String action;
    @SerializedName("provider")
    private String provider;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
