package com.norvevik.mobileaccesscore;

/**
 * Thrown when the terms of use document cannot be fetched or stored.
 */
public class OpenpathTermsOfUseException extends Exception {
    public OpenpathTermsOfUseException(String message) {
        super(message);
    }
}
