package com.dallanex.kastlesdk.services.network;

import com.dallanex.kastlesdk.services.api.model.KSError;

/**
 * Listeners a KSGsonRequest reports to: one for the parsed response, one for errors.
 */
public final class KSNetworkListener {
    private KSNetworkListener() {}

    public interface Response {
        void onResponse(Object response);
    }

    public interface Error {
        void onError(KSError error);
    }
}
