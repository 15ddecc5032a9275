/*
 * Routes a click to one of several unrelated screen actions, chosen by the integer id given at
 * construction, with the receiver object cast to the type that case expects. Id 0 repeats the
 * camera button behaviour of BaseActivityWithComment. Ids 1 to 6 act on a dropdown, a reservation
 * signature step, event visibility radio buttons, the auto payment card tab, a visitor invite mail
 * and a staff reservation filter. Any other id opens the work order edit form. A receiver whose
 * type does not match its id fails its cast when the click arrives, not when the listener is
 * built.
 */
package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.DropdownMenuEndIconDelegate
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.reservation.createreservation.ReservationSignatureFragment
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment
import com.garlero.riseliving.ui.staff.reservations.reservationList.StaffReservationListFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderDetailTabFragment
import com.garlero.riseliving.ui.staff.workorderAddEmergency.view.AddEditEmergencyWorkOrderFragment
import com.garlero.riseliving.utils.BaseUtil

/**
 * $self is the object the chosen case acts on and $id picks the case; both are fixed for the
 * listener's life, so one instance serves one kind of click.
 */
class BaseActivityWithCommentClickListener(private val `$self`: Any?, private val `$id`: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (`$id`) {
            0 -> {
                // The bare cast smart-casts $self for the lines below; both image lists are
                // cleared so a fresh pick does not mix with images chosen earlier.
                `$self` as BaseActivityWithComment
                if (`$self`.isHideKeyboard) {
                    `$self`.hideKeyboard()
                }
                `$self`.compressedImages.clear()
                `$self`.photoListUri.clear()
                `$self`.showDialogSourceImage(true)
            }
            1 -> (`$self` as DropdownMenuEndIconDelegate).showHideDropdown()
            // postValue hands true to the observers of previousButtonPressed on the main thread
            // later, not during this click.
            2 -> (`$self` as ReservationSignatureFragment).reservationSharedViewModel.previousButtonPressed.postValue(
                true
            )
            3 -> {
                // Unchecks both visibility choices so neither the entire property nor a specific
                // resident stays selected; each is written only when currently checked.
                if ((`$self` as NewEventActivity).binding.layoutMakePostVisible.rbEntireProperty.isChecked) {
                    `$self`.binding.layoutMakePostVisible.rbEntireProperty.isChecked = false
                }
                if (`$self`.binding.layoutMakePostVisible.rbSpecificResident.isChecked) {
                    `$self`.binding.layoutMakePostVisible.rbSpecificResident.isChecked = false
                }
            }
            // The switch to cards runs only when the cards button is shown and the card list is
            // not yet visible, so a tap on the already active cards tab does nothing.
            4 -> if (!(`$self` as AutoPaymentActivity).binding.btnPayCarts.isGone) {
                if (!`$self`.binding.rvCards.isVisible) {
                    // Bank verification and processing fees are reset to zero before the card
                    // totals are recomputed below.
                    `$self`.applyCustomPlaidBankVerificationFee = false
                    `$self`.plaidBankVerificationFeeAmount = 0.0
                    `$self`.processingFeeAmount = 0.0
                    `$self`.setPaymentButtonAndTermsText()
                    `$self`.binding.tvNote
                        .setText(`$self`.resources.getString(R.string.common_processing_fee_msg))
                    // isAccountSelected is set to the opposite of the switch state before
                    // enableMakePaymentButton re-evaluates the button.
                    if (`$self`.binding.switchEnable.isChecked) {
                        `$self`.isAccountSelected = false
                        `$self`.enableMakePaymentButton()
                    } else {
                        `$self`.isAccountSelected = true
                        `$self`.enableMakePaymentButton()
                    }
                    // Clears every bank account selection and refreshes the adapter so no account
                    // stays highlighted after moving to cards.
                    for (bankAccounts in `$self`.bankAccountList) {
                        bankAccounts.isSelected = false
                    }
                    `$self`.adapterAccounts?.notifyDataSetChanged()
                    `$self`.binding.rvCards.visible()
                    `$self`.binding.rvBankAccounts.gone()
                    `$self`.binding.btnPayBankAccount.background =
                        ContextCompat.getDrawable(`$self`.applicationContext, R.drawable.button_log_in)
                    `$self`.binding.btnPayCarts.background =
                        ContextCompat.getDrawable(
                            `$self`.applicationContext,
                            R.drawable.background_button_selected
                        )
                    `$self`.binding.tvInfoAboutCardsAccounts.gone()
                    `$self`.binding.btnManageBankAccountsCards
                        .setText(`$self`.resources.getString(R.string.payments_manage_credit_cards))
                    // The card payment type is set before the totals, the empty-list check and the
                    // button text are recomputed.
                    `$self`.paymentType = "credit_debit_card"
                    `$self`.setTotalAmount()
                    `$self`.checkCardsListToEmpty()
                    `$self`.setPaymentButtonAndTermsText()
                    // Finds the first selected card; the fee is requested only when one exists, so
                    // with no selected card the processing fee stays at the zero set above.
                    var card: Card? = null
                    for (card_ in `$self`.cartList) {
                        if (card_.isSelected) {
                            card = card_
                            break
                        }
                    }
                    if (card != null) {
                        `$self`.getProcessingFee()
                    }
                }
            }
            5 -> {
                // The email comes from the screen and the invite messages and visits from the last
                // guest details response; if that response or its results is null, those values
                // are passed on as null.
                val email = (`$self` as GuestDetailsActivity).binding.tvEmail.text.toString()
                val firstName = `$self`.firstName
                val profileLink = `$self`.profileLink
                val propertyVisitorPassMessage =
                    `$self`.guestDetailsResponse?.results?.propertyVisitorPassMessage
                val unitVisitorPassMessage =
                    `$self`.guestDetailsResponse?.results?.unitVisitorPassMessage
                val visitList = `$self`.guestDetailsResponse?.results?.visits
                BaseUtil.sendVisitorInviteMail(
                    `$self`,
                    email,
                    firstName,
                    profileLink,
                    propertyVisitorPassMessage,
                    unitVisitorPassMessage,
                    visitList
                )
            }
            6 -> (`$self` as StaffReservationListFragment).redirectToFilterScreen()
            else -> {
                // Every id not matched above lands here, so a new id added without its own case
                // would reach this cast.
                `$self` as WorkOrderDetailTabFragment
                // The work order is stored in the shared view model before the edit form is
                // opened.
                `$self`.sharedWorkOrderViewModel.setWorkOrderItemData(`$self`.workOrderItemData)
                val args = Bundle()
                args.putString("service_id", `$self`.arguments?.getString("service_id"))
                args.putString("property_id", `$self`.arguments?.getString("property_id"))
                // resident_id is copied only when present, while service_id and property_id are
                // copied even when null.
                `$self`.arguments?.getString("resident_id")
                    ?.let { args.putString("resident_id", it) }
                args.putString("unit_id_extra", `$self`.workOrderItemData?.unit?.id)
                args.putBoolean("add_edit_item", true)
                args.putString("toolbarType", "toolbarWithBackIcon")
                args.putString(
                    "title",
                    `$self`.context?.resources?.getString(R.string.workorder_edit_workorder)
                )
                args.putBoolean("isDefaultToolbarVisible", true)
                args.putBoolean("isDisplaySendIcon", true)
                args.putBoolean("isVisibleBottomTabs", false)
                // Only a catSlug of exactly nwo selects the normal form and the attachment icon;
                // any other slug, or a null work order, leads to the emergency form.
                val isNwo = `$self`.workOrderItemData?.catSlug == "nwo"
                if (isNwo) {
                    args.putBoolean("isDisplayAttachmentIcon", true)
                }
                // Both takeIf and the elvis run on a fresh fragment: the normal one is kept only
                // for nwo, otherwise a new emergency fragment is built from the same args.
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.getActiveMenu(),
                    AddEditNormalWorkOrderFragment.newInstance(args).takeIf { isNwo }
                        ?: AddEditEmergencyWorkOrderFragment.newInstance(
                            args
                        )
                )
            }
        }
    }
}
