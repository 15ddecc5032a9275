/*
 * Mutable holder of search fields. Strings default to empty, ints to zero, lists to empty and
 * getCancelValet to null, so a new instance carries no filter values.
 */
package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.models.common.CreatedBy

class SearchData {
    var activityType: Int = 0
    var startDate: String = ""
    var endDate: String = ""
    var unitId: String = ""
    var residentId: String = ""
    var carrier: String = ""
    var packageLocationId: String = ""
    var packageStatus : Int = 0
    var serviceId: String = ""
    var createdBy: ArrayList<CreatedBy> = ArrayList()
    var reservationStatus: ArrayList<Int> = ArrayList()
    var title: String = ""
    var getCancelValet: Boolean? = null
}
