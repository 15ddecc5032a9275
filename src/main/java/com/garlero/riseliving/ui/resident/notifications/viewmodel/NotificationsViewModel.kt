/*
 * Exposes notification pages, fetched through the injected repository, as LiveData for the UI.
 * Each getNotificationsList call replaces the stored LiveData with the instance the repository
 * returns. Observers attached to an earlier instance therefore do not receive later results.
 */
package com.garlero.riseliving.ui.resident.notifications.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.ui.resident.notifications.repository.NotificationsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val notificationsRepository: NotificationsRepository
) : ViewModel() {

    /**
     * Holds whichever LiveData the most recent fetch returned. Before any fetch, it is an empty
     * instance.
     */
    var mutableValetDetailsResponseLiveData = MutableLiveData<NotificationsRecentResponse>()

    /**
     * The page, limit and fromRefresh values are forwarded to the repository unchanged.
     * fromRefresh defaults to false, and limit may be null.
     */
    fun getNotificationsList ( page: Int,
                               limit: String?,
                               fromRefresh: Boolean = false) : MutableLiveData<NotificationsRecentResponse> {
        mutableValetDetailsResponseLiveData = notificationsRepository.getNotificationsListAll(
            page, limit, fromRefresh
        )
        return mutableValetDetailsResponseLiveData
    }

}
