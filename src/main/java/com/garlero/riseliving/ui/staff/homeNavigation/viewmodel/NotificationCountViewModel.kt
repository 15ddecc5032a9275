package com.garlero.riseliving.ui.staff.homeNavigation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse

/**
 * Activity-scoped counts of the staff home (StaffHostActivity), shared by its screens: the last
 * counts answer, and whether the user has open tasks.
 */
class NotificationCountViewModel : ViewModel() {

    val mutableTaskCountLiveData = MutableLiveData<NotificationCountResponse>()

    /** True while the user has at least one open task; changes only when that changes. */
    fun observeOnActiveTaskCount(): LiveData<Boolean> =
        mutableTaskCountLiveData.map { it.myTaskCount > 0 }.distinctUntilChanged()
}
