/*
 * Generic Gson model of the response envelope; the concrete subclasses fix T.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every Kastle service answers with: {"success": bool, "message": str, "data": ...}.
 */
public class KSBaseNetworkResponse<T> {
    /**
     * A primitive boolean, so a response without this key parses as false, that is, as a failure.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    /**
     * Gson can resolve T only through a subclass that names it, such as KSCommonNetworkResponse,
     * so responses are parsed into those subclasses rather than into this raw class.
     */
    @SerializedName("data")
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
