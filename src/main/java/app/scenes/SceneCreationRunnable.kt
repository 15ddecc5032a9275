/*
 * Stores a newly created scene and its feature actions on a background thread, then posts the
 * outcome to the shared LiveData.
 */
package app.scenes

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.action.SceneAction
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.response.SceneResponse

internal class SceneCreationRunnable(
    private val data: MutableLiveData<Any?>,
    private val scene: Scene,
    private val response: SceneResponse,
    private val repository: SceneRepository,
    private val actionCreationSuccess: Boolean
) : Runnable {

    override fun run() {
        repository.sceneDao.insert(scene)
        repository.featureStore.replaceAll(response.featureActions.map { SceneAction(it) })
        // The scene is kept either way. A false flag yields an error Resource whose data is true,
        // which tells observers the scene exists even though some of its actions failed.
        data.postValue(if (actionCreationSuccess) {
            Resource.ofSuccess(true)
        } else {
            Resource.ofError("Scene created, but some actions were unable to be created.", true, SollarixErrorCode.UNKNOWN_ERROR_CODE)
        })
    }
}
