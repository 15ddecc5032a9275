/*
 * Marks the given notifications read in the local DAO, then posts a success to the optional
 * LiveData.
 */
package app.notifications

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.Resource

class NotificationRepositoryLambda8(
    private val repository: NotificationRepository,
    private val list: List<*>,
    private val data: MutableLiveData<Resource<Boolean>>?,
) : Runnable {
    override fun run() {
        repository.notificationDao.markAsRead(list)

        // Without a LiveData, the local update still happens and nothing is reported.
        if (data == null) return

        data.postValue(Resource.ofSuccess(true))
    }
}
