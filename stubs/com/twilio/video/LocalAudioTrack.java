/*
 * Stand-in for Twilio Video's com.twilio.video.LocalAudioTrack (see Video): this device's microphone;
 * enable(false) mutes it, release() ends it.
 */
package com.twilio.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocalAudioTrack {

    private boolean enabled;
    private boolean released;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    public static LocalAudioTrack create(@NonNull Context context, boolean enabled) {
        // Ignores the context and never returns null, unlike Twilio, which gives null when
        // creation fails.
        return new LocalAudioTrack(enabled);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void enable(boolean enabled) {
        if (!released) {
            this.enabled = enabled;
        }
    }

    public synchronized void release() {
        released = true;
        enabled = false;
    }
}
