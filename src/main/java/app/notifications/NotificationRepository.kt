package app.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.api.ApiErrorResponse
import app.executors.AppExecutors
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.notification.Notification
import com.sollarix.core.service.NotificationService
import com.sollarix.core.service.request.NotificationHistoryReadBody

/**
 * The resident's smart-home notification history: loaded from the server into the local store,
 * and marked as read.
 */
class NotificationRepository(
    val executors: AppExecutors,
    private val service: NotificationService,
    val notificationDao: NotificationDao = NotificationDao()
) {

    fun notificationStore(): NotificationDao = notificationDao

    fun notificationService(): NotificationService = service

    /** The resident's history: the stored entries (LOADING), then the server's (SUCCESS or ERROR). */
    fun getNotificationHistory(residentId: Long): LiveData<Resource<List<Notification>>> =
        NotificationHistoryLoader(this, residentId, executors).asLiveData()

    /**
     * The history of the resident a LiveData gives (e.g. ResidencyRepository.getResidencyId()); an
     * error of that id becomes an error with an empty list.
     */
    @Suppress("UNCHECKED_CAST")
    fun getNotificationHistory(residentId: LiveData<Resource<Long>>): LiveData<Resource<List<Notification>>> {
        val data = MutableLiveData<Any?>()
        val function = NotificationRepositoryLambda4(data, this)
        return residentId.switchMap { function.apply(it) as LiveData<Any?> } as LiveData<Resource<List<Notification>>>
    }

    /**
     * Marks the notifications as read on the server, then locally: success(true) once both are
     * done; ERROR with the server's message otherwise.
     */
    fun markAsRead(notificationIds: List<Long>): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Resource<Boolean>>()
        return service.markNotificationsRead(NotificationHistoryReadBody(notificationIds, true)).switchMap { response ->
            if (response is ApiErrorResponse) {
                data.value = Resource.ofError(response.errorMessage, false, response.errorCode)
            } else {
                executors.diskIO().execute(NotificationRepositoryLambda8(this, notificationIds, data))
            }
            data
        }
    }
}
