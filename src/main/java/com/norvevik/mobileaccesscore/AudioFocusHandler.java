/*
 * Wraps Android audio focus for the music stream. start() makes a HandlerThread and a Handler on
 * its looper. requestFocus() asks the AudioManager for focus, reports the grant result at once,
 * and reports later changes through the callback as text. close() gives the focus back, drops
 * pending messages and quits the thread. start() and close() share one lock, and close() clears
 * each field it releases, so a second close() does nothing.
 */
package com.norvevik.mobileaccesscore;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Requests audio focus on its own looper thread and reports every focus change to an
 * {@link AudioFocusCallback}. close() gives the focus back and stops the thread.
 */
public final class AudioFocusHandler {

    public interface AudioFocusCallback {
        void onAudioFocusChanged(String message);
    }

    /**
     * Guards start() and close(), so a close on one thread cannot interleave with a start on
     * another.
     */
    public final Object lock = new Object();
    public HandlerThread handlerThread;
    public Handler handler;
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;

    public final void start() {
        synchronized (lock) {
            handlerThread = new HandlerThread("audio_focus");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * Requests focus of kind {@code focusGain} (AudioManager.AUDIOFOCUS_GAIN...) for the music
     * stream; focus changes are reported as "&lt;name&gt; &lt;change&gt;".
     */
    public final void requestFocus(Context context, final String name, int focusGain, final AudioFocusCallback callback) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            OpenpathLogging.e("audio manager is not available");
            return;
        }
        // The listener is kept in a field because abandonAudioFocus needs the same instance; an
        // AUDIOFOCUS_LOSS change for name "door" is reported as "door loss".
        focusListener = focusChange -> callback.onAudioFocusChanged(name + " " + describe(focusChange));
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, focusGain);
        callback.onAudioFocusChanged(name + " request "
                + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "granted" : "failed"));
    }

    public final void close() {
        synchronized (lock) {
            // Focus is given back only after a request has stored both the manager and the
            // listener; nulling the listener makes a second close skip this step.
            if (audioManager != null && focusListener != null) {
                audioManager.abandonAudioFocus(focusListener);
                focusListener = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread = null;
            }
        }
    }

    private static String describe(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                return "gain";
            case AudioManager.AUDIOFOCUS_LOSS:
                return "loss";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                return "loss transient";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                return "loss transient can duck";
            default:
                // Codes without a case are reported as their decimal number.
                return String.valueOf(focusChange);
        }
    }
}
