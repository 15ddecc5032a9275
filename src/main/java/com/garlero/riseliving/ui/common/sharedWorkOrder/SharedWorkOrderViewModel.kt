package com.garlero.riseliving.ui.common.sharedWorkOrder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sollarix.core.livedata.Event

/**
 * What the work-order screens of one activity share. Here: the request that the open work
 * order's details be fetched again (a task of it changed); the work-order detail screen observes
 * it.
 */
class SharedWorkOrderViewModel : ViewModel() {

    private val fetchWorkOrderDetailsEvent = MutableLiveData<Event<Boolean>>()

    fun getFetchWorkOrderDetailsEvent(): LiveData<Event<Boolean>> = fetchWorkOrderDetailsEvent

    fun fetchWorkOrderDetails() {
        fetchWorkOrderDetailsEvent.value = Event(true)
    }
}
