package com.dallanex.kastlesdk.telmetia;

import com.telmetia.accesssdk.models.AlPayload;

/**
 * Result of pulling the access payloads of a Right.
 */
public interface KSPayloadCallback {
    void onError(Throwable error);

    void onSuccess(AlPayload[] payloads);
}
