package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.utils

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays the short tones of a kiosk video call (such as the end-of-call tone) once, releasing the
 * player when the tone is over. A tone that cannot be loaded is not played.
 */
class VideoCallSoundHelper(private val context: Context) {

    fun playSound(soundResId: Int) {
        val player = MediaPlayer.create(context, soundResId) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }
}
