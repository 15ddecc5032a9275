/*
 * A Runnable whose `classId` selects one of five jobs. With 0 it pushes local notification
 * preference changes to the server, one blocking call per preference. With 1 it hands a RUM event
 * to the monitor's root scope. With 2 it calls an event handler, and with 3 it fills a pending
 * routine with a motion trigger. Any other value reports sent BLE data to a write request's value
 * callback.
 */
package app.notifications

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.datadog.android.rum.internal.domain.scope.RumRawEvent
import com.datadog.android.rum.internal.monitor.DatadogRumMonitor
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.notification.NotificationPreference
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.trigger.PendingFeatureTypeTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType
import com.sollarix.core.service.request.NotificationPreferenceCreateBody
import com.sollarix.core.service.request.NotificationPreferenceUpdateBody
import java.util.concurrent.Executor
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.data.Data
import timber.log.Timber

class NotificationRepositoryLambda2(
    private val classId: Int,
    private val first: Any,
    private val second: Any,
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val preferences = first as List<NotificationPreference>
                val repository = second as NotificationRepository

                for (preference in preferences) {
                    // The local row decides create or update. A preference whose notifyType has no
                    // stored row is created; otherwise the existing server record is updated by
                    // preference.id.
                    val daoPref = repository.preferenceDao.findByNotifyType(preference.notifyType)
                    val response = try {
                        if (daoPref == null) {
                            repository.api.createPreference(
                                NotificationPreferenceCreateBody(
                                    preference.residentId,
                                    preference.notifyType.name,
                                    preference.email,
                                    preference.push
                                )
                            )
                        } else {
                            repository.api.updatePreference(
                                preference.id,
                                NotificationPreferenceUpdateBody(
                                    preference.notifyType.name,
                                    preference.email,
                                    preference.push
                                )
                            )
                        }.execute()
                    } catch (e: Exception) {
                        Timber.e(e.message ?: "Unknown error.")
                        // An exception ends the whole run, and preferences later in the list are
                        // not sent.
                        return
                    }

                    val responsePref = response.body()

                    // A non-success status or an empty body is logged and stops the loop. Only
                    // preferences handled before it keep their server results.
                    if (response.isSuccessful && responsePref != null) {
                        // Stores the preference the server returned, not the one sent.
                        repository.preferenceDao.insert(NotificationPreference(responsePref))
                    } else {
                        Timber.e(response.errorBody()?.string() ?: "Unknown error")
                        break
                    }
                }
                return
            }
            1 -> {
                val monitor = first as DatadogRumMonitor
                val event = second as RumRawEvent
                // Locks on rootScope, so event handling and the debug-listener update happen as
                // one step. The keep-alive runnable is scheduled after KEEP_ALIVE_MS once the lock
                // is released.
                synchronized(monitor.rootScope) {
                    monitor.rootScope.handleEvent(event, monitor.writer)
                    monitor.notifyDebugListenerWithState()
                }
                monitor.handler.postDelayed(monitor.keepAliveRunnable, DatadogRumMonitor.KEEP_ALIVE_MS)
                return
            }
            2 -> {
                val entry = first as Map.Entry<EventHandler<Any?>, Executor>
                val event = second as Event<Any?>
                // Only the handler in the entry's key is used. The executor in its value is
                // ignored here, so the handler runs on whatever thread runs this Runnable.
                entry.key.handle(event)
                return
            }
            3 -> {
                val pendingRoutine = first as PendingRoutine
                val mutableLiveData = second as MutableLiveData<Resource<PendingRoutine>>
                // Builds a single trigger whose arguments are fixed here. It replaces any
                // feature-type triggers the routine had.
                val pendingFeatureTypeTrigger = PendingFeatureTypeTrigger(
                    null, "motion", 1.0f, false, "EQ"
                )

                pendingRoutine.setRoutineTriggerTypeField(RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED)
                pendingRoutine.setFeatureTypeTriggers(listOf(pendingFeatureTypeTrigger))

                // postValue can be called from a background thread, and the update reaches
                // observers later on the main thread.
                mutableLiveData.postValue(Resource.ofSuccess(pendingRoutine))
                return
            }
            else -> {
                val request = first as WriteRequest
                val device = second as BluetoothDevice
                // Send callback.
                val valueCallback = request.valueCallback
                if(valueCallback != null) {
                    try {
                        (valueCallback as DataSentCallback).onDataSent(device, Data(request.data))
                    }
                    catch (e: Throwable) {
                        Log.e(Request.TAG, "Exception in Value callback", e)
                    }
                }
                return
            }
        }
    }
}
