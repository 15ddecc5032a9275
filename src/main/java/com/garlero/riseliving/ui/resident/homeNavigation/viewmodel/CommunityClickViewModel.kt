package com.garlero.riseliving.ui.resident.homeNavigation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped clicks of the resident home that the community screens follow: true is posted
 * when the news feed filter was tapped.
 */
class CommunityClickViewModel : ViewModel() {

    private val mutableFilterNewsFeedClick = MutableLiveData<Boolean>()

    fun getMutableFilterNewsFeedClick(): MutableLiveData<Boolean> = mutableFilterNewsFeedClick
}
