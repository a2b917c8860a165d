/*
 * Pairs an EnvelopeInfo with a payload under keys info and data; built only through of and has no
 * getters, so it is only written out.
 */
package com.ms.monetize.json.response;

import com.google.gson.annotations.SerializedName;

public class Envelope<T> {

    @SerializedName("info")
    private EnvelopeInfo info;
    @SerializedName("data")
    private T data;

    public static <T> Envelope<T> of(EnvelopeInfo info, T data) {
        return new Envelope<>(info, data);
    }

    private Envelope(EnvelopeInfo info, T data) {
        this.info = info;
        this.data = data;
    }
}
