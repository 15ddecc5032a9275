/*
 * Reads cached events from Realm and hands them out as LiveData: one event by id, either
 * synchronously as a detached copy or through DBHelper as the live object, and lists by event type
 * or featured flag through DBHelper's async queries. List results pass through
 * postEventCacheLiveData, which copies them out of Realm and orders them by counter.
 */
package com.garlero.riseliving.ui.common.events.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.util.data.DBHelper

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults

import javax.inject.Inject

open class EventDBRepository @Inject constructor(
    private val dbHelper: DBHelper,
    private val realm: Realm
    ) {

    /**
     * Looks up the event synchronously on the injected Realm and posts a detached copy; if that
     * copy is marked deleted, the row is removed from the cache but the copy is still posted. No
     * match or an exception leaves the LiveData without a value, and an invalid match posts null.
     */
    fun postEventCacheLiveData(eventId: String): MutableLiveData<EventItem> {
        val data: MutableLiveData<EventItem> = MutableLiveData()
        try {
            val result = realm.where(EventItem::class.java)?.equalTo("id", eventId)?.findFirst()
            if (result != null) {
                var eventItem: EventItem? = null
                if (result.isValid) {
                    eventItem = realm.copyFromRealm(result)
                }
                if (eventItem?.isDeleted == true) {
                    dbHelper.removeObjectById(eventId,  EventItem())
                }
                data.postValue(eventItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    fun getEventCache(eventId: String): MutableLiveData<EventItem> {
        val data = MutableLiveData<EventItem>()
        // The object posted is the managed Realm instance, not a copy, so it is only usable while
        // its Realm stays open on that thread.
        dbHelper.getObjectById("id", eventId, EventItem(), object : OnDBObjectLoadListener {
            override fun onDBObjectLoad(realmModel: RealmModel) {
                val eventItem = realmModel as? EventItem
                if (eventItem != null && eventItem.isValid) {
                    data.postValue(eventItem)
                }
            }
        })

        return data
    }

    fun getEventListCache(eventType: Int): MutableLiveData<List<EventItem>> {
        val data = MutableLiveData<List<EventItem>>()
        dbHelper.getObjectListByClassAndFieldsAsync("eventType", eventType, EventItem(), object : OnDBDataLoadedListener {
            override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
                postEventCacheLiveData(realmObject, data)
            }

        })
        return data
    }

    fun getFeaturedEventListCache(): MutableLiveData<List<EventItem>> {
        val data = MutableLiveData<List<EventItem>>()
        dbHelper.getObjectListsAsync("isFeatured", true, EventItem(), object : OnDBDataLoadedListener {
            override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
                postEventCacheLiveData(realmObject, data)
            }

        })
        return data
    }

    // Publishes the cached events sorted by counter, only when every result is an EventItem
    private fun postEventCacheLiveData(realmObject: RealmResults<RealmObject>, data: MutableLiveData<List<EventItem>>) {
        val eventList = mutableListOf<EventItem>()
        realmObject.forEach { item ->
            if (item is EventItem) {
                eventList.add(item)
            }
        }
        // A single non-EventItem result drops the whole batch; an empty result also posts nothing,
        // since both sizes are zero and the sorted list is empty.
        if (realmObject.size == eventList.size) {
            val unManagedEventList = realm.copyFromRealm(eventList)
            unManagedEventList.let {
                // counter is the position EventRepository.getEventList assigns in server order; if
                // the copied list is not an ArrayList the cast yields null and nothing is posted.
                val sortedEventList = (it as? ArrayList)?.sortedBy { event -> event.counter }
                if (!sortedEventList.isNullOrEmpty()) {
                    data.value = sortedEventList
                }
            }
        }
    }
}
