/*
 * Stand-in for Twilio Video's com.twilio.video.VideoView (see Video): the view a video track is drawn
 * to (a tvi.webrtc.VideoSink). Mirroring and z-order are kept; the renderer events listener hears
 * the first frame and each change of the frame size.
 */
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tvi.webrtc.RendererCommon;
import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public class VideoView extends FrameLayout implements VideoSink {

    private boolean mirror;
    private boolean mediaOverlay;
    @Nullable
    private RendererCommon.RendererEvents listener;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public VideoView(@NonNull Context context) {
        super(context);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /** true draws this view's surface above other video surfaces (a small preview over the full-screen one). */
    public void applyZOrder(boolean overlaySurface) {
        mediaOverlay = overlaySurface;
    }

    public boolean isMediaOverlay() {
        return mediaOverlay;
    }

    public void setListener(@Nullable RendererCommon.RendererEvents listener) {
        this.listener = listener;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        int rotation = frame.getRotation();
        post(() -> {
            RendererCommon.RendererEvents events = listener;
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                if (events != null) {
                    events.onFirstFrameRendered();
                }
            }
            if (width != frameWidth || height != frameHeight || rotation != frameRotation) {
                frameWidth = width;
                frameHeight = height;
                frameRotation = rotation;
                if (events != null) {
                    events.onFrameResolutionChanged(width, height, rotation);
                }
            }
        });
    }
}
