/*
 * Reacts to an assortment load. Success schedules a disk-IO job that combines the assortment with
 * the given scenes, an error is published on the repository's scene-actions LiveData, and loading
 * does nothing. The same repository LiveData is returned in every case, so a switchMap over this
 * function keeps observing one source.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import app.assortments.SceneAssortmentRunnable
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.scene.Scene

class AssortmentResultFunction(
    private val repository: SceneRepository,
    private val scenes: List<Scene>
) : Function<Resource<Assortment>, LiveData<Any?>> {

    override fun apply(input: Resource<Assortment>): LiveData<Any?> {
        val assortment = input.data

        when (input.status) {
            // The assortment is passed on as is, even if it is null.
            Status.SUCCESS -> repository.appExecutors.diskIO().execute(SceneAssortmentRunnable(assortment, scenes, 2, repository))
            // A missing error code becomes UNKNOWN_ERROR_CODE. Because this uses setValue, it must
            // run on the main thread.
            Status.ERROR -> repository.sceneActionsLiveData.value = Resource.ofError(input.message, null,
                errorCode = input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            else -> Unit
        }

        return repository.sceneActionsLiveData
    }
}
