/*
 * Turns an id result into a scene load. A successful, non-null id starts SceneListLoader for that
 * id and passes each list result to ScenesLoadedFunction, which caches the scenes. An error result
 * is written into data, while loading or a null id simply returns data.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

internal class ScenesForUnitFunction(
    private val data: MutableLiveData<Any?>,
    private val repository: SceneRepository
) : Function<Resource<Long>, LiveData<Any?>> {

    override fun apply(input: Resource<Long>): LiveData<Any?> {
        val buildingId = input.data
        return if (input.status == Status.SUCCESS && buildingId != null) {
            // Each successful id emission builds a fresh loader, and the switchMap stops observing
            // the previous one.
            Transformations.switchMap(SceneListLoader(repository, buildingId, repository.appExecutors).asLiveData(),
                ScenesLoadedFunction(repository, buildingId))
        } else if (input.status == Status.ERROR) {
            // The error carries null data and falls back to UNKNOWN_ERROR_CODE; setValue requires
            // the main thread.
            data.value = Resource.ofError(input.message, null, errorCode = input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            data
        } else {
            data
        }
    }
}
