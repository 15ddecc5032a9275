// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.enums;

public enum AlPayloadState {
    IDLE,
    SENDING,
    ACCESS_SUCCESS,
    ACCESS_FAIL
}
