/*
 * A Runnable whose `classId` selects one of three jobs. With 0 it marks notification history
 * entries read on the server and then locally. With 1 it forwards a gauge request to GaugeManager.
 * Any other value orders scenes by an assortment and posts them to the scene repository's
 * LiveData.
 */
package app.notifications

import androidx.lifecycle.MutableLiveData
import com.google.firebase.perf.session.gauges.GaugeManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.request.NotificationHistoryReadBody
import app.scenes.SceneOrderComparator
import app.scenes.SceneRepository

class NotificationRepositoryLambda3(
    private val first: Any?,
    private val second: Any,
    private val classId: Int,
    private val third: Any?,
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val repository = first as NotificationRepository
                val ids = second as List<*>
                val store = third as MutableLiveData<Resource<Boolean>>?

                val response = try {
                    // The blocking call sends the ids with the read flag true. An exception posts
                    // an error with data false, if a LiveData was given.
                    repository.api.markAsRead(NotificationHistoryReadBody(ids, true)).execute()
                } catch (e: Exception) {
                    store?.postValue(
                        Resource.ofError(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                    return
                }

                if (response.isSuccessful) {
                    // On success, both the local update and the success post happen in
                    // NotificationRepositoryLambda8 on diskIO. An observer therefore sees success
                    // only after the local rows are marked read.
                    repository.executors.diskIO().execute(
                        NotificationRepositoryLambda8(repository, ids, store)
                    )
                } else {
                    store?.postValue(
                        Resource.ofError(response.errorBody()?.string(), false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    )
                }
                return
            }
            1 -> {
                val gaugeManager = first as GaugeManager
                val activityName = second as String
                val processState = third as ApplicationProcessState
                GaugeManager.`$r8$lambda$52iAQpA__vNEZc9caf87YWQMq_I`(gaugeManager, activityName, processState)
                return
            }
            else -> {
                val assortment = first as Assortment?
                val unsortedScenes = second as List<Scene>
                val repository = third as SceneRepository
                if (assortment != null) {
                    // Maps each id string to its position. For example, sortedIds ["7","3"] gives
                    // {"7"→0, "3"→1}. With scenes 3, 5 and 7, scene 5 is dropped because its id is
                    // not in the map. Scenes 3 and 7 are then ordered by SceneOrderComparator
                    // using that map and nullsLast().
                    val sortedIds = assortment.sortedIds.withIndex().associate { (index, id) -> id to index }
                    val sortedScenes = unsortedScenes
                        .filter { sortedIds.containsKey(it.id.toString()) }
                        .sortedWith(SceneOrderComparator(nullsLast(), sortedIds))
                    repository.sceneLiveData.postValue(Resource.ofSuccess(sortedScenes))
                } else {
                    // With no assortment, the repository gets a success with an empty list rather
                    // than an error.
                    repository.sceneLiveData.postValue(Resource.ofSuccess(emptyList()))
                }
                return
            }
        }
    }
}
