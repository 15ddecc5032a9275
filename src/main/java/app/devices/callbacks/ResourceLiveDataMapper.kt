/*
 * Maps an incoming value onto the given live data and returns that same live data, so it fits a
 * switchMap function. classId 0 turns an ApiResponse of door access responses into a list of
 * SaltoSvnDoorAccess; any other value turns a Resource holding a Residency into a resource holding
 * its id. Values are assigned, not posted, so apply must run on the main thread.
 */
package app.devices.callbacks

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.model.saltosvn.SaltoSvnDoorAccess
import com.sollarix.core.service.response.SaltoSvnDoorAccessResponse

class ResourceLiveDataMapper(private val liveData: MutableLiveData<*>, private val classId: Int) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any {
        @Suppress("UNCHECKED_CAST")
        val data = liveData as MutableLiveData<Any?>
        return when (classId) {
            0 -> {
                val response = input as ApiResponse<*>
                val resource: Resource<*>
                if (response is ApiSuccessResponse<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val doorAccessResponses = response.body as Iterable<SaltoSvnDoorAccessResponse>
                    val doorAccessList = doorAccessResponses.map { SaltoSvnDoorAccess(it) }
                    resource = Resource.success(doorAccessList)
                } else {
                    // Other responses leave the live data untouched
                    if (response !is ApiErrorResponse<*>) {
                        return data
                    }
                    // An error carries an empty list as data, not null.
                    resource = Resource.error(response.errorMessage, emptyList<SaltoSvnDoorAccess>(), response.errorCode)
                }
                data.value = resource
                data
            }
            else -> {
                val resource = input as Resource<*>
                val residency = resource.data as Residency?
                val result: Resource<*>
                // SUCCESS with a null residency is not an error: SUCCESS(null) fails this test, is
                // not ERROR, and returns data unchanged, as LOADING does.
                if (resource.status == Status.SUCCESS && residency != null) {
                    result = Resource.success(residency.id)
                } else {
                    if (resource.status != Status.ERROR) {
                        return data
                    }
                    // The error resource carries null data and falls back to UNKNOWN_ERROR_CODE
                    // when no code is set.
                    result = Resource.error<Any>(
                        resource.message,
                        null,
                        resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                data.value = result
                data
            }
        }
    }
}
