/*
 * Uses the same type-to-screen dispatch as IntroSliderClickListener0, with a second set of
 * actions, where type 0 leaves the intro with every notification turned on. Types 0 to 7 each cast
 * passedObject to a fixed screen class, and any other value treats it as SelectUnitActivity, which
 * then branches again on the clicked view's id.
 */
package com.garlero.riseliving.ui.common.intro

import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setBackgroundDrawable
import com.garlero.riseliving.ui.resident.automation.dallanex.view.DallanexPinVerifyFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.ledgers.SearchCriteriaLedgersFragment
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.visible

// Click listener shared by several screens; [type] selects which screen's action runs on [passedObject]
class IntroSliderClickListener1(private val passedObject: Any, private val type: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        @Suppress("UNCHECKED_CAST")
        when (type) {
            0 -> (passedObject as IntroSliderActivity).goToNotificationSettings("turnOnAll")
            1 -> (passedObject as DallanexPinVerifyFragment).dallanexViewModel.generatePinCodeForRegistration()
            // Switches the booking payment to cards: bank selections are cleared, the card list is
            // shown and the bank views hidden, the two buttons swap styles, and paymentType is set
            // before the card check, fee recalculation and terms update that follow.
            2 -> (passedObject as VendorServiceBookingDetailsStep3).run {
                paymentCardAccountSelected(false)
                // Deselects every bank account, so none stays chosen once cards are active, and
                // the adapter is then refreshed to show it.
                bankAccountList.forEach {
                    it.isSelected = false
                }
                adapterAccounts?.notifyDataSetChanged()
                visible(binding.rvCards)
                gone(binding.tvVerificationFee)
                gone(binding.rvBankAccounts)
                binding.btnPayBankAccount.setBackgroundDrawable(R.drawable.button_log_in)
                binding.btnPayCarts.setBackgroundDrawable(R.drawable.background_button_selected)
                gone(binding.tvInfoAboutCardsAccounts)
                paymentType = "credit_debit_card"
                checkCardsListToEmpty()
                calculateCostWithAmountFees()
                setPaymentTermsAndConditions()
            }
            3 -> (passedObject as NewEventActivity).timeDatePickerController?.setEndDateTimePicker()
            // Flips the switch; any checked-change listener registered on it fires as if the user
            // had tapped it.
            4 -> (passedObject as AutoPaymentActivity).run { binding.switchEnable.isChecked = !binding.switchEnable.isChecked }
            5 -> (passedObject as SearchCriteriaLedgersFragment).run {
                // Clears both stored dates and their text views, then tells the listener; a null
                // binding or listener skips only its own step.
                startDate = ""; endDate = ""; binding?.tvStartDate?.text =
                ""; binding?.tvEndDate?.text = ""; searchFragmentListener?.onClearAll()
            }
            // Places a call to the activity's own phone value.
            6 -> (passedObject as GuestDetailsActivity).runCall(phone)
            7 -> (passedObject as CallActivity).run {
                // The new selected state picks both the icon and the headset mode: selected shows
                // the active icon and calls headsetPhoneOn, unselected does the opposite.
                binding.btnVolume.isSelected = !binding.btnVolume.isSelected
                if (binding.btnVolume.isSelected) {
                    binding.btnVolume.setImageResource(R.drawable.vector_volume_active)
                    helper.headsetPhoneOn()
                } else {
                    binding.btnVolume.setImageResource(R.drawable.vector_volume_no_active)
                    helper.headsetPhoneOff()
                }
            }
            else -> (passedObject as SelectUnitActivity).run {
                // Only btnNext and ivVoiceSearch are handled; a null view or any other id does
                // nothing.
                when (view?.id) {
                    R.id.btnNext -> redirectionOnNextButtonClick()
                    R.id.ivVoiceSearch -> {
                        // Same US English speech request as the assignment-category case, with the
                        // result going to the activity's launcher.
                        voiceRecognizeLauncher.launch(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
                            putExtra(RecognizerIntent.EXTRA_PROMPT, resources.getString(R.string.reservation_voice_searching))
                        })                    }
                }
            }
        }
    }
}
