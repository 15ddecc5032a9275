// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.exceptions;

import com.telmetia.accesssdk.enums.AlErrorCode;

/**
 * Reading or writing the SDK's storage failed.
 */
public class AlStorageException extends AlSdkException {
    public AlStorageException(Throwable cause) {
        super(AlErrorCode.SDK_STORAGE_ERROR, cause == null ? "Storage error" : cause.getMessage(), cause);
    }
}
