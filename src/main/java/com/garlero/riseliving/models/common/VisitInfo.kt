package com.garlero.riseliving.models.common

import android.content.Context
import com.garlero.riseliving.R
import com.google.gson.annotations.SerializedName

/**
 * One scheduled visit of a guest, with the details of the invite sent for it. The fields without
 * a serialized name are the schedule screen's (VisitInfoRVAdapter): schedulingType 1 today with
 * start and end time, 2 recurring (option 1 a date range, 2 days of the week within the range,
 * 3 a day of the month within the range), 3 permanent, 4 one day with its date and times; days
 * and dates in "yyyy-MM-dd", times in "HH:mm".
 */
data class VisitInfo(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("start_date")
    var startDate: String? = null,
    @SerializedName("end_date")
    var endDate: String? = null,
    @SerializedName("is_permanent")
    var isPermanent: Boolean? = null,
    @SerializedName("sms_data")
    var smsData: SmsData? = null,
    var schedulingType: Int? = null,
    var option: Int? = null,
    var expanded: Boolean? = null,
    /** The checked days of the week (Calendar.SUNDAY to Calendar.SATURDAY). */
    var days: ArrayList<Int>? = null,
    @SerializedName("day_of_month")
    var dayOfMonth: String? = null,
    var visitLabel: String? = null,
    /** The pass type's name, set by fetchPassType. */
    var passType: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var startDateServer: String? = null,
    var endDateServer: String? = null,
    var specificDateServer: String? = null,
)

/** Sets passType to the name of the visit's scheduling type (and option). */
fun VisitInfo.fetchPassType(context: Context) {
    passType = context.getString(
        when (schedulingType) {
            1 -> R.string.guests_today
            2 -> when (option) {
                2 -> R.string.guests_weekly
                3 -> R.string.guests_monthly
                else -> R.string.guests_date_range
            }
            4 -> R.string.guests_one_day
            else -> R.string.guests_permanent
        }
    )
}

/** What the guest's invite (mail or text) carries. */
data class SmsData(
    @SerializedName("guest_email")
    var guestEmail: String? = null,
    @SerializedName("guest_first_name")
    var guestFirstName: String? = null,
    @SerializedName("profile_link")
    var profileLink: String? = null,
)
