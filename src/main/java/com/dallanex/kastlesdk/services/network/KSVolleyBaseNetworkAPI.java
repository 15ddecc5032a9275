package com.dallanex.kastlesdk.services.network;

import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's service calls: listens to its own KSGsonRequest and supplies the common
 * headers.
 */
public abstract class KSVolleyBaseNetworkAPI implements KSNetworkListener.Response, KSNetworkListener.Error {

    /**
     * Headers sent with authenticated calls: the stored security token and, when a virtual card
     * exists, the device unique id.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(KSServiceConstants.HEADER_SECURITY_TOKEN, Utils.getSecurityTokenFromPreference());
        String deviceId = KSTelmetiaTouringUtil.getVirtualCardId();
        if (deviceId != null) {
            headers.put(KSServiceConstants.HEADER_DEVICE_ID, deviceId);
        }
        return headers;
    }

    @Override
    public void onResponse(Object response) {
        KSLogger.d(getClass(), "onResponse", "Response received: " + (response == null ? "null" : response.getClass().getSimpleName()));
    }

    @Override
    public abstract void onError(com.dallanex.kastlesdk.services.api.model.KSError error);
}
