/*
 * Stand-in for Twilio Video's com.twilio.video.VideoTrack (see Video): a named video track and the
 * sinks (views) it is drawn to. No frames flow on the JVM; a sink stays attached until removed.
 */
package com.twilio.video;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tvi.webrtc.VideoSink;

public abstract class VideoTrack {

    private final String name;
    private final List<VideoSink> sinks = new ArrayList<>();
    private boolean enabled;

    VideoTrack(@NonNull String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void addSink(@NonNull VideoSink videoSink) {
        if (!sinks.contains(videoSink)) {
            sinks.add(videoSink);
        }
    }

    public synchronized void removeSink(@NonNull VideoSink videoSink) {
        sinks.remove(videoSink);
    }

    /** The sinks attached now. */
    @NonNull
    public synchronized List<VideoSink> getSinks() {
        return Collections.unmodifiableList(new ArrayList<>(sinks));
    }

    synchronized void clearSinks() {
        sinks.clear();
    }
}
