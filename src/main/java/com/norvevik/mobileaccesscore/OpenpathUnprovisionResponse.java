/*
 * Result of unprovisioning a user: the success form carries the user's opal and the reason, while
 * the error form leaves userOpal and reasonDescription null and reasonCode 0.
 */
package com.norvevik.mobileaccesscore;

/**
 * Result of unprovisioning a user; reasonCode and reasonDescription come from LogoutReason.
 */
public class OpenpathUnprovisionResponse extends OpenpathResponse {
    public String userOpal;
    public int reasonCode;
    public String reasonDescription;

    public OpenpathUnprovisionResponse(OpenpathError error) {
        super(error);
    }

    public OpenpathUnprovisionResponse(String userOpal, int reasonCode, String reasonDescription) {
        super();
        this.userOpal = userOpal;
        this.reasonCode = reasonCode;
        this.reasonDescription = reasonDescription;
    }
}
