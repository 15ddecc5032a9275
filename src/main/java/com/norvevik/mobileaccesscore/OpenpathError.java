package com.norvevik.mobileaccesscore;

import android.os.Bundle;

/**
 * An SDK error: a "category-number" code such as "2-101", an English message, the message shown
 * to the user and the exception that caused it, if any.
 */
public class OpenpathError {
    public String code;
    public String message;
    public String localizedMessage;
    public Exception exception;

    public OpenpathError(String code, String message, String localizedMessage, Exception exception) {
        this.code = code;
        this.message = message;
        this.localizedMessage = localizedMessage;
        this.exception = exception;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("code", this.code);
        bundle.putString("message", this.message);
        bundle.putString("localizedMessage", this.localizedMessage);
        if (this.exception != null) {
            bundle.putString("exception", this.exception.toString());
        }
        return bundle;
    }

    @Override
    public String toString() {
        return "OpenpathError{code=" + code + ", message=" + message + ", exception=" + exception + "}";
    }
}
