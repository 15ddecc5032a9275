package com.norvevik.mobileaccesscore;

/**
 * Base of every SDK response: error is null on success.
 */
public class OpenpathResponse {
    public OpenpathError error;

    public OpenpathResponse() {
        this.error = null;
    }

    public OpenpathResponse(OpenpathError error) {
        this.error = error;
    }

    public boolean hasError() {
        return this.error != null;
    }
}
