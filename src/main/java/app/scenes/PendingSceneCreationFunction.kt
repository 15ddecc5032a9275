/*
 * Handles the response to creating a scene from a pending scene. On success it builds the Scene
 * from the response body and requests creation of the pending scene's actions under the new
 * scene's id, then chains to SceneCreatedFunction. Any other response publishes an error whose
 * data is false. The returned LiveData is either data itself or the switchMap chain, so the caller
 * observes the final result of both network steps.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.Transformations
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.response.SceneResponse

internal class PendingSceneCreationFunction(
    private val repository: SceneRepository,
    private val scene: PendingScene,
    private val data: MutableLiveData<Any?>
) : Function<ApiResponse<*>, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(input: ApiResponse<*>): Any? {
        var sceneCreationLiveData =
            data as LiveData<Any?>
        when (input) {
            is ApiSuccessResponse -> {
                // The body must be a SceneResponse; any other type throws here.
                val sceneResponse = input.body as SceneResponse
                val scene = Scene(sceneResponse)
                // The actions are created under the id the server returned, paired with the
                // actions held by the pending scene.
                val pendingSceneActionCreation =
                    repository.pendingSceneActionApi.createPendingSceneActionsForScene(scene.id, this.scene.actions)
                sceneCreationLiveData =
                        Transformations.switchMap(pendingSceneActionCreation,
                            SceneCreatedFunction(repository, data, scene, sceneResponse))
            }
            else ->
                data.value = Resource.ofError(msg = (input as? ApiErrorResponse<*>)?.errorMessage,
                    data = false,
                    errorCode = (input as? ApiErrorResponse<*>)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        return sceneCreationLiveData
    }
}
