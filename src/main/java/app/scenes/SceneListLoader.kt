/*
 * Loads a building's scenes through NetworkBoundResource. The local DAO is what observers see, and
 * the network list refreshes it on every load, because shouldFetch returns true whatever is
 * cached.
 */
package app.scenes

import androidx.lifecycle.LiveData
import app.api.ApiResponse
import app.executors.AppExecutors
import app.observers.NetworkBoundResource
import com.sollarix.core.model.action.SceneAction
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.response.SceneResponse

internal class SceneListLoader(
    private val repository: SceneRepository,
    private val buildingId: Long,
    appExecutors: AppExecutors
) : NetworkBoundResource<List<Scene>, List<SceneResponse>>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<List<SceneResponse>>> {
        return repository.sceneApi.fetchScenes(buildingId)
    }

    override fun shouldFetch(data: List<Scene>?) = true

    override fun saveCallResult(item: List<SceneResponse>) {
        // Clearing first makes the table mirror the server list exactly, so scenes removed on the
        // server vanish locally. An empty list leaves the table empty.
        repository.sceneDao.clear()
        item.forEach {
            repository.sceneDao.insert(Scene(it))
            // Feature actions are replaced once per scene, in list order.
            repository.featureStore.replaceAll(it.featureActions.map { actionResponse -> SceneAction(actionResponse) })
        }
    }

    override fun loadFromDb(): LiveData<List<Scene>> {
        return repository.sceneDao.getAll()
    }
}
