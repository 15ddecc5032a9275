/*
 * Maps a Resource into the live data a switchMap caller should observe.
 */
package app.devices.callbacks

import androidx.arch.core.util.Function
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

class DoorAccessResultFunction(private val repository: DeviceRepository, private val id: Long) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any {
        val resource = input as Resource<*>
        val data = resource.data as List<*>?
        if (resource.status == Status.ERROR) {
            // ERROR wins even if data is present: the error goes into doorAccessLiveData with null
            // data, defaulting a missing code to UNKNOWN_ERROR_CODE.
            repository.doorAccessLiveData.value = Resource.error(
                resource.message,
                null,
                resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
        } else if (data != null) {
            return Transformations.switchMap(
                repository.saltoSvnService.getDoorAccessList(id),
                DoorAccessListFunction(repository, data))
        }
        // LOADING, or any non-error status with null data, returns doorAccessLiveData unchanged.
        return repository.doorAccessLiveData
    }
}
