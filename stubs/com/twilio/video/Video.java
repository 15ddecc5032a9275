/*
 * Stand-in for Twilio Video's com.twilio.video.Video (the served video-android SDK runs on a native
 * core that does not load on the JVM). connect(...) opens a stand-in Room: see Room for what it does.
 */
package com.twilio.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Video {

    @Nullable
    private static Room lastRoom;

    private Video() {
    }

    /** Connects to the room the options name; the listener hears the outcome on the caller's looper. */
    @NonNull
    public static Room connect(@NonNull Context context, @NonNull ConnectOptions connectOptions,
                               @NonNull Room.Listener roomListener) {
        Room room = new Room(connectOptions, roomListener);
        lastRoom = room;
        room.connect();
        return room;
    }

    /** Stand-in only: the room of the latest connect (tests act as the kiosk through it). */
    @Nullable
    public static Room getLastRoom() {
        return lastRoom;
    }
}
