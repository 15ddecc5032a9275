package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.CreatedBy

/**
 * The staff package search, shared by the search form and the package lists: the filter values,
 * whether a search is applied, and the requests to search again or to reset.
 */
class PackageFilterViewModel : ViewModel() {
    val mutablePackageFilter: MutableLiveData<PackageFilter> = MutableLiveData()
    val mutableIsSearchApply: MutableLiveData<Boolean> = MutableLiveData()
    val mutableIsPackageSearchOnApply: MutableLiveData<Boolean> = MutableLiveData()
    val mutableIsPackageFilterReset: MutableLiveData<Boolean> = MutableLiveData()

    /** The filter values; empty ones do not filter. */
    class PackageFilter {
        var startDate: String = ""
        var endDate: String = ""
        var unitId: String = ""
        var residentId: String = ""
        var serviceId: String = ""
        var packageLocationId: String = ""
        var carrier: String = ""
        var createdBy: ArrayList<CreatedBy> = arrayListOf()
        var isFilterApplied: Boolean = false
        /** Set by Apply: the lists search with these values. */
        var isPackageFilterUpdateOnApply: Boolean = false
        /** Set by a reset: the lists reload without filters. */
        var isPackageFilterUpdate: Boolean = false
    }
}
