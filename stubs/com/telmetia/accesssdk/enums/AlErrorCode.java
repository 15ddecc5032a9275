// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.enums;

public enum AlErrorCode {
    SDK_CONFIGURATION_ERROR,
    SDK_STORAGE_ERROR,
    SDK_NETWORK_ERROR,
    SDK_ENROLLMENT_ERROR,
    SDK_RIGHTS_ERROR,
    SDK_DEVICE_ERROR
}
