/*
 * Plain holder for a lock tour call's outcome, typed to KSTelmetiaLockTourResponseData. Both
 * fields start null and are filled only through the setters. Nothing here stops both or neither
 * from being set, so a reader should check error and data separately.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSError;

/**
 * What a KSServiceCallback receives: the data on success, the error on failure.
 */
public class KSTelmetiaLockTourResponse {
    private com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaLockTourResponseData data;
    private KSError error;

    public com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaLockTourResponseData getData() {
        return data;
    }

    public void setData(com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaLockTourResponseData data) {
        this.data = data;
    }

    public KSError getError() {
        return error;
    }

    public void setError(KSError error) {
        this.error = error;
    }
}
