/*
 * Builds a preview of a scene with its pending edits applied. It takes the stored scene actions,
 * drops those overridden by a pending action or deletion, appends the pending actions' values, and
 * asks the feature repository to apply the resulting feature-value pairs. ApiEventHandler maps
 * that result into a success Resource posted on data. An error input is published on data
 * directly.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.model.action.PendingSceneActionDeletion
import com.sollarix.core.model.scene.SceneWithActions

internal class ScenePreviewMergeFunction(
    private val data: MutableLiveData<Any?>,
    private val pendingSceneActions: List<PendingSceneAction>,
    private val repository: SceneRepository,
    private val pendingSceneActionDeletions: List<PendingSceneActionDeletion>
) : Function<Resource<SceneWithActions>, Any?> {

    override fun apply(input: Resource<SceneWithActions>): Any? {
        // Starts as data, so a loading input or a success with no payload returns data untouched.
        var LiveDataSource: LiveData<Any?> = data
        val sceneWithActions = input.data
        when {
            // Stored actions replaced by a pending action or deletion are left out of the preview
            input.status != Status.ERROR -> if (sceneWithActions != null) {
                LiveDataSource = Transformations.switchMap(repository.featureRepository.updateFeatureValues(
                        sceneWithActions.actions.filter {
                            // A stored action is dropped if a pending action targets its feature
                            // or a pending deletion targets its device. For example, a stored
                            // action on device 5 is removed when any deletion names device 5,
                            // whatever its feature.
                            pendingSceneActions.none { pending ->
                                pending.featureId == it.feature
                            } && pendingSceneActionDeletions.none { deletion ->
                                deletion.deviceId == it.device
                            }
                        }.run {
                            ArrayList<Pair<Long, Float>>().apply {
                                addAll(map {
                                    // A stored action without a feature id is sent as -1.
                                    Pair(it.feature ?: -1L, it.value)
                                })
                                // Stored actions sharing a pending feature were filtered out
                                // above, so for such features the list carries the pending value
                                // instead of the stored one.
                                addAll(pendingSceneActions.map {
                                    Pair(it.featureId, it.value)
                                })
                            }
                        }),
                    ApiEventHandler(data))
            }
            // The error keeps the input's message, carries null data and falls back to
            // UNKNOWN_ERROR_CODE. It is set synchronously, on the main thread.
            input.status == Status.ERROR -> data.value = Resource.ofError(input.message, null, errorCode = input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        return LiveDataSource
    }
}
