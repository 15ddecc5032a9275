/*
 * Stand-in for Twilio Video's com.twilio.video.LocalVideoTrack (see VideoTrack): this device's camera
 * video, captured by the given capturer; enable(false) pauses it, release() ends it.
 */
package com.twilio.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocalVideoTrack extends VideoTrack {

    private final VideoCapturer videoCapturer;
    private boolean released;

    private LocalVideoTrack(@NonNull String name, boolean enabled, @NonNull VideoCapturer videoCapturer) {
        super(name, enabled);
        this.videoCapturer = videoCapturer;
    }

    @Nullable
    public static LocalVideoTrack create(@NonNull Context context, boolean enabled,
                                         @NonNull VideoCapturer videoCapturer) {
        // Ignores the context and never starts the capturer, where Twilio starts capturing and
        // gives null on failure.
        return new LocalVideoTrack("camera", enabled, videoCapturer);
    }

    @NonNull
    public VideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    public synchronized void enable(boolean enabled) {
        if (!released) {
            setEnabled(enabled);
        }
    }

    public synchronized void release() {
        released = true;
        setEnabled(false);
        clearSinks();
    }
}
