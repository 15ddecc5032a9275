/*
 * Handles the second step of the building scene load. A successful list triggers an assortment
 * fetch for the same building, and AssortmentResultFunction then combines it with these scenes. An
 * error goes to sceneActionsLiveData. Every case other than success returns sceneActionsLiveData
 * itself.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import app.util.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.scene.Scene

internal class ScenesSwitchFunction(
    private val repository: SceneRepository,
    private val buildingId: Long
) : Function<Resource<List<Scene>>, LiveData<Any?>> {

    override fun apply(input: Resource<List<Scene>>): LiveData<Any?> {
        val scenes = input.data
        // A success with null data falls through and returns the shared LiveData without changing
        // it.
        if (input.status == Status.SUCCESS && scenes != null) {
            return Transformations.switchMap(repository.assortmentRepository.getAssortment(buildingId),
                AssortmentResultFunction(repository, scenes))
        } else if (input.status == Status.ERROR) {
            repository.sceneActionsLiveData.value = Resource.ofError(input.message, null,
                errorCode = input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        return repository.sceneActionsLiveData
    }
}
