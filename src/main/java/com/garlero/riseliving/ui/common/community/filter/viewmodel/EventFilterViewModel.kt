package com.garlero.riseliving.ui.common.community.filter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter

/**
 * The events list's filter, shared by the list and the filter screens of the activity: the chips
 * applied (eventFilterList; mutableEventFilter tells the list of a new set) and the event types
 * ticked on the event type screen (their names).
 */
class EventFilterViewModel : ViewModel() {

    val mutableEventFilter: MutableLiveData<List<NewsFeedFilter>> = MutableLiveData()
    val eventFilterList: ArrayList<NewsFeedFilter> = ArrayList()
    val eventTypeFilterNameList: MutableLiveData<List<String>> = MutableLiveData(emptyList())

    /** The chips on the list, handed to the filter screen. */
    fun updateList(filterList: List<NewsFeedFilter>) {
        eventFilterList.clear()
        eventFilterList.addAll(filterList)
    }

    /** Applies a new set of filters; the list observes it. */
    fun setEventFilter(filterList: List<NewsFeedFilter>) {
        mutableEventFilter.value = ArrayList(filterList)
    }

    @JvmName("eventTypeFilterNames")
    fun getEventTypeFilterNameList(): MutableLiveData<List<String>> = eventTypeFilterNameList

    /** Replaces the ticked event types (names); the map is the types' filter values by name. */
    fun setEventTypeList(names: List<String>, filterValues: Map<String, String>) {
        eventTypeFilterNameList.value = names.filter { filterValues.isEmpty() || it in filterValues }
    }

    fun addEventTypeFilter(name: String) {
        val names = eventTypeFilterNameList.value.orEmpty()
        if (name !in names) eventTypeFilterNameList.value = names + name
    }

    fun removeEventTypeFilter(name: String) {
        eventTypeFilterNameList.value = eventTypeFilterNameList.value.orEmpty() - name
    }

    /** Keeps the names of the ticked event types in [into] for the filter screen to apply. */
    fun filterByEventTypes(into: ArrayList<String>) {
        into.clear()
        into.addAll(eventTypeFilterNameList.value.orEmpty())
    }
}
