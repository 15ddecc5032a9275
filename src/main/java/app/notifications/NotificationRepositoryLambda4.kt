/*
 * Acts as a Function for LiveData transformations, in one of two modes fixed by the constructor
 * used. With a NotificationRepository it turns a resident-id resource into the history LiveData
 * from a new NotificationHistoryLoader, or writes an error into `data`. With a ResidencyRepository
 * it hands an API response to ResidencyLambda14 on the disk executor. Both return a LiveData.
 */
package app.notifications

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.notification.Notification
import app.residency.lambda.ResidencyLambda14
import app.residency.lambda.ResidencyRepository
import app.api.ApiResponse

class NotificationRepositoryLambda4 private constructor(
    private val data: MutableLiveData<Any?>,
    private val second: Any,
    private val classId: Int,
) : Function<Any?, Any?> {

    /**
     * The public constructors fix classId: 1 for a ResidencyRepository and 0 for a
     * NotificationRepository.
     */
    constructor(data: MutableLiveData<Any?>, repository: ResidencyRepository) : this(data, repository, 1)

    constructor(data: MutableLiveData<Any?>, repository: NotificationRepository) : this(data, repository, 0)

    override fun apply(t: Any?): Any? {
        when (classId) {
            0 -> {
                val liveData = data
                val repository = second as NotificationRepository
                val resource = t as Resource<Long>
                val residentId = resource.data
                return when {
                    resource.status == Status.SUCCESS && residentId != null ->
                        NotificationHistoryLoader(repository, residentId, repository.executors).asLiveData()
                    resource.status == Status.ERROR -> {
                        // Writes an error with an empty notification list into `data` and returns
                        // it. setValue requires the main thread.
                        liveData.value = Resource.ofError(
                            resource.message,
                            emptyList<Notification>(),
                            resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )

                        liveData
                    }
                    else -> {
                        // Loading, or success without an id, returns `data` unchanged.
                        liveData
                    }
                }
            }
            else -> {
                val repository = second as ResidencyRepository
                val apiResponse = t as ApiResponse<*>
                // Hands `data` and the response to ResidencyLambda14 on diskIO and returns `data`
                // at once, before that work has run.
                repository.executors.diskIO().execute(ResidencyLambda14(data, apiResponse, repository))
                return data
            }
        }
    }
}
