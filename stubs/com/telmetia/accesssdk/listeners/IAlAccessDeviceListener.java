// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.listeners;

import com.telmetia.accesssdk.models.AlAccessResponse;

/**
 * Progress of sending a payload to a lock.
 */
public interface IAlAccessDeviceListener {
    void onPayloadError(Throwable error);

    void onPayloadStateChange(AlAccessResponse response);

    void onPayloadTimeout(AlAccessResponse response);
}
