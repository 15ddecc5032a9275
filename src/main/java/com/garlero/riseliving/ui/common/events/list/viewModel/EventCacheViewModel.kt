/*
 * Carries event signals between screens as LiveData: a database-update flag, the deleted EventItem
 * and a clicked event id, and looks up one cached event through EventDBRepository. Under Hilt the
 * repository is injected; the no-argument constructor instead opens the default Realm, builds the
 * repository on it and keeps it in ownedRealm so onCleared closes it.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.repository.EventDBRepository

import com.garlero.riseliving.ui.util.data.DBHelper

import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm

import javax.inject.Inject

@HiltViewModel
class EventCacheViewModel @Inject constructor(
    private val eventDBRepository: EventDBRepository
) : ViewModel() {

    private var ownedRealm: Realm? = null

    /** For screens without Hilt (the default view model factory needs no arguments). */
    constructor() : this(Realm.getDefaultInstance())

    /**
     * Runs after the primary constructor has initialised every property, so this assignment is not
     * reset by the null initialiser above.
     */
    private constructor(realm: Realm) : this(EventDBRepository(DBHelper(realm), realm)) {
        ownedRealm = realm
    }

    private val mutableEventDBUpdate: MutableLiveData<Boolean> = MutableLiveData()
    private var mutableEventDeleteItem: MutableLiveData<EventItem> = MutableLiveData()
    var mutableEventClick: MutableLiveData<String> = MutableLiveData()

    fun setEventDBUpdate(value: Boolean) {
        mutableEventDBUpdate.value = value
    }

    fun getEventDBUpdate(): MutableLiveData<Boolean> {
        return mutableEventDBUpdate
    }

    fun setEventDeleted(eventItem: EventItem) {
        mutableEventDeleteItem.value = eventItem
    }

    fun getEventDeleted(): MutableLiveData<EventItem> {
        return mutableEventDeleteItem
    }

    /**
     * Queries the repository's Realm at call time and returns a new LiveData each call; it stays
     * empty when no event has that id or the query throws.
     */
    fun getCacheChangeUpdate(eventId: String): MutableLiveData<EventItem>? {
        return eventDBRepository.postEventCacheLiveData(eventId)
    }

    override fun onCleared() {
        ownedRealm?.close()
        ownedRealm = null
        super.onCleared()
    }

}
