package com.elririx.claysdk.api;

import com.elririx.claysdk.api.error.ClayException;
import com.saltosystems.justinmobile.sdk.model.Result;

/** Callbacks of one door opening through {@link IClaySDK#openDoor}. */
public interface ILockDiscoveryCallback {
    void onPeripheralFound();

    void onSuccess(Result result);

    void onFailure(ClayException exception);
}
