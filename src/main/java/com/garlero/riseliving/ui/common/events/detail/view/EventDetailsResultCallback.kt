/*
 * Handles activity results for two screens, chosen by classId. With 0, the result is a permission
 * map for the event details screen. If both calendar permissions are granted, it adds the event or
 * refreshes the calendar icon, based on isEventAdd; if not, it shows a permission-denied alert.
 * Any other classId treats the result as an ActivityResult for the amenity details screen. It
 * passes the booking-screen-closed flag to the shared view model and goes back. The casts throw if
 * classId does not match the fragment and result types.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.Manifest
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.AmenityDetailsFragment
import com.garlero.riseliving.utils.Utils

class EventDetailsResultCallback(private val fragment : BaseFragment,
                                 private val classId: Int
   ) : ActivityResultCallback<Any> {
    override fun onActivityResult(result : Any) {
        when(classId){
            0-> run {
                val eventDetailsFragment = fragment as EventDetailsFragment
                val permissionMap: Map<String, Boolean> = result as Map<String, Boolean>
                // Both READ_CALENDAR and WRITE_CALENDAR must map to true. A missing key gives
                // null, which counts as denied.
                if (permissionMap[Manifest.permission.READ_CALENDAR] == true && permissionMap[Manifest.permission.WRITE_CALENDAR] == true) {
                    if (eventDetailsFragment.isEventAdd) {
                        eventDetailsFragment.addEventInCalendar()
                    } else {
                        eventDetailsFragment.updateCalendarIcon()
                    }
                } else {
                    // The alert is skipped when the fragment has no context.
                    eventDetailsFragment.context?.let {
                        Utils.showPermissionDeniedAlertBox(it, it.resources.getString(R.string.permission_calender))
                    }
                }
            }
            else -> {
                val amenityDetailsFragment = fragment as AmenityDetailsFragment
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // Posts the extra's value, or false if the extra is absent, or null if the
                    // result has no data Intent. Only RESULT_OK posts this and leaves the screen.
                    amenityDetailsFragment.reservationSharedViewModel.amenityDetailsScreenClosed.postValue(activityResult.data?.getBooleanExtra(
                        "RESERVATION_BOOKING_SCREEN_CLOSED",false))
                    amenityDetailsFragment.activity?.onBackPressed()
                }
            }
        }
    }
}
