package com.garlero.riseliving.ui.common.events.listener

interface DateSelectListener {
    /**
     * Date and time arrive as separate strings whose format the caller chooses.
     */
    fun onClickConfirm(date: String, time: String)

    /** A date filter's Apply: one day or a range (start and end in server time) and the number of days. */
    fun onDateSelected(isMultipleDates: Boolean, startDate: String, endDate: String, countSelectedDays: Int) {}
}
