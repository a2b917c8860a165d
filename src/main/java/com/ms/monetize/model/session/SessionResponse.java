/*
 * Response model whose only own field is the session id read from key session_id.
 */
package com.ms.monetize.model.session;

import com.google.gson.annotations.SerializedName;
import com.ms.monetize.json.response.BaseResponse;

public class SessionResponse extends BaseResponse<SessionResponse> {

    @SerializedName("session_id")
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
