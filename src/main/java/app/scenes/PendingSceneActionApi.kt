package app.scenes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.api.ApiSuccessResponse
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.service.SceneService
import com.sollarix.core.service.request.ActionBody

/**
 * Creates the actions a new scene was composed with, one call per action.
 */
class PendingSceneActionApi(private val sceneService: SceneService) {

    /**
     * Emits once, after every call answered: true when all actions were created (also when there
     * were none), false when at least one failed.
     */
    fun createPendingSceneActionsForScene(sceneId: Long, actions: List<PendingSceneAction>): LiveData<Boolean> {
        val result = MediatorLiveData<Boolean>()
        if (actions.isEmpty()) {
            result.value = true
            return result
        }
        var answered = 0
        var allCreated = true
        actions.forEach { action ->
            val call = sceneService.createAction(ActionBody(sceneId, action.featureId, action.value))
            result.addSource(call) { response ->
                result.removeSource(call)
                answered++
                if (response !is ApiSuccessResponse) {
                    allCreated = false
                }
                if (answered == actions.size) {
                    result.value = allCreated
                }
            }
        }
        return result
    }
}
