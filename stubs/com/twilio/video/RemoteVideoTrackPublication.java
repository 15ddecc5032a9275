/*
 * Stand-in for Twilio Video's com.twilio.video.RemoteVideoTrackPublication (see RemoteParticipant): a
 * video track a participant publishes, here always subscribed.
 */
package com.twilio.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RemoteVideoTrackPublication {

    private final RemoteVideoTrack remoteVideoTrack;

    RemoteVideoTrackPublication(@NonNull RemoteVideoTrack remoteVideoTrack) {
        this.remoteVideoTrack = remoteVideoTrack;
    }

    public boolean isTrackSubscribed() {
        return remoteVideoTrack != null;
    }

    @Nullable
    public RemoteVideoTrack getRemoteVideoTrack() {
        return remoteVideoTrack;
    }
}
