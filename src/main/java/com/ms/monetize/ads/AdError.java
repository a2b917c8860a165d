/*
 * Holds a failure's numeric code and message, both fixed at construction, in the form listeners
 * receive it.
 */
package com.ms.monetize.ads;

public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int code, String msg) {
        errorCode = code;
        errorMessage = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
