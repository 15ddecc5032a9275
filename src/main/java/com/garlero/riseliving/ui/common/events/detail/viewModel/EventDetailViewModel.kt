package com.garlero.riseliving.ui.common.events.detail.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.events.EventSurveyUserResponseOuter
import com.garlero.riseliving.network.apiHelper.Resource
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventDeleteResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.common.events.repository.EventDBRepository
import com.garlero.riseliving.ui.common.events.repository.EventRepository
import com.garlero.riseliving.ui.util.data.DBHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm
import javax.inject.Inject

/**
 * The event detail screen's data: the cached event, the event from the server, its occurrences,
 * its attendees, the user's RSVP and the owner's delete. Answers are handed on in the form the
 * screens read: the event (errorMessage set on failure), the occurrence list, and for an RSVP the
 * server's message (an empty text when it failed).
 */
@HiltViewModel
class EventDetailViewModel @Inject constructor(
    private val eventRepository: EventRepository,
    private val eventDBRepository: EventDBRepository
) : ViewModel() {

    /** For screens without Hilt (the default view model factory needs no arguments). */
    constructor() : this(Realm.getDefaultInstance())

    private constructor(realm: Realm) : this(
        EventRepository(App.instance, App.dataManager, App.appComponent.serverAPI),
        EventDBRepository(DBHelper(realm), realm)
    ) {
        ownedRealm = realm
    }

    private var ownedRealm: Realm? = null

    override fun onCleared() {
        ownedRealm?.close()
        ownedRealm = null
        super.onCleared()
    }

    private var eventId: String = ""
    private var eventResponse: LiveData<EventItem?>? = null

    /** Each call asks the server again for the event. */
    fun init(eventId: String) {
        this.eventId = eventId
        val result = MediatorLiveData<EventItem?>()
        result.addSource(eventRepository.getEventDetail(eventId)) { response ->
            result.value = response.eventData?.takeIf { response.errorMessage.isNullOrEmpty() }
                ?: EventItem().apply { errorMessage = response.errorMessage }
        }
        eventResponse = result
    }

    fun getEventResponse(): LiveData<EventItem?>? = eventResponse

    fun getEventCache(eventId: String): MutableLiveData<EventItem>? = eventDBRepository.getEventCache(eventId)

    /** The occurrences of the page; null when the page could not be had. */
    fun getEventOccurrences(eventId: String, pastOccurrenceDate: String, isAllDayEvent: Boolean, page: Int): LiveData<List<EventOccurrence>?>? {
        val result = MediatorLiveData<List<EventOccurrence>?>()
        result.addSource(eventRepository.getEventOccurrences(eventId, pastOccurrenceDate, isAllDayEvent, page)) { response ->
            result.value = if (response.errorMessage.isNullOrEmpty()) {
                response.eventOccurrenceData?.eventOccurrenceList ?: emptyList()
            } else {
                null
            }
        }
        return result
    }

    fun updateEventAttendanceStatus(request: EventAttendanceUpdateStatusRequest): LiveData<String?>? {
        val result = MediatorLiveData<String?>()
        result.addSource(eventRepository.updateEventAttendanceStatus(request)) { response ->
            result.value = if (response.errorMessage.isNullOrEmpty()) response.message ?: "" else ""
        }
        return result
    }

    fun updateEventOccurrenceAttendanceStatus(request: EventOccurrenceAttendanceUpdateStatusRequest): LiveData<String?>? {
        val result = MediatorLiveData<String?>()
        result.addSource(eventRepository.updateEventOccurrenceAttendanceStatus(request)) { response ->
            result.value = if (response.errorMessage.isNullOrEmpty()) response.message ?: "" else ""
        }
        return result
    }

    fun deleteEvent(eventId: String): LiveData<EventDeleteResponse>? = eventRepository.deleteEvent(eventId)

    /**
     * A page of the attendees, 20 a page. The repository's call takes a name search, not an
     * occurrence, so the whole event's attendees come back for an occurrence too.
     */
    fun getEventAttendingUserList(eventId: String, occurrenceId: String?, page: Int): LiveData<Resource<Pair<EventSurveyUserResponseOuter?, List<UsersId>?>>>? {
        val result = MediatorLiveData<Resource<Pair<EventSurveyUserResponseOuter?, List<UsersId>?>>>()
        result.value = Resource.loading()
        result.addSource(eventRepository.getEventAttendingUsers(eventId, null, page)) { response ->
            result.value = if (response.errorMessage.isNullOrEmpty()) {
                Resource.success(Pair(response, response.data?.users))
            } else {
                Resource.error(response.errorMessage)
            }
        }
        return result
    }
}
