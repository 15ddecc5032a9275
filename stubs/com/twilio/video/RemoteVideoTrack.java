/*
 * Stand-in for Twilio Video's com.twilio.video.RemoteVideoTrack (see VideoTrack): the video of the
 * other participant (the kiosk's camera).
 */
package com.twilio.video;

import androidx.annotation.NonNull;

public class RemoteVideoTrack extends VideoTrack {

    RemoteVideoTrack(@NonNull String name) {
        super(name, true);
    }
}
