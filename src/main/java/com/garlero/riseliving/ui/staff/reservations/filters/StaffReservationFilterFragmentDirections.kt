package com.garlero.riseliving.ui.staff.reservations.filters

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garlero.riseliving.R

/**
 * The navigation actions of the staff reservation filter screen (the form Safe Args generates from
 * a navigation graph): to the amenity, status and date filter screens, each with the selection the
 * screen starts from, under the argument keys those screens read.
 */
class StaffReservationFilterFragmentDirections private constructor() {

    private class Action(private val actionId: Int, private val arguments: Bundle) : NavDirections {
        override fun getActionId(): Int = actionId
        override fun getArguments(): Bundle = arguments
    }

    companion object {
        fun actionStaffReservationFilterScreenToReservationFilterAmenityScreen(selectedAmenity: Array<String>): NavDirections =
            Action(
                R.id.action_staffReservationFilterScreen_to_reservationFilterAmenityScreen,
                Bundle().apply { putSerializable("selected_items", arrayListOf(*selectedAmenity)) },
            )

        fun actionStaffReservationFilterScreenToReservationFilterStatusScreen(selectedStatus: Array<String>): NavDirections =
            Action(
                R.id.action_staffReservationFilterScreen_to_reservationFilterStatusScreen,
                Bundle().apply { putSerializable("selected_items", arrayListOf(*selectedStatus)) },
            )

        fun actionStaffReservationFilterScreenToReservationFilterDateScreen(
            selectedStartDate: String,
            selectedEndDate: String,
            isMultipleDate: Boolean,
        ): NavDirections =
            Action(
                R.id.action_staffReservationFilterScreen_to_reservationFilterDateScreen,
                Bundle().apply {
                    putString(START_DATE, selectedStartDate)
                    putString(END_DATE, selectedEndDate)
                    putBoolean(IS_MULTIPLE_DATE_SELECTED, isMultipleDate)
                },
            )
    }
}
