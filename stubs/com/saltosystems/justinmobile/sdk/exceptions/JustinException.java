// Stand-in for Salto JustIN Mobile SDK (com.saltosystems.justinmobile.sdk.exceptions.JustinException):
// an opening failure with the SDK's numeric error code.
package com.saltosystems.justinmobile.sdk.exceptions;

public class JustinException extends Exception {
    private final int errorCode;

    public JustinException(int errorCode) {
        super("JustIN error " + errorCode);
        this.errorCode = errorCode;
    }

    public JustinException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
