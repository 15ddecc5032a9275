/*
 * Serves the event list screens: fetches event pages from the server through EventRepository and
 * reads cached lists from EventDBRepository, handing each result back as LiveData. Hilt supplies
 * both repositories; the no-argument constructor builds them itself on the default Realm, which it
 * keeps in ownedRealm so onCleared can close it.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.App

import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.events.list.model.GetEventsListRequest
import com.garlero.riseliving.ui.common.events.repository.EventDBRepository
import com.garlero.riseliving.ui.common.events.repository.EventRepository

import com.garlero.riseliving.ui.util.data.DBHelper

import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm

import javax.inject.Inject

@HiltViewModel
class EventListViewModel @Inject constructor(
    private val eventRepository: EventRepository,
    private val eventDBRepository: EventDBRepository
    ) : ViewModel() {

    /** For screens without Hilt (the default view model factory needs no arguments). */
    constructor() : this(Realm.getDefaultInstance())

    /**
     * ownedRealm's initialiser runs inside the primary constructor, before this body, so the Realm
     * stored here is not overwritten with null.
     */
    private constructor(realm: Realm) : this(
        EventRepository(App.instance, App.dataManager, App.appComponent.serverAPI),
        EventDBRepository(DBHelper(realm), realm)
    ) {
        ownedRealm = realm
    }

    /** Realm opened by the no-argument constructor; closed when the view model is cleared. */
    private var ownedRealm: Realm? = null

    var mutableEventListLiveData: MutableLiveData<EventsListResponse>? = MutableLiveData()

    /**
     * Each call replaces mutableEventListLiveData with the repository's new LiveData, so observers
     * must attach to the returned object; the previous object only ever gets its own request's
     * result.
     */
    fun getEventList(getEventsListRequest: GetEventsListRequest): MutableLiveData<EventsListResponse>? {
        mutableEventListLiveData = eventRepository.getEventList(getEventsListRequest)
        return mutableEventListLiveData
    }

    fun getEventListCache(eventType: Int): MutableLiveData<List<EventItem>>? {
        return eventDBRepository.getEventListCache(eventType)
    }

    fun getFeaturedEventListCache(): MutableLiveData<List<EventItem>>? {
        return eventDBRepository.getFeaturedEventListCache()
    }

    /**
     * Tags are the keys EventRepository uses, such as the list key it picks from the request
     * flags.
     */
    fun cancelRequest(tag: String) {
        eventRepository.cancelOngoingRequest(tag)
    }

    override fun onCleared() {
        ownedRealm?.close()
        ownedRealm = null
        super.onCleared()
    }
}
