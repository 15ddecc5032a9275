package com.norvevik.mobileaccesscore;

/**
 * One permission the SDK needs: type names it (a Permission), status is negative while it is not
 * granted.
 */
public class OpenpathAuthorizationStatus {
    public String type;
    public int status;

    public OpenpathAuthorizationStatus(String type, int status) {
        this.type = type;
        this.status = status;
    }
}
