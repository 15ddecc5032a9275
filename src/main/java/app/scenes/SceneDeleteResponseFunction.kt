/*
 * Turns a delete response into a Boolean. Only an ApiEmptyResponse counts as deleted, and only
 * that case schedules removal of the local row on the disk-IO executor.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import app.api.ApiEmptyResponse
import app.api.ApiResponse

internal class SceneDeleteResponseFunction(
    private val repository: SceneRepository,
    private val sceneWasDeletedLiveData: MutableLiveData<Boolean>,
    private val sceneId: Long
) : Function<ApiResponse<*>, MutableLiveData<Boolean>> {

    override fun apply(input: ApiResponse<*>): MutableLiveData<Boolean> {
        val sceneWasDeleted = input is ApiEmptyResponse
        if (sceneWasDeleted) {
            repository.appExecutors.diskIO().execute(SceneDeleteRunnable(repository, sceneId))
        }
        // This is set on the main thread at once, so observers can see true before the local row
        // is actually gone.
        sceneWasDeletedLiveData.value = sceneWasDeleted
        return sceneWasDeletedLiveData
    }
}
