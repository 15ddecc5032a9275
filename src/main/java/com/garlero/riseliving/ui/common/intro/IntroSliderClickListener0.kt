/*
 * Handles a click for one of several unrelated screens: the type given to the constructor picks a
 * branch, which casts passedObject to that screen's class and calls into it. The object must match
 * its type, or the cast throws ClassCastException, and any type outside 0 to 7 falls through to
 * the StaffReservationListFragment branch.
 */
package com.garlero.riseliving.ui.common.intro

import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.SelectAssignmentCategoryFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.DateMode
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation.MindbodyClassesListFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.rent.ledgers.SearchCriteriaLedgersFragment
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.staff.reservations.reservationList.StaffReservationListFragment
import com.garlero.riseliving.utils.BaseUtil

// Click listener shared by several screens; [type] selects which screen's action runs on [passedObject]
class IntroSliderClickListener0(private val passedObject: Any, private val type: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        @Suppress("UNCHECKED_CAST")
        when (type) {
            // Intro case that leaves the walkthrough with every notification turned off.
            0 -> (passedObject as IntroSliderActivity).goToNotificationSettings("turnOffAll")
            // Starts speech recognition fixed to US English; the fragment's launcher callback
            // receives the result, and inside apply passedObject is already smart-cast, so its
            // resources give the prompt text.
            1 -> (passedObject as SelectAssignmentCategoryFragment).speechRecognizeResultLauncher.launch(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
                putExtra(RecognizerIntent.EXTRA_PROMPT, passedObject.resources.getString(R.string.reservation_voice_searching))
            })
            // Asks the view model for the next week's class list.
            2 -> (passedObject as MindbodyClassesListFragment).viewModel.fetchWeekClassList(DateMode.NEXT)
            3 -> (passedObject as VendorServiceBookingDetailsStep1).run {
                // The disclaimer check runs only while the booking view is visible; otherwise the
                // click does nothing.
                if (binding.llBookingView.isVisible()) {
                    checkForDisclaimer(null)
                }
            }
            4 -> (passedObject as NewEventActivity).showDialogSourceImage()
            5 -> (passedObject as SearchCriteriaLedgersFragment).dismiss()
            // Sends the invite to the email currently shown on screen; the safe-call chains pass
            // null for the messages and visits when the response or its results are missing.
            6 -> (passedObject as GuestDetailsActivity).run {
                BaseUtil.sendVisitorInviteMail(
                    this,
                    binding.tvEmail.text.toString(),
                    firstName,
                    profileLink,
                    guestDetailsResponse?.results?.propertyVisitorPassMessage,
                    guestDetailsResponse?.results?.unitVisitorPassMessage,
                    guestDetailsResponse?.results?.visits
                )
            }
            7 -> (passedObject as CallActivity).run {
                // The flag is set before the ring stops and the call ends, so it is already true
                // while endCall runs.
                isDisconnectedSelf = true
                stopRing()
                endCall()
            }
            else -> (passedObject as StaffReservationListFragment).activity?.onBackPressed()
        }
    }
}
