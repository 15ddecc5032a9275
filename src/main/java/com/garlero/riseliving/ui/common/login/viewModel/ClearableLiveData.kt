package com.garlero.riseliving.ui.common.login.viewModel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData of one-time answers: after handling, the screen sets it back to null so a recreated
 * view does not get the answer again. The null itself is not delivered to observers.
 */
class ClearableLiveData<T> : MutableLiveData<T>() {

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value -> if (value != null) observer.onChanged(value) }
    }
}
