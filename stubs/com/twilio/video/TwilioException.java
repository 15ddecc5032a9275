/*
 * Stand-in for Twilio Video's com.twilio.video.TwilioException (see Video): why a connect failed or a
 * room was left.
 */
package com.twilio.video;

import androidx.annotation.NonNull;

public class TwilioException extends Exception {

    /** The access token was missing or not accepted. */
    public static final int ACCESS_TOKEN_INVALID_EXCEPTION = 20101;
    /** The room name was missing or not accepted. */
    public static final int ROOM_NAME_INVALID_EXCEPTION = 53101;

    private final int code;

    public TwilioException(int code, @NonNull String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
