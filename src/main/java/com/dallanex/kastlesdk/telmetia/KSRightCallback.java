package com.dallanex.kastlesdk.telmetia;

import com.telmetia.accesssdk.models.AlRight;

/**
 * Result of pulling the resident's access Rights.
 */
public interface KSRightCallback {
    void onError(Throwable error);

    void onSuccess(AlRight[] rights);
}
