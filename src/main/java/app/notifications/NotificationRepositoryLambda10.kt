/*
 * A Runnable whose `classId` selects one of four unrelated jobs on the two captured objects. With
 * 0 it replaces the stored notification preferences, and with 1 it delivers a loaded logo. With 2
 * it requests audio focus, and any other value hands a video frame to VideoFileRenderer.
 */
package app.notifications

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import com.adyen.checkout.components.api.LogoConnectionTask
import com.norvevik.mobileaccesscore.OpenpathLogging
import com.norvevik.mobileaccesscore.p_2
import tvi.webrtc.VideoFileRenderer
import tvi.webrtc.VideoFrame

class NotificationRepositoryLambda10(
    private val classId: Int,
    private val first: Any,
    private val second: Any,
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val repository = first as NotificationRepository
                val preferences = second as List<*>
                // Deletes before inserting, so the table ends up holding exactly the given
                // preferences.
                repository.preferenceDao.deleteAll()
                repository.preferenceDao.insertAll(preferences)
                return
            }
            1 -> {
                val task = first as LogoConnectionTask
                val bitmap = second as BitmapDrawable
                // Reports the finished URL and bitmap to logoApi before notifying the callbacks.
                task.logoApi.taskFinished(task.logoUrl, bitmap)
                // Locks on the task while it iterates, so the callbacks list is not changed
                // mid-loop. Clearing it afterwards means each registered callback hears about the
                // logo once.
                synchronized(task) {
                    for (callback in task.callbacks) {
                        callback.onLogoReceived(bitmap)
                    }
                    task.callbacks.clear()
                }
                return
            }
            2 -> {
                val task = first as p_2
                val context = second as Context
                try {
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val focusGain = AudioManager.AUDIOFOCUS_GAIN
                    val audioStream = AudioManager.STREAM_VOICE_CALL
                    // Requests gain focus on the voice-call stream, with the listener returned by
                    // task.b_2(). Any exception, including a failed system-service cast, is logged
                    // and swallowed.
                    audioManager.requestAudioFocus(task.b_2(), audioStream, focusGain)
                } catch (e: Exception) {
                    OpenpathLogging.e("error requesting audio focus")
                }
                return
            }
            else -> {
                val renderer = first as VideoFileRenderer
                val frame = second as VideoFrame
                VideoFileRenderer.`$r8$lambda$_agb7Vl_mhBJiQxUOrjs9jd1PM4`(renderer, frame)
                return
            }
        }
    }
}
