package app.assortments

import app.scenes.SceneRepository
import app.scenes.sortedByAssortment
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.scene.Scene

/**
 * Runs on the disk executor: puts the scenes in the resident's order (scenes the assortment does
 * not list come last, in the server's order) and posts them on the repository's sorted-scenes
 * LiveData. classId tells the caller (2 = the scene list of a building).
 */
class SceneAssortmentRunnable(
    private val assortment: Assortment?,
    private val scenes: List<Scene>,
    private val classId: Int,
    private val repository: SceneRepository
) : Runnable {

    override fun run() {
        repository.sceneActionsLiveData.postValue(Resource.ofSuccess(scenes.sortedByAssortment(assortment)))
    }
}
