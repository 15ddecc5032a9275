package com.elririx.claysdk.api.error;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;

/**
 * A failed Clay operation. Errors of the JustIN layer keep their code; the SDK's own errors use
 * the codes of {@link ErrorCodes}.
 */
public class ClayException extends Exception {

    public static final class ErrorCodes {
        public static final int INCORRECT_MOBILE_KEY_DATA_ERROR = 402;
        public static final int PROCESS_ALREADY_RUNNING_ERROR = 410;
        public static final int TIMEOUT_REACHED_ERROR = 408;
        public static final int SDK_NOT_INITIALIZED_ERROR = 400;

        private ErrorCodes() {
        }
    }

    private final int errorCode;

    public ClayException(JustinException cause) {
        super(cause.getMessage(), cause);
        this.errorCode = cause.getErrorCode();
    }

    public ClayException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
