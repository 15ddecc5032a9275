/*
 * A single View.OnClickListener serves several unrelated screens: the number passed at
 * construction picks which branch runs, and that branch casts the stored target to the screen type
 * it expects. Selectors 0 to 6 each map to one screen, and any other value falls through to the
 * staff work-order detail fragment, where the clicked view's id picks the action. The listener
 * keeps no state beyond the target and the selector. It reads and writes the target's fields and
 * calls its methods directly. Popups and dialogs built in the work-order branch pass their later
 * clicks on to separate listener classes that receive the fragment.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogDeclineWoBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.reservation.createreservation.ReservationSignatureFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.schindler.ElevatorSuccessFragment
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.staff.reservations.reservationList.StaffReservationListFragment
import com.garlero.riseliving.ui.staff.workorder.BottomSheetWorkOrderUserDetailFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragmentApproveListener
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragmentCancelListener
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragmentMenuItemListener
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragmentSaveListener
import com.garlero.riseliving.utils.BaseUtil
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult

// Click listener shared by several screens; classId selects which screen's handler runs on target
class NewEventActivityClickListener(
    private val target: Any,
    private val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Nothing checks that the target matches classId at construction, so a mismatched pair
        // fails only on the first click, with a ClassCastException from the cast in the chosen
        // branch.
        when (classId) {
            0 -> {
                // Marks the specific-resident radio button as checked, then runs the activity's
                // own specific-resident handling.
                val activity = (target as NewEventActivity)

                activity.binding.layoutMakePostVisible.rbSpecificResident.isChecked =
                    true
                activity.chooseSpecificResident()
            }

            1 -> {
                val fragment = target as ReservationSignatureFragment

                // Only the first custom booking question decides whether a signature is required.
                // A null list, a null question or a null isRequired all count as not mandatory.
                val isMandatory = fragment.customBookingQuestions?.get(0)?.isRequired == true
                // When the binding or the pad is null, the elvis fallback makes isEmpty false. The
                // code then goes on as if a signature had been drawn.
                val isEmpty = fragment.binding?.signaturePad?.isEmpty() ?: false

                // Whether the signature is mandatory or not
                if (isMandatory) {
                    // Outcomes: required and empty shows an alert and stays on the screen;
                    // required and drawn, or optional and drawn, calls getSignature; optional and
                    // empty skips the signature step.
                    if (isEmpty) {
                        fragment.showDialogAlert(
                            fragment.context?.resources?.getString(
                                R.string.packages_enter_signature
                            ), ""
                        )
                    } else {
                        fragment.getSignature()
                    }
                } else {
                    // The empty optional case posts true to the shared nextButtonPressed LiveData.
                    // postValue queues the update for the main thread instead of setting it right
                    // away.
                    if (!isEmpty)
                        fragment.getSignature()
                    else
                        fragment.reservationSharedViewModel.nextButtonPressed.postValue(true)
                }
            }

            2 -> {
                val fragment = target as VendorServiceBookingDetailsStep1
                // Launches BookedServicesActivity through Anko with request code 1003, so its
                // result comes back under that code. The service id is copied from this screen's
                // own launch intent, and the flag false limits the list to this one service.
                fragment.startActivityForResult<BookedServicesActivity>(
                    1003,
                    "vendor_id" to fragment.vendorService?.conciergeVendorId,
                    "vendor_service_id" to fragment.intent.getStringExtra("service_id"),
                    "is_reservations_for_all_services" to false,
                    "vendor_name" to fragment.vendorService?.name
                )
            }

            3 -> {
                val autoPaymentActivity = (target as AutoPaymentActivity)

                // Runs only while the bank-account button is not gone and the bank-account list is
                // not yet shown. A second tap after switching to bank accounts therefore does
                // nothing.
                if (!autoPaymentActivity.binding.btnPayBankAccount.isGone() && !autoPaymentActivity.binding.rvBankAccounts.isVisible()) {

                    // Resetting fee values for plaid bank transfer
                    autoPaymentActivity.applyCustomPlaidBankVerificationFee = false
                    // The bank-transfer fees are zeroed here. They may be filled again only by the
                    // getProcessingFee call at the end, and only if a bank account is already
                    // selected.
                    autoPaymentActivity.plaidBankVerificationFeeAmount = 0.0
                    autoPaymentActivity.processingFeeAmount = 0.0
                    autoPaymentActivity.binding.tvNote.text =
                        autoPaymentActivity.resources.getString(R.string.common_processing_fee_note)

                    // Both branches write isAccountSelected before calling
                    // enableMakePaymentButton, so the button is refreshed after the flag changes.
                    // The flag is the inverse of the switch: switch on gives false, switch off
                    // gives true.
                    if (autoPaymentActivity.binding.switchEnable.isChecked) {
                        autoPaymentActivity.isAccountSelected = false
                        autoPaymentActivity.enableMakePaymentButton()

                    } else {
                        autoPaymentActivity.isAccountSelected = true
                        autoPaymentActivity.enableMakePaymentButton()
                    }

                    // Updating click values
                    for (data: Card in autoPaymentActivity.cartList) {
                        data.isSelected = false
                    }
                    autoPaymentActivity.adapterCards?.notifyDataSetChanged()

                    // Making visibility of bank account views
                    autoPaymentActivity.binding.rvCards.gone()
                    autoPaymentActivity.binding.rvBankAccounts.visible()

                    // Updating the backgrounds of the card and bank account buttons
                    autoPaymentActivity.binding.btnPayCarts.background =
                        ContextCompat.getDrawable(autoPaymentActivity.applicationContext, R.drawable.button_log_in)
                    autoPaymentActivity.binding.btnPayBankAccount.background =
                        ContextCompat.getDrawable(
                            autoPaymentActivity.applicationContext,
                            R.drawable.background_button_selected
                        )

                    // Updating texts
                    autoPaymentActivity.binding.tvInfoAboutCardsAccounts.gone()
                    autoPaymentActivity.binding.btnManageBankAccountsCards.text =
                        autoPaymentActivity.resources.getString(
                            R.string.payments_manage_bank_accounts
                        )
                    // paymentType is set to the bank-account value before setTotalAmount,
                    // checkAccountsListToEmpty and setPaymentButtonAndTermsText run.
                    autoPaymentActivity.paymentType = "bank_account"
                    autoPaymentActivity.setTotalAmount()

                    autoPaymentActivity.checkAccountsListToEmpty()
                    autoPaymentActivity.setPaymentButtonAndTermsText()

                    // Finds the first bank account marked selected and stops there. For example,
                    // with three accounts where only the second is selected, the loop ends at the
                    // second and getProcessingFee runs once. With none selected, the fees stay at
                    // the zeros set above.
                    var isSelected: BankAccounts? = null
                    for (accounts in autoPaymentActivity.bankAccountList) {
                        if (accounts.isSelected) {
                            isSelected = accounts
                            break
                        }
                    }

                    if (isSelected != null) {
                        autoPaymentActivity.getProcessingFee()
                    }
                }
            }

            4 -> {
                val fragment = target as ElevatorSuccessFragment
                // The fragment is dismissed first, then the confirm callback runs. If
                // fragmentListener is null, the click only dismisses.
                fragment.dismiss()
                fragment.fragmentListener?.onConfirm()
            }

            5 -> {
                val activity = target as GuestDetailsActivity
                // ACTION_SENDTO with an smsto URI addresses the message to the guest's phone. The
                // sms_body extra prefills the text with an invite built from the guest's name,
                // profile link, pass messages and visits.
                val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + activity.phone))
                smsIntent.putExtra(
                    "sms_body",
                    BaseUtil.getNewVisitorInviteMailDescription(
                        activity, activity.firstName, activity.profileLink,
                        activity.guestDetailsResponse?.results?.propertyVisitorPassMessage,
                        activity.guestDetailsResponse?.results?.unitVisitorPassMessage,
                        activity.guestDetailsResponse?.results?.visits
                    )
                )
                activity.startActivity(smsIntent)
            }

            6 -> {
                val fragment = target as StaffReservationListFragment
                fragment.redirectToFilterScreen()
            }

            else -> {
                val fragment = target as WorkOrderStaffDetailFragment
                // The clicked view's id is matched against the ids of the fragment's binding
                // views, top to bottom. An id that matches none of them does nothing, because this
                // when has no else.
                when (view.id) {
                    fragment.binding.ivClose.id -> fragment.activity?.onBackPressed()

                    // Opens a bottom sheet built from the current work order data in the child
                    // fragment manager, under a fixed tag.
                    fragment.binding.ivCall.id -> BottomSheetWorkOrderUserDetailFragment.newInstance(fragment.workOrderItemData)
                        .show(
                            fragment.childFragmentManager,
                            "BottomSheetWorkOrderUserDetailFragment"
                        )

                    // Accept and reopen share showDialogAcceptReOpenWorkOrder. Accept passes false
                    // here, and reopen passes true further down.
                    fragment.binding.btnAcceptWorkOrder.id -> fragment.showDialogAcceptReOpenWorkOrder(
                                false
                            )

                    // The action follows the button's current label. If the label equals the
                    // complete string, completeWorkOrder runs; otherwise the payment report opens
                    // with false. Without a context the right side is null, so the comparison
                    // fails and the payment report path runs.
                    fragment.binding.btnCompleteCloseWorkOrder.id -> if (fragment.binding.btnCompleteCloseWorkOrder.text ==
                                fragment.context?.resources?.getString(R.string.workorder_complete_button_text)
                            ) fragment.completeWorkOrder()
                            else fragment.openPaymentReport(
                                fragment.serviceId,
                                fragment.propertyId,
                                false
                            )

                    // The payment report opens with true only when isPaymentReportEnable allows
                    // it. Otherwise the user sees a message that there is no billable information.
                    fragment.binding.btnPaymentReport.id -> if (fragment.isPaymentReportEnable()) fragment.openPaymentReport(
                                fragment.serviceId,
                                fragment.propertyId,
                                true
                            )
                            else fragment.displayMessage(
                                fragment.context?.resources?.getString(
                                    R.string.workorder_no_billable_information_display
                                )
                            )

                    fragment.binding.btnChangeStatus.id -> {
                        // A billed work order opens the payment report instead of the status menu.
                        // A null isBilled counts as not billed.
                        if (fragment.workOrderItemData?.isBilled == true)
                            fragment.openPaymentReport(
                                fragment.serviceId,
                                fragment.propertyId,
                                false
                            )
                        else {
                            // The activity is wrapped in popupMenuStyle so the popup takes that
                            // theme. If the fragment is detached, the activity passed is null.
                            val wrapper =
                                ContextThemeWrapper(fragment.activity, R.style.popupMenuStyle)
                            val popupMenu = PopupMenu(wrapper, fragment.binding.btnChangeStatus)

                            // Menu contents: on-hold enabled and status 2 gives a hold item, plus
                            // a complete item if completion is enabled, or else the close item
                            // from getCloseMenuItem. On-hold enabled with any other status, or
                            // on-hold disabled, gives reopen plus close.
                            if (fragment.workOrderItemData?.propertyData?.isOnHoldWorkOrderStatusEnabled == true) {
                                when (fragment.workOrderItemData?.workOrderStatus) {
                                    2 -> {
                                        val menuItem1 = popupMenu.menu.add(
                                            0,
                                            R.id.menu_holdResume,
                                            0,
                                            fragment.context?.resources?.getString(R.string.workorder_hold)
                                        )
                                        // The title is wrapped in a span colored textColorPrimary
                                        // across its full length, then assigned back, so the item
                                        // text keeps that color under the popup theme. Without a
                                        // context the plain title stays.
                                        val spanString1 = SpannableString(menuItem1.title)
                                        if (fragment.context != null) spanString1.setSpan(
                                            ForegroundColorSpan(
                                                ContextCompat.getColor(
                                                    fragment.context!!,
                                                    R.color.textColorPrimary
                                                )
                                            ),
                                            0,
                                            spanString1.length,
                                            0
                                        ) //apply the primary text color
                                        menuItem1.title = spanString1

                                        // The complete item is added at order 1, so it sorts after
                                        // the hold item at order 0.
                                        if (fragment.workOrderItemData?.propertyData?.isCompleteWorkOrderEnabled == true) {
                                            val menuItemReopen = popupMenu.menu.add(
                                                0,
                                                R.id.menu_complete,
                                                1,
                                                fragment.context?.resources?.getString(R.string.workorder_complete_button_text)
                                            )
                                            val spanString2 = SpannableString(menuItemReopen.title)
                                            if (fragment.context != null) spanString2.setSpan(
                                                ForegroundColorSpan(
                                                    ContextCompat.getColor(
                                                        fragment.context!!,
                                                        R.color.textColorPrimary
                                                    )
                                                ),
                                                0,
                                                spanString2.length,
                                                0
                                            ) //apply the primary text color
                                            menuItemReopen.title = spanString2

                                        } else fragment.getCloseMenuItem(popupMenu.menu)
                                    }

                                    else -> {
                                        //Add Reopen MenuItem
                                        val menuItemReopen = popupMenu.menu.add(
                                            0,
                                            R.id.menu_reopen,
                                            0,
                                            fragment.context?.resources?.getString(R.string.workorder_reopen)
                                        )
                                        val spanString1 = SpannableString(menuItemReopen.title)
                                        if (fragment.context != null) spanString1.setSpan(
                                            ForegroundColorSpan(
                                                ContextCompat.getColor(
                                                    fragment.context!!,
                                                    R.color.textColorPrimary
                                                )
                                            ),
                                            0,
                                            spanString1.length,
                                            0
                                        ) //apply the primary text color
                                        menuItemReopen.title = spanString1

                                        // getCloseMenuItem adds the close entry to the same menu,
                                        // after reopen.
                                        fragment.getCloseMenuItem(popupMenu.menu)
                                    }
                                }
                            } else {
                                //Add Reopen MenuItem
                                val menuItemReopen =
                                    popupMenu.menu.add(
                                        0,
                                        R.id.menu_reopen,
                                        0,
                                        fragment.context?.resources?.getString(R.string.workorder_reopen)
                                    )
                                val spanString = SpannableString(menuItemReopen.title)
                                // Same primary-color span as above, applied only when the fragment
                                // has a context.
                                if (fragment.context != null) spanString.setSpan(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            fragment.context!!,
                                            R.color.textColorPrimary
                                        )
                                    ),
                                    0,
                                    spanString.length,
                                    0
                                ) //apply the primary text color
                                menuItemReopen.title = spanString

                                fragment.getCloseMenuItem(popupMenu.menu)
                            }

                            // Item clicks go to WorkOrderStaffDetailFragmentMenuItemListener,
                            // which holds the fragment. The listener is attached before show so
                            // the first tap is handled.
                            popupMenu.setOnMenuItemClickListener(
                                WorkOrderStaffDetailFragmentMenuItemListener(
                                    fragment
                                )
                            )
                            popupMenu.show()
                        }
                    }

                    fragment.binding.btnReopenWorkOrder.id -> fragment.showDialogAcceptReOpenWorkOrder(
                                true
                            )

                    fragment.binding.btnApproveWorkOrder.id -> {
                        val resources = fragment.context?.resources
                        // The confirmation needs both resources and a context; a detached fragment
                        // shows nothing. The approve listener is passed as Anko's builder block,
                        // with a null title, and configures the dialog before show.
                        if (resources != null && fragment.context != null) {
                            fragment.context!!.alert(
                                resources.getString(R.string.workorder_approve_confirmation),
                                null,
                                WorkOrderStaffDetailFragmentApproveListener(fragment, resources)
                            ).show()
                        }
                    }

                    fragment.binding.btnDeclineWorkOrder.id -> {
                        // Runs only while the fragment is attached to an activity. The dialog is
                        // created before the listeners, so the cancel and save listeners receive
                        // the same dialog instance. The save listener also gets the inflated
                        // binding and the fragment.
                        fragment.activity?.let { activity ->
                            val builder = AlertDialog.Builder(activity)
                            val declineBinding =
                                DialogDeclineWoBinding.inflate(LayoutInflater.from(activity))
                            builder.setView(declineBinding.root)
                            val alertDialog = builder.create()
                            declineBinding.btnCancel.setOnClickListener(
                                WorkOrderStaffDetailFragmentCancelListener(
                                    alertDialog,
                                    0
                                )
                            )
                            declineBinding.btnSave.setOnClickListener(
                                WorkOrderStaffDetailFragmentSaveListener(
                                    declineBinding,
                                    fragment,
                                    alertDialog
                                )
                            )
                            alertDialog.show()
                        }
                    }

                    // Both hold/resume buttons share one handler. The argument is true unless the
                    // status is 6: status 6 passes false, while status 2 or a null status passes
                    // true.
                    fragment.binding.btnHoldResumeWorkOrderPending.id,
                    fragment.binding.btnHoldResumeWorkOrderInProgress.id ->
                        fragment.holdResumeWorkOrder(fragment.workOrderItemData?.workOrderStatus != 6)
                }
            }
        }
    }
}
