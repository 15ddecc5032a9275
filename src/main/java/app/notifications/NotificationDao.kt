package app.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.notification.Notification

/**
 * The stored notification history (in memory for the app's lifetime), newest first as the server
 * sent it. Writes may come from any thread; loadAll observers see every change.
 */
class NotificationDao {

    private val notifications = LinkedHashMap<Long, Notification>()

    private val all = MutableLiveData<List<Notification>>()

    fun deleteAll() = change { notifications.clear() }

    fun insertAll(items: List<Notification>) = change { items.forEach { notifications[it.id] = it } }

    /** Marks the notifications whose ids are in ids as read. */
    fun markAsRead(ids: List<*>) = change {
        ids.forEach { id ->
            val notification = notifications[id as Long]
            if (notification != null) {
                notifications[id] = notification.copy(read = true)
            }
        }
    }

    fun loadAll(): LiveData<List<Notification>> {
        if (all.value == null) {
            all.postValue(synchronized(notifications) { notifications.values.toList() })
        }
        return all
    }

    private fun change(block: () -> Unit) {
        val snapshot = synchronized(notifications) {
            block()
            notifications.values.toList()
        }
        all.postValue(snapshot)
    }
}
