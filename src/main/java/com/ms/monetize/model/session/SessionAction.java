package com.ms.monetize.model.session;

import com.google.a.a.c;

/**
 * Outgoing session event; write-only, so the fields reach the outside only through serialization.
 */
public class SessionAction {

    @c(a = "session_id")
    private String sessionId;
    @c(a = "action")
    private String action;
    @c(a = "provider")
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
