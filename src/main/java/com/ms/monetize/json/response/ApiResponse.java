/*
 * Models a server reply of code, msg and data, decoded in two passes so the data payload can take
 * any given class. Code 0 marks success.
 */
package com.ms.monetize.json.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ms.monetize.json.JsonUtil;

import java.lang.reflect.Type;

public class ApiResponse<T> {

    /**
     * Reads data as a raw JsonElement first, so the envelope parses before the payload class is
     * known.
     */
    private static final Type responseType = new TypeToken<ApiResponse<JsonElement>>() {}.getType();

    @SerializedName("data")
    private T data;
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public static <D> ApiResponse<D> create(int code, String msg, D data) {
        return new ApiResponse<D>(code, msg)
                .withData(data);
    }

    /**
     * The first parse is outside the try, so malformed JSON there propagates; payload or
     * null-response errors become code 1000 with the exception message, e.g. "parse json error ->"
     * plus the message.
     */
    public static <T> ApiResponse<T> parse(String json, Class<T> type) {
        ApiResponse<JsonElement> response = JsonUtil.fromJson(json, responseType);
        ApiResponse<T> newResponse;
        try {
            T data = JsonUtil.fromJsonElement(response.getData(), type);
            newResponse = ApiResponse.create(
                    response.getCode(),
                    response.getMsg(),
                    data);
        } catch (Exception e) {
            // Code 1000 with null data replaces whatever code the server sent.
            newResponse = ApiResponse.create(1000,
                    "parse json error ->" + e.getMessage(), null);
        }
        return newResponse;
    }

    private ApiResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    private ApiResponse<T> withData(T data) {
        this.data = data;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return getCode() == 0;
    }
}
