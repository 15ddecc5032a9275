/*
 * Stand-in for Twilio Video's com.twilio.video.CameraCapturer (see Video): captures the camera with
 * the given id (android.hardware.camera2 ids). Captures nothing on the JVM.
 */
package com.twilio.video;

import android.content.Context;

import androidx.annotation.NonNull;

public class CameraCapturer implements VideoCapturer {

    private final String cameraId;

    public CameraCapturer(@NonNull Context context, @NonNull String cameraId) {
        this.cameraId = cameraId;
    }

    @NonNull
    public String getCameraId() {
        return cameraId;
    }
}
