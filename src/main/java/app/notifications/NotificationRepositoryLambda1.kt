/*
 * A Runnable whose `classId` picks one of two tasks. With 0 it deletes notification history
 * entries on the server, then removes them locally and reports the outcome on an optional
 * LiveData. Any other value reports a written packet to a BLE write request's progress callback.
 */
package app.notifications

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.service.request.NotificationHistoryDeleteBody
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.callback.WriteProgressCallback

class NotificationRepositoryLambda1(
    private val first: Any,
    private val second: Any,
    private val classId: Int,
    private val third: Any?,
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val repository = first as NotificationRepository
                val ids = second as List<*>
                // The result LiveData may be null, and then every outcome is computed but nothing
                // is posted.
                val store = third as MutableLiveData<Resource<Boolean>>?

                val response = try {
                    // execute() is a blocking call, so this branch must run off the main thread. A
                    // thrown exception posts an error whose data is false.
                    repository.api.deleteHistory(NotificationHistoryDeleteBody(ids)).execute()
                } catch (e: Exception) {
                    store?.postValue(
                        Resource.ofError(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    )
                    return
                }

                if (response.isSuccessful) {
                    // Local rows are removed only after an HTTP success, on the diskIO executor.
                    // The success is posted right away, so an observer can see it before the local
                    // delete has run.
                    repository.executors.diskIO().execute(
                        NotificationRepositoryLambda6(0, repository, ids)
                    )
                    store?.postValue(Resource.ofSuccess(true))
                } else {
                    // The error body text, if any, becomes the error message.
                    store?.postValue(
                        Resource.ofError(response.errorBody()?.string(), false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    )
                }
                return
            }
            else -> {
                val request = first as WriteRequest
                val device = second as BluetoothDevice
                val value = third as ByteArray
                // Notify progress callback.
                val progressCallback: WriteProgressCallback? = request.progressCallback
                if (progressCallback != null) {
                    try {
                        // Passes request.count along with the packet. Anything the callback throws
                        // is logged and not rethrown.
                        progressCallback.onPacketSent(device, value, request.count)
                    } catch (e: Throwable) {
                        Log.e(Request.TAG, "Exception in Progress callback", e)
                    }
                }
                return
            }
        }
    }
}
