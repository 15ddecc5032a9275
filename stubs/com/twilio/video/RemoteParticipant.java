/*
 * Stand-in for Twilio Video's com.twilio.video.RemoteParticipant (see Room): the other side of the
 * call (the kiosk) and the video tracks it publishes; the listener hears a track once subscribed.
 */
package com.twilio.video;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteParticipant {

    public interface Listener {
        void onVideoTrackSubscribed(@NonNull RemoteParticipant remoteParticipant,
                                    @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication,
                                    @NonNull RemoteVideoTrack remoteVideoTrack);
    }

    private final String identity;
    private final Handler handler;
    private final List<RemoteVideoTrackPublication> remoteVideoTracks = new ArrayList<>();
    @Nullable
    private Listener listener;

    RemoteParticipant(@NonNull String identity, @NonNull Handler handler) {
        this.identity = identity;
        this.handler = handler;
    }

    @NonNull
    public String getIdentity() {
        return identity;
    }

    @NonNull
    public synchronized List<RemoteVideoTrackPublication> getRemoteVideoTracks() {
        return Collections.unmodifiableList(new ArrayList<>(remoteVideoTracks));
    }

    public synchronized void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    /** The participant's track is subscribed: published here, the listener hears it (on the room's looper). */
    void subscribeVideoTrack(@NonNull RemoteVideoTrack track) {
        RemoteVideoTrackPublication publication = new RemoteVideoTrackPublication(track);
        Listener current;
        synchronized (this) {
            remoteVideoTracks.add(publication);
            current = listener;
        }
        if (current != null) {
            handler.post(() -> current.onVideoTrackSubscribed(this, publication, track));
        }
    }
}
