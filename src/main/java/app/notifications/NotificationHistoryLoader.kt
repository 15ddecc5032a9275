/*
 * Loads a resident's notification history through NetworkBoundResource. The local store is read by
 * loadFromDb. shouldFetch returns true whatever is cached, so every load calls the history
 * endpoint for residentId. saveCallResult then replaces the stored notifications with the
 * converted server list.
 */
package app.notifications

import androidx.lifecycle.LiveData
import com.sollarix.core.model.notification.Notification
import com.sollarix.core.service.response.NotificationResponse
import app.observers.AppExecutors
import app.observers.NetworkBoundResource
import app.api.ApiResponse

class NotificationHistoryLoader(
    private val repository: NotificationRepository,
    private val residentId: Long,
    e: AppExecutors,
) : NetworkBoundResource<List<Notification>, List<NotificationResponse>>(e) {
    override fun saveCallResult(item: List<NotificationResponse>) {
        val ns = repository
        // Clears the store before inserting, so afterwards it holds exactly the notifications from
        // this response. An empty response leaves the store empty.
        ns.notificationStore().deleteAll()
        ns.notificationStore().insertAll(item.map { Notification(it) })
    }

    override fun createCall(): LiveData<ApiResponse<List<NotificationResponse>>> {
        return repository.notificationService().getNotificationHistory(residentId)
    }

    override fun shouldFetch(data: List<Notification>?): Boolean = true

    override fun loadFromDb(): LiveData<List<Notification>> {
        return repository.notificationStore().loadAll()
    }
}
