/*
 * Handles the second step of scene creation. Whatever the outcome of creating the pending actions,
 * it schedules SceneCreationRunnable on the disk-IO executor with that outcome. It then returns
 * the shared LiveData, which the runnable posts its result to later.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.response.SceneResponse

internal class SceneCreatedFunction(
    private val repository: SceneRepository,
    private val sceneCreationLiveData: MutableLiveData<Any?>,
    private val scene: Scene,
    private val response: SceneResponse
) : Function<Boolean, MutableLiveData<Any?>> {

    override fun apply(pendingActionsCreated: Boolean): MutableLiveData<Any?> {
        repository.appExecutors.diskIO().execute(SceneCreationRunnable(sceneCreationLiveData, scene, response, repository, pendingActionsCreated))
        return sceneCreationLiveData
    }
}
