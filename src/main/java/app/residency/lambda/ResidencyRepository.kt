package app.residency.lambda

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.executors.AppExecutors
import app.notifications.NotificationRepositoryLambda4
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.service.ResidencyService

/**
 * The signed-in account's residencies (resident of a unit in a building): fetched from the server
 * and kept; the current residency gives the resident, unit and building ids the other smart-home
 * repositories work on.
 */
class ResidencyRepository(
    val executors: AppExecutors,
    private val residencyService: ResidencyService
) {

    private val residencies = ArrayList<Residency>()

    fun storeResidencies(items: List<Residency>) = synchronized(residencies) {
        residencies.clear()
        residencies.addAll(items)
    }

    /** The first stored residency that is not suspended. */
    fun currentResidency(): Residency? = synchronized(residencies) { residencies.firstOrNull { !it.suspended } }

    /** Fetches the residencies and emits the current one. */
    @Suppress("UNCHECKED_CAST")
    fun getResidency(): LiveData<Resource<Residency>> {
        val data = MutableLiveData<Any?>()
        val function = NotificationRepositoryLambda4(data, this)
        return residencyService.fetchResidencies()
            .switchMap { response -> function.apply(response) as LiveData<Any?> } as LiveData<Resource<Residency>>
    }

    /** The current resident's id (the notification history's resident). */
    fun getResidencyId(): LiveData<Resource<Long>> = idOf { it.id }

    fun getUnitId(): LiveData<Resource<Long>> = idOf { it.unit }

    fun getBuildingId(): LiveData<Resource<Long>> = idOf { it.buildingId }

    private fun idOf(id: (Residency) -> Long): LiveData<Resource<Long>> = getResidency().map { resource ->
        val residency = resource.data
        when {
            resource.status == Status.SUCCESS && residency != null -> Resource.ofSuccess(id(residency))
            resource.status == Status.ERROR ->
                Resource.ofError(resource.message, null, resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            else -> Resource.ofLoading(null)
        }
    }
}
