package com.norvevik.mobileaccesscore;

/**
 * Result of switching the active user; userOpal is the user now active.
 */
public class OpenpathSwitchUserResponse extends OpenpathResponse {
    public String userOpal;

    public OpenpathSwitchUserResponse(OpenpathError error) {
        super(error);
    }

    public OpenpathSwitchUserResponse(String userOpal) {
        super();
        this.userOpal = userOpal;
    }
}
