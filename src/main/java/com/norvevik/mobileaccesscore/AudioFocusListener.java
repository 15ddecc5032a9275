/*
 * Receives audio focus changes and only writes each message to the verbose log.
 */
package com.norvevik.mobileaccesscore;

public final class AudioFocusListener implements AudioFocusHandler.AudioFocusCallback {
  @Override
  public final void onAudioFocusChanged(String message) {
    OpenpathLogging.v("audio focus changed " + message);
  }
}
