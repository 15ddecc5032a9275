/*
 * Runs one of three deferred jobs chosen by classId. 0 stores a moved device and posts whether
 * that worked. 1 logs a trace metric with the app's process state through the transport manager.
 * Any other value fills in a pending routine's trigger fields and posts it. The secondary
 * constructor builds the third kind, placing the live data second and the trigger third.
 */
package app.devices.callbacks

import androidx.lifecycle.MutableLiveData
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.perf.v1.TraceMetric
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType
import com.sollarix.core.service.response.DeviceResponse
import retrofit2.Response

class TaskRunnable(
    private val first: Any?,
    private val second: Any?,
    private val classId: Int,
    private val third: Any?,
) : Runnable {

    /**
     * Passes classId 2, though any value other than 0 and 1 selects the same branch.
     */
    constructor(
        pendingRoutine: PendingRoutine,
        trigger: PendingRoutineTrigger?,
        deviceTriggerForPendingRoutineLiveData: MutableLiveData<*>,
    ) : this(pendingRoutine, deviceTriggerForPendingRoutineLiveData, 2, trigger)

    override fun run() {
        when (classId) {
            0 -> {
                val response = first as Response<*>
                @Suppress("UNCHECKED_CAST")
                val deviceMovedLiveData = second as MutableLiveData<Boolean>
                val repository = third as DeviceRepository
                val deviceResponse = response.body() as DeviceResponse?
                val moved: Boolean
                // A 2xx response with an empty body still posts false, and nothing is stored.
                if (response.isSuccessful && deviceResponse != null) {
                    repository.storeDevice(deviceResponse)
                    moved = true
                } else {
                    moved = false
                }
                deviceMovedLiveData.postValue(moved)
            }
            1 -> {
                val manager = first as TransportManager
                val metric = second as TraceMetric
                val state = third as ApplicationProcessState
                manager.syncLog(PerfMetric.newBuilder().setTraceMetric(metric), state)
            }
            else -> {
                val pendingRoutine = first as PendingRoutine
                val trigger = third as PendingRoutineTrigger?
                @Suppress("UNCHECKED_CAST")
                val liveData = second as MutableLiveData<Resource<PendingRoutine>>
                // The passed routine is changed in place and that same object is posted, so other
                // holders of it see the new trigger type.
                pendingRoutine.routineTriggerTypeField = RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED
                // A null trigger gives an empty list rather than a list holding null.
                pendingRoutine.triggerList = if (trigger != null) listOf(trigger) else emptyList()
                pendingRoutine.featureTypeTriggers = emptyList()
                liveData.postValue(Resource.success(pendingRoutine))
            }
        }
    }
}
