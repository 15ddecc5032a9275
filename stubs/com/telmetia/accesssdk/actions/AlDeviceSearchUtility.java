// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlDeviceType;
import com.telmetia.accesssdk.listeners.IAlDeviceSearchListener;

/**
 * Searches for locks of the given types for a period (milliseconds).
 */
public class AlDeviceSearchUtility {

    private IAlDeviceSearchListener mDeviceSearchListener;

    public void setDeviceSearchListener(IAlDeviceSearchListener listener) {
        mDeviceSearchListener = listener;
    }

    public void searchForDevices(AlDeviceType[] types, int searchPeriod) {
        try {
            service().search(types, searchPeriod, mDeviceSearchListener);
        } catch (RuntimeException e) {
            if (mDeviceSearchListener != null) {
                mDeviceSearchListener.onError(e);
            }
        }
    }

    public void cancelSearch(AlDeviceType[] types) {
        service().cancel(types);
    }

    private static AlDeviceSearchService service() {
        return AlSdkConfiguration.getServiceProvider().locateService(AlDeviceSearchService.class);
    }
}
