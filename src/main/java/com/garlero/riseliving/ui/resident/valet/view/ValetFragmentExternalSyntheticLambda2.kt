/*
 * Turns a view click into one of twelve actions across valet, package detail, login dialog,
 * vendor, chat picker, payment, visitor, staff and search screens. The id picks the branch, and
 * the target must have the type that the branch casts to, or the cast throws ClassCastException.
 * Ids 0 to 10 have their own branches, and every other id is handled as the valet list screen.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoLoginDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoLoginDialogFragmentOnViewCreated2
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoLoginDialogFragmentSamObserver
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails
import com.garlero.riseliving.ui.resident.messages.TypeChatPickerFragment
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.VisitorSuiteFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import com.garlero.riseliving.ui.staff.addActivity.ActivityAddActivity
import com.garlero.riseliving.ui.staff.packagesList.ResidentByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.valetList.ValetListActivity
import com.garlero.riseliving.ui.staff.valetList.ValetListActivityShowSearchCriteriaDialog1
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.visible
import com.garlero.riseliving.gone
import com.garlero.riseliving.showKeyboard
import com.garlero.riseliving.hideKeyboard
import org.jetbrains.anko.internals.AnkoInternals

/** Click listener shared by several screens; [lambdaId] selects which action runs on [target]. */
class ValetFragmentExternalSyntheticLambda2(val target: Any, val lambdaId: Int) : View.OnClickListener {

    /**
     * The clicked view is not used; all state comes from target.
     */
    override fun onClick(v2: View) {
        when (lambdaId) {
            0 -> {
                val fragment = target as ValetFragment
                fragment.displayCabSelectionBottomSheet(10)
            }
            1 -> {
                val fragment = target as PackageDetailFragment
                fragment.openPackageSignaturePad()
            }
            2 -> {
                val fragment = target as SaltoLoginDialogFragment
                // Any earlier error on the password field is cleared first, so a stale message
                // does not stay on screen.
                val passwordWrapper = fragment.binding?.passwordWrapper
                if (passwordWrapper != null) {
                    passwordWrapper.setError(null)
                }
                val text = fragment.binding?.etPassword?.text
                // An empty or missing password does nothing: no error is set and no request is
                // sent.
                if (!(text == null || text.length == 0)) {
                    val context = fragment.context
                    // The login runs only while the fragment has a context, because the keyboard
                    // call and the helper instance both need it.
                    if (context != null) {
                        fragment.showDialog()
                        val etPassword = fragment.binding?.etPassword
                        if (etPassword != null) {
                            fragment.hideKeyboard(context, etPassword)
                        }
                        // The request combines the stored user email and endpoint id from the data
                        // manager, the typed password, and the public key from the helper instance
                        // obtained with the application context.
                        val saltoLoginRequest = SaltoLoginRequest()
                        saltoLoginRequest.setUserEmail(fragment.dataManager.getSaltoUserEmailId())
                        val text2 = fragment.binding?.etPassword?.text
                        saltoLoginRequest.setPassword(text2?.toString())
                        saltoLoginRequest.setEndpointId(fragment.dataManager.getEndPointID())
                        saltoLoginRequest.setSaltoSDKPublicKey(SaltoHelper.helperHolder.getInstance(context.applicationContext).getSaltoPublicKey())
                        // The result is observed with the view lifecycle owner, so updates stop
                        // once the fragment's view is destroyed; a null LiveData leaves nothing
                        // observed.
                        val observeOnUserLogin = fragment.saltoViewModel.observeOnUserLogin(saltoLoginRequest)
                        if (observeOnUserLogin != null) {
                            observeOnUserLogin.observe(fragment.viewLifecycleOwner, SaltoLoginDialogFragmentSamObserver(SaltoLoginDialogFragmentOnViewCreated2(fragment, context)))
                        }
                    }
                }
            }
            3 -> {
                val details = target as VendorServiceDetails
                val phoneNumber = details.vendorServiceReservation?.conciergeServiceVendor?.phoneNumber
                // The tap is ignored when the reservation's vendor has no phone number.
                if (phoneNumber != null) {
                    CommunicateUtil.Companion.runCallWithDialer(phoneNumber, details)
                }
            }
            4 -> {
                val fragment = target as TypeChatPickerFragment
                // The picker closes before the listener is told, and with no listener the tap only
                // closes it.
                fragment.dismiss()
                val listener = fragment.mListener
                if (listener != null) {
                    listener.onClickDirect()
                }
            }
            5 -> {
                val activity = target as SpecifyAmountActivity
                // The first invalid field's error text is shown as an alert and the payment stops;
                // if that field has no text, it stops with no message.
                if (activity.validationFields.any { !it.isValid }) {
                    val validationFieldItem = activity.validationFields.firstOrNull { !it.isValid }
                    val textError = validationFieldItem?.textError
                    if (textError != null) {
                        activity.showDialogAlert(textError, activity.resources.getString(R.string.common_alert))
                        return
                    } else {
                        return
                    }
                }
                // The fee is base × property % / 100 + base × commission % / 100; for example,
                // base 200 with property 2 and commission 3 gives 4 + 6 = 10. If either percentage
                // is null, the fee keeps its previous value.
                val adminCommissionRatePercentage = activity.paymentsPropertySettings.adminCommissionRatePercentage
                if (adminCommissionRatePercentage != null) {
                    val intValue = adminCommissionRatePercentage
                    val propertyFeePercentage = activity.paymentsPropertySettings.propertyFeePercentage
                    if (propertyFeePercentage != null) {
                        val intValue2 = propertyFeePercentage
                        val totalAmountBase = activity.totalAmountBase
                        activity.processingFee = totalAmountBase * intValue2 / 100.0 + intValue * totalAmountBase / 100.0
                    }
                }
                // The total is base plus fee, which is 210 with the numbers above.
                activity.totalAmount = activity.totalAmountBase + activity.processingFee
                // Payment type 1 is set on both the view model and the activity before the card
                // list opens with request code 1 and isChoice false.
                activity.oneTimePaymentViewModel.setActivityResultPaymentType(1)
                activity.paymentType = 1
                AnkoInternals.internalStartActivityForResult(activity, CardsListActivity::class.java, 1, arrayOf<Pair<String, Any?>>("isChoice" to false))
            }
            6 -> {
                val activity = target as GuestDetailsScheduleActivity
                // The suite picker opens only when there is more than one suite; with zero or one,
                // an error snackbar is shown. The list is posted after show, so it reaches the
                // live data later on the main thread.
                if (activity.visitorSuiteList.size > 1) {
                    VisitorSuiteFragment().show(activity.supportFragmentManager, "VisitorSuiteFragment")
                    activity.viewModel.visitorSuiteListLiveData.postValue(activity.visitorSuiteList)
                } else {
                    activity.displayErrorSnackBar(activity.resources.getString(R.string.visitor_no_suite))
                }
            }
            7 -> {
                val activity = target as VisitorsPagerActivity
                val clSearch = activity.binding.clSearch
                clSearch.visible()
                // Focus is requested before the keyboard is shown, so the keyboard types into the
                // query field.
                activity.binding.etSearchQuery.requestFocus()
                activity.showKeyboard(activity.binding.etSearchQuery)
                val ivSearch = activity.binding.ivSearch
                ivSearch.gone()
                val visitorsHistoryTabs = activity.binding.visitorsHistoryTabs
                visitorsHistoryTabs.gone()
                val ivCloseSearch = activity.binding.ivCloseSearch
                ivCloseSearch.visible()
                // Search mode also locks swiping between pages while the tabs are hidden.
                activity.binding.vpPager.setSwipeLocked(true)
            }
            8 -> {
                val activity = target as ActivitiesListActivity
                // The activity type from this screen's intent is passed on unchanged, and a
                // missing extra becomes 0.
                AnkoInternals.internalStartActivity(activity, ActivityAddActivity::class.java, arrayOf<Pair<String, Any?>>("activity_type" to activity.intent.getIntExtra("activity_type", 0)))
            }
            9 -> {
                val fragment = target as ResidentByFragment
                val editResidentSearch = fragment.fragmentResidentListBinding?.editResidentSearch
                if (editResidentSearch != null) {
                    // When the binding or field is null, nothing happens.
                    editResidentSearch.setText("")
                }
            }
            10 -> {
                val fragment = target as SearchCriteriaFragment
                // A missing binding or field counts as not showing. The drop-down opens only when
                // it is not already open, and the keyboard is hidden afterwards if a context
                // exists.
                val isPopupShowing = fragment.fragmentSearchCriteriaBinding?.etUnitNumber?.isPopupShowing == true
                if (!isPopupShowing) {
                    val etUnitNumber = fragment.fragmentSearchCriteriaBinding?.etUnitNumber
                    if (etUnitNumber != null) {
                        etUnitNumber.showDropDown()
                    }
                    val context2 = fragment.context
                    if (context2 != null) {
                        context2.hideKeyboard(fragment.view)
                    }
                }
            }
            else -> {
                val activity = target as ValetListActivity
                // The search dialog is shown only when the fragment is not yet added. If its
                // dialog exists and is still showing, the tap returns; a dialog that exists but is
                // hidden can be shown again.
                if (!activity.searchFragment.isAdded) {
                    if (activity.searchFragment.dialog != null) {
                        val dialog = activity.searchFragment.dialog
                        if (!(dialog != null && !dialog.isShowing)) {
                            return
                        }
                    }
                    // A new listener bound to this activity is set each time the dialog is shown.
                    activity.searchFragment.setListener(ValetListActivityShowSearchCriteriaDialog1(activity))
                    activity.searchFragment.show(activity.supportFragmentManager, "search_criteria_search")
                }
            }
        }
    }
}
