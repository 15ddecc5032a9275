/*
 * Routes clicks from many screens through one View.OnClickListener, picking the action with the
 * integer classId given at construction. Each branch casts target to the one screen type it
 * expects and then works only through that screen's own members. Depending on the branch, it shows
 * dialogs and bottom sheets, launches activities for results, toggles views, fixes payment totals
 * or starts API calls. The listener keeps no state of its own beyond the two constructor values.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.content.Intent
import android.os.Handler
import android.speech.RecognizerIntent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.resident.automation.salto.view.ResendVerificationListener
import com.garlero.riseliving.ui.resident.automation.salto.view.ResendVerificationObserver
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoLoginDialogFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails
import com.garlero.riseliving.ui.resident.messages.TypeChatPickerFragment
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.PropertyPaymentSettingCallback
import com.garlero.riseliving.ui.resident.rent.bankAccounts.VerificationOptionsListener
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountFragment
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import com.garlero.riseliving.ui.staff.activitiesList.SearchCriteriaDialogListener
import com.garlero.riseliving.ui.staff.contactList.ContactListActivity
import com.garlero.riseliving.ui.staff.packagesList.ResidentByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentActivity
import com.garlero.riseliving.visible
import org.jetbrains.anko.startActivityForResult

/**
 * target and classId must be passed as a matching pair, because each branch casts target with as;
 * a mismatched pair throws ClassCastException only when the view is clicked, not when the listener
 * is built.
 */
class ValetFragmentClickListener(
    private val target: Any,
    private val classId: Int
) : View.OnClickListener {
    /**
     * Ids 0 to 12 each have a branch, and any other value, negative ones included, falls through
     * to the speech search branch at the end.
     */
    override fun onClick(view: View) {
        when (classId) {
            0 -> (target as ValetFragment).displayCabSelectionBottomSheet(20)
            1 -> {
                val targetFragment = (target as PackageDetailFragment)
                // Residents go through checkSignAction with a null argument, while any other user
                // opens the signature pad directly.
                if (targetFragment.dataManager.isResident) {
                    targetFragment.checkSignAction(null)
                } else {
                    targetFragment.openPackageSignaturePad()
                }
            }
            2 -> {
                val targetFragment = (target as SaltoLoginDialogFragment)
                // When the fragment is detached its context is null, so neither the dialog nor the
                // observer is set up; the non-null context is handed on to the resend listener.
                targetFragment.context?.let { validContext ->
                    targetFragment.showDialog()
                    // The observer is bound to viewLifecycleOwner, so it stops receiving updates
                    // once the fragment's view is destroyed; a null from
                    // observeOnResendVerification leaves nothing observed.
                    targetFragment.saltoViewModel.observeOnResendVerification()?.observe(
                        targetFragment.viewLifecycleOwner,
                        ResendVerificationObserver(
                            listener = ResendVerificationListener(targetFragment, validContext)
                        )
                    )
                }
            }
            3 -> {
                val targetActivity = (target as VendorServiceDetails)

                // The result returns to the activity with request code 1003. Either id may be sent
                // as null when its object is null, and the all-services flag comes from the
                // activity's own intent, defaulting to false.
                targetActivity.startActivityForResult<VendorServiceBookingDetailsStep3>(
                    1003,
                    "service_id" to targetActivity.vendorService?.id,
                    "vendor_service_reservation_id" to targetActivity.vendorServiceReservation?.id,
                    "is_reservations_for_all_services" to targetActivity.intent.getBooleanExtra(
                        "is_reservations_for_all_services",
                        false
                    )
                )
            }
            4 -> {
                val targetFragment = (target as TypeChatPickerFragment)
                // The picker is dismissed first; if mListener is null, the click only closes it.
                targetFragment.dismiss()
                targetFragment.mListener?.onClickGroup()
            }
            5 -> {
                val targetActivity = (target as BankAccountListActivity)
                // The fragment is built on the first click only and reused on later clicks.
                if (targetActivity.addAccountFragment == null)
                    targetActivity.addAccountFragment = AddBankAccountFragment()

                targetActivity.addAccountFragment?.show(
                    targetActivity.supportFragmentManager,
                    "add_bank_account"
                )
                // Payment settings are fetched only when "pay" access is granted and the fee has
                // not been loaded yet; otherwise the verification listener is attached right away.
                if (targetActivity.isServiceCategoryAccess("pay") &&
                    targetActivity.instantBankVerificationFee == null
                ) {
                    // Handler() binds to the current thread's looper, so showProgress runs on a
                    // later pass of that loop, after show has been queued.
                    Handler().post {
                        targetActivity.showProgress()
                    }
                    val call = App.serverResidentAPI.propertyPaymentSetting
                    // The response is handled by PropertyPaymentSettingCallback, which is bound to
                    // this activity.
                    ApiHelper.enqueueWithRetry(call, PropertyPaymentSettingCallback(targetActivity))
                } else {
                    targetActivity.addAccountFragment?.setListener(
                        VerificationOptionsListener(
                            targetActivity
                        )
                    )
                }
            }
            6 -> {
                val targetActivity = (target as SpecifyAmountActivity)

                // Only the first invalid field is reported. If it has no textError, no dialog
                // appears, but the click still stops before any amounts change.
                val invalidInput = targetActivity.validationFields.find { !it.isValid() }
                invalidInput?.let { invalidValue ->
                    invalidValue.textError?.let { errorMessage ->
                        val title = targetActivity.resources.getString(R.string.common_alert)
                        targetActivity.showDialogAlert(
                            errorMessage,
                            title
                        )
                    }
                    return@onClick
                }

                // Both percentages keep their fractional part, so 2.5 stays 2.5. With a base
                // of 200, a property fee of 3 and an admin commission of 2, the fee is 6 + 4 = 10.
                val adminCommissionPercent =
                    targetActivity.paymentsPropertySettings.adminCommissionRatePercentage?.toDouble()
                // If either percentage is null, processingFee keeps whatever value it held before,
                // and the total below uses that value.
                adminCommissionPercent?.let {
                    val feePercent =
                        targetActivity.paymentsPropertySettings.propertyFeePercentage?.toDouble()
                    feePercent?.let { propertyFeePercent ->
                        val totalAmountBase = targetActivity.totalAmountBase
                        targetActivity.processingFee =
                            (totalAmountBase * propertyFeePercent / 100.0) + (totalAmountBase * adminCommissionPercent / 100.0)
                    }
                }
                // Continuing the example above, a base of 200 plus a fee of 10 gives a total of
                // 210.
                targetActivity.totalAmount =
                    targetActivity.totalAmountBase + targetActivity.processingFee
                // The same payment type value is stored in both the view model and the activity
                // before the account list opens.
                targetActivity.oneTimePaymentViewModel.setActivityResultPaymentType(
                    2
                )
                targetActivity.paymentType =
                    2


                // Request code 2 routes the chosen account back to this activity; both pairs are
                // sent as intent extras.
                targetActivity.startActivityForResult<BankAccountListActivity>(
                    2,
                    Pair(
                        "isChoice",
                        false
                    ),
                    Pair("displayAccountType", "account_payments")
                )
            }
            7 -> {
                val targetActivity = (target as GuestDetailsScheduleActivity)
                val visit = targetActivity.createNewVisit()

                // The new visit is appended at the end, and notifyDataSetChanged rebinds every row
                // instead of only the added one.
                targetActivity.visitList.add(visit)
                targetActivity.adapter.notifyDataSetChanged()

            }
            8 -> {
                val targetActivity = (target as VisitorsPagerActivity)

                // The flag is set before the search text is cleared below.
                targetActivity.isSearchCall = true

                // setText runs only when there is text, so an empty field triggers no extra text
                // change.
                if (targetActivity.binding.etSearchQuery.text.isNotEmpty()) {
                    targetActivity.binding.etSearchQuery.setText("")
                }
                targetActivity.hideKeyboard()

                targetActivity.binding.clSearch.gone()
                targetActivity.binding.ivSearch.visible()
                targetActivity.binding.visitorsHistoryTabs.visible()
                targetActivity.binding.ivCloseSearch.gone()
                // Swiping between pages is unlocked again, and the guest list is reset with an
                // empty query.
                targetActivity.binding.vpPager.setSwipeLocked(false)
                targetActivity.guestListFragment.search("")
            }
            9 -> {
                val targetActivity = (target as ActivitiesListActivity)
                // A DialogFragment that is already added cannot be shown again without an
                // IllegalStateException, so repeated clicks return early while it is open.
                if (targetActivity.searchFragment.isAdded ||
                    targetActivity.searchFragment.dialog != null && targetActivity.searchFragment.dialog?.isShowing == true
                ) {
                    return@onClick
                }
                // The listener is set again on each show, always bound to this activity.
                targetActivity.searchFragment.setListener(SearchCriteriaDialogListener(targetActivity))
                targetActivity.searchFragment.show(
                    targetActivity.supportFragmentManager,
                    "search_criteria_search"
                )
            }
            // If bottomSheetBehavior is null, the click does nothing.
            10 -> (target as ContactListActivity).bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
            11 -> (target as ResidentByFragment).dismiss()
            // If no listener is set, the click does nothing.
            12 -> (target as SearchCriteriaFragment).searchFragmentListener?.onResidentSelected()
            else -> {
                val targetActivity = (target as SelectResidentActivity)

                // The recognizer is asked for US English and shows the given prompt; its result
                // returns through resultLauncher, which the activity registers.
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE,
                    "en-US"
                )
                intent.putExtra(
                    RecognizerIntent.EXTRA_PROMPT,
                    "Voice searching..."
                )

                targetActivity.resultLauncher.launch(intent)
            }
        }
    }
}
