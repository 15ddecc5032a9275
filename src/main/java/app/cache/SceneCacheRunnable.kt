package app.cache

import app.scenes.SceneRepository
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.scene.Scene

/**
 * Runs on the disk executor once a building's scene list was loaded (and stored): posts the scenes
 * of the unit the repository shows (all scenes of the building when no unit is chosen) on the
 * repository's scenes LiveData. classId tells the caller (1 = scenes of a unit).
 */
class SceneCacheRunnable(
    private val repository: SceneRepository,
    private val buildingId: Long,
    private val scenes: List<Scene>,
    private val classId: Int
) : Runnable {

    override fun run() {
        val unitId = repository.unitId
        val unitScenes = if (unitId == null) scenes else scenes.filter { it.unit == unitId }
        repository.scenesLiveData.postValue(Resource.ofSuccess(unitScenes))
    }
}
