// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.interfaces;

import com.telmetia.accesssdk.enums.AlDeviceType;

/**
 * A lock the SDK can send access payloads to.
 */
public interface IAlAccessDevice {
    String getName();

    AlDeviceType getDeviceType();
}
