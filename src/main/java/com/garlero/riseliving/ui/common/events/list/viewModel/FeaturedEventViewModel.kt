/*
 * Holds two shared LiveData values, a featured-event number and a refresh flag, with no logic.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FeaturedEventViewModel : ViewModel() {

    var mutableFeaturedEvent: MutableLiveData<Int> = MutableLiveData()
    var mutableFeaturedEventRefresh: MutableLiveData<Boolean> = MutableLiveData()
}
