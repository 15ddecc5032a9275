/*
 * Receives a loaded scene list. A success with data schedules SceneCacheRunnable on the disk-IO
 * executor for the building, an error is published on the repository's scenesLiveData, and loading
 * changes nothing. scenesLiveData is returned in every case.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import app.cache.SceneCacheRunnable
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.scene.Scene

internal class ScenesLoadedFunction(
    private val repository: SceneRepository,
    private val buildingId: Long
) : Function<Resource<List<Scene>>, LiveData<Any?>> {

    override fun apply(input: Resource<List<Scene>>): LiveData<Any?> {
        val scenes = input.data
        // A success whose data is null is ignored, just like loading.
        if (input.status == Status.SUCCESS && scenes != null) {
            repository.appExecutors.diskIO().execute(SceneCacheRunnable(repository, buildingId, scenes, 1))
        } else if (input.status == Status.ERROR) {
            // The error carries null data and falls back to UNKNOWN_ERROR_CODE; setValue requires
            // the main thread.
            repository.scenesLiveData.value = Resource.ofError(input.message, null, errorCode = input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        return repository.scenesLiveData
    }
}
