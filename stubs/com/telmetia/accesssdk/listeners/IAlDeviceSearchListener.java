// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.listeners;

import com.telmetia.accesssdk.interfaces.IAlAccessDevice;

/**
 * Events of a device search.
 */
public interface IAlDeviceSearchListener {
    void onAccessDeviceFound(IAlAccessDevice device);

    void onScanStateChange(Boolean scanning);

    void onError(Throwable error);
}
