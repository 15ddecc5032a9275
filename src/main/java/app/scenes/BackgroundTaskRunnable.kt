/*
 * Runs one of three unrelated background jobs, picked by classId, with the three constructor
 * arguments cast to the types that job needs. Id 0 stores an updated scene and its feature
 * actions, then reports the scene id. Id 1 loads EmojiCompat metadata through a font-request
 * config. Every other id reports a sent packet to a BLE read request's progress callback. The
 * arguments must match the id, or run throws ClassCastException.
 */
package app.scenes

import android.util.Log
import androidx.emoji2.text.`EmojiCompatInitializer$BackgroundDefaultLoader$1`
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.action.SceneAction
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.response.SceneResponse
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.WaitForReadRequest
import android.bluetooth.BluetoothDevice
import java.util.concurrent.ThreadPoolExecutor

internal class BackgroundTaskRunnable(
    private val first: Any,
    private val second: Any,
    private val classId: Int,
    private val third: Any
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val updatedSceneResponse = first as SceneResponse
                val repository = second as SceneRepository
                val updatedSceneLiveData = third as MutableLiveData<Any?>

                val updatedScene = Scene(updatedSceneResponse)
                // The scene row is written and the feature actions replaced before the id is
                // posted, so an observer reacting to the success finds both already stored.
                repository.sceneDao.insert(updatedScene)
                repository.featureStore.replaceAll(updatedSceneResponse.featureActions.map { SceneAction(it) })
                // postValue is used because this runs on the disk-IO executor rather than the main
                // thread.
                updatedSceneLiveData.postValue(Resource.ofSuccess(updatedScene.id))
            }
            1 -> {
                val initializer = first as EmojiCompatInitializer.BackgroundDefaultLoader
                val loaderCallback = second as EmojiCompat.MetadataRepoLoaderCallback
                val executor = third as ThreadPoolExecutor
                try {
                    val config: FontRequestEmojiCompatConfig? = DefaultEmojiCompatConfig.create(initializer.mContext)
                    // A null config means no font provider was found. Throwing sends that case
                    // through the same catch path as any loader failure.
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    // Metadata loading continues on the given executor, and the wrapper receives
                    // both the caller's callback and that executor.
                    config.setLoadingExecutor(executor).metadataRepoLoader.load(`EmojiCompatInitializer$BackgroundDefaultLoader$1`(loaderCallback, executor))
                } catch (t: Throwable) {
                    // Any failure, including a missing provider, reaches the caller's callback
                    // once. After that, the executor accepts no new tasks.
                    loaderCallback.onFailed(t)
                    executor.shutdown()
                }
            }
            else -> {
                val r = first as WaitForReadRequest
                val device = second as BluetoothDevice
                val data = third as ByteArray
                // Nothing happens when no progress callback is set. r.count is passed as the
                // packet counter.
                r.progressCallback?.apply {
                    try {
                        onPacketSent(device, data, r.count)
                    } catch (t: Throwable) {
                        // Exceptions from the callback are logged and swallowed, so they never
                        // escape the runnable.
                        Log.e(Request.TAG, "Exception in Progress callback", t)
                    }
                }
            }
        }
    }
}
