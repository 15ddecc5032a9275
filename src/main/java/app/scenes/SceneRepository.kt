package app.scenes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.api.ApiEmptyResponse
import app.assortments.AssortmentRepository
import app.assortments.SceneAssortmentRunnable
import app.executors.AppExecutors
import app.util.Transformations
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.SceneService
import com.sollarix.core.service.request.SceneBody

/**
 * The resident's smart-home scenes: loads a building's scenes (stored locally, refreshed from the
 * server), in the resident's order or for one unit; creates, runs, reorders and deletes scenes.
 * Every result is a LiveData of a [Resource] (or of a flag), with ERROR carrying the server's
 * message and error code.
 */
class SceneRepository(
    val appExecutors: AppExecutors,
    val sceneApi: SceneService,
    val assortmentRepository: AssortmentRepository,
    val sceneDao: SceneDao = SceneDao(),
    val featureStore: SceneActionDao = SceneActionDao()
) {

    val pendingSceneActionApi = PendingSceneActionApi(sceneApi)

    /** The scenes of a building in the resident's order (getScenesForBuilding). */
    val sceneActionsLiveData = MutableLiveData<Any?>()

    /** The scenes of one unit (getScenesForUnit). */
    val scenesLiveData = MutableLiveData<Any?>()

    /** The unit whose scenes scenesLiveData shows; null shows the whole building. */
    @Volatile
    var unitId: Long? = null

    /** The building's scenes, sorted as the resident ordered them. */
    @Suppress("UNCHECKED_CAST")
    fun getScenesForBuilding(buildingId: Long): LiveData<Resource<List<Scene>>> =
        Transformations.switchMap(MutableLiveData(Resource.ofSuccess(buildingId)),
            ScenesByBuildingFunction(sceneActionsLiveData, this)) as LiveData<Resource<List<Scene>>>

    /** The same for the building id a LiveData gives (e.g. ResidencyRepository.getBuildingId()). */
    @Suppress("UNCHECKED_CAST")
    fun getScenesForBuilding(buildingId: LiveData<Resource<Long>>): LiveData<Resource<List<Scene>>> =
        Transformations.switchMap(buildingId, ScenesByBuildingFunction(sceneActionsLiveData, this)) as LiveData<Resource<List<Scene>>>

    /** The scenes of unitId in buildingId (server order). */
    @Suppress("UNCHECKED_CAST")
    fun getScenesForUnit(unitId: Long, buildingId: Long): LiveData<Resource<List<Scene>>> {
        this.unitId = unitId
        return Transformations.switchMap(MutableLiveData(Resource.ofSuccess(buildingId)),
            ScenesForUnitFunction(scenesLiveData, this)) as LiveData<Resource<List<Scene>>>
    }

    /**
     * Creates the scene, then its actions; the stored scene follows. Success(true) when all went
     * through; ERROR with data true when the scene was created but some actions were not.
     */
    @Suppress("UNCHECKED_CAST")
    fun createScene(pendingScene: PendingScene): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Any?>()
        val function = PendingSceneCreationFunction(this, pendingScene, data)
        return sceneApi.createScene(SceneBody(pendingScene.unit, pendingScene.name, pendingScene.backgroundPhoto))
            .switchMap { response -> function.apply(response) as LiveData<Any?> } as LiveData<Resource<Boolean>>
    }

    /** Runs the scene on the server: true once it was set. */
    fun runScene(sceneId: Long): LiveData<Boolean> {
        val sceneWasSet = MutableLiveData<Boolean>()
        return sceneApi.setScene(sceneId).switchMap { response ->
            sceneWasSet.value = response is ApiEmptyResponse
            sceneWasSet
        }
    }

    /** Deletes the scene on the server, then locally: true once deleted. */
    fun deleteScene(sceneId: Long): LiveData<Boolean> =
        Transformations.switchMap(sceneApi.deleteScene(sceneId),
            SceneDeleteResponseFunction(this, MutableLiveData(), sceneId))

    /**
     * Stores a new order of the building's scenes; once the server accepted it, the sorted scene
     * list (getScenesForBuilding) follows the new order.
     */
    fun reorderScenes(buildingId: Long, sortedSceneIds: List<Long>): LiveData<Resource<Assortment>> {
        val update = assortmentRepository.updateSceneAssortment(buildingId, sortedSceneIds)
        return update.switchMap { resource ->
            if (resource.status == com.sollarix.core.livedata.api.Status.SUCCESS) {
                appExecutors.diskIO().execute(SceneAssortmentRunnable(resource.data, sceneDao.getAllNow(), 2, this))
            }
            MutableLiveData(resource)
        }
    }
}

/** The scenes in the order of assortment; scenes it does not list come last, in their order. */
internal fun List<Scene>.sortedByAssortment(assortment: Assortment?): List<Scene> {
    if (assortment == null) return this
    return sortedWith(SceneOrderComparator<Scene>(nullsLast(naturalOrder()), assortment.positions()))
}
