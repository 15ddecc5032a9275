/*
 * Stand-in for Twilio Video's com.twilio.video.ConnectOptions (see Video): the access token, the room
 * name and the local tracks to publish.
 */
package com.twilio.video;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectOptions {

    private final String accessToken;
    private final String roomName;
    private final List<LocalAudioTrack> audioTracks;
    private final List<LocalVideoTrack> videoTracks;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        roomName = builder.roomName;
        audioTracks = Collections.unmodifiableList(new ArrayList<>(builder.audioTracks));
        videoTracks = Collections.unmodifiableList(new ArrayList<>(builder.videoTracks));
    }

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    @NonNull
    public String getRoomName() {
        return roomName;
    }

    @NonNull
    public List<LocalAudioTrack> getAudioTracks() {
        return audioTracks;
    }

    @NonNull
    public List<LocalVideoTrack> getVideoTracks() {
        return videoTracks;
    }

    /**
     * Keeps only the token, room name and audio and video tracks; Twilio's builder also takes data
     * tracks, codec preferences, encoding parameters and other settings.
     */
    public static class Builder {
        private final String accessToken;
        private String roomName = "";
        private List<LocalAudioTrack> audioTracks = Collections.emptyList();
        private List<LocalVideoTrack> videoTracks = Collections.emptyList();

        public Builder(@NonNull String accessToken) {
            this.accessToken = accessToken;
        }

        @NonNull
        public Builder roomName(@NonNull String roomName) {
            this.roomName = roomName;
            return this;
        }

        @NonNull
        public Builder audioTracks(@NonNull List<LocalAudioTrack> audioTracks) {
            this.audioTracks = audioTracks;
            return this;
        }

        @NonNull
        public Builder videoTracks(@NonNull List<LocalVideoTrack> videoTracks) {
            this.videoTracks = videoTracks;
            return this;
        }

        @NonNull
        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
