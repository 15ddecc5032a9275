// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.exceptions;

import com.telmetia.accesssdk.enums.AlErrorCode;

/**
 * An SDK operation failed; the code tells which part.
 */
public class AlSdkException extends RuntimeException {
    private final AlErrorCode mErrorCode;

    public AlSdkException(AlErrorCode errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public AlSdkException(AlErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public AlErrorCode getErrorCode() {
        return mErrorCode;
    }
}
