/*
 * Passes timer outcome events to observers. onTimerFinish stores the latest event string in one
 * LiveData, and observeOnTimerFinish returns that same mutable instance.
 */
package com.garlero.riseliving.ui.common.circularProgressTimer.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TimerViewModel @Inject constructor() : ViewModel() {
    private val mutableTimerFinishEventLiveData = MutableLiveData<String>()

    fun observeOnTimerFinish(): MutableLiveData<String> {
        return mutableTimerFinishEventLiveData
    }

    fun onTimerFinish(timerEvent: String) {
        // LiveData's value setter must run on the main thread; use postValue from other threads.
        mutableTimerFinishEventLiveData.value = timerEvent
    }
}
