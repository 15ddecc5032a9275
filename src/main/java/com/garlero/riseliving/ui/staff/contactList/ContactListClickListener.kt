/*
 * A single click listener serves several screens. The constructor stores a target object and an
 * integer id, and onClick picks its branch from that id. Each branch casts the target to one
 * screen's type and acts on it: applying the contact filter, toggling a package location dialog,
 * registering an email, showing a confirmation, dismissing dialogs, adding an email row, or
 * starting voice search or a barcode scan. The id must match the target's real type, because a
 * mismatched cast throws ClassCastException when the click happens.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.integration.android.IntentIntegrator
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragmentRedirectOnPackageEdit2
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoRegisterDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoRegisterDialogFragmentOnViewCreated211
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoRegisterDialogFragmentSamAndroidxLifecycleObserver0
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivityOnCreate11
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageLocationByFragment
import com.garlero.riseliving.ui.staff.scanBarcode.CustomScannerActivity
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.visitorsList.VisitorsListActivity
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentFragment
import com.garlero.riseliving.utils.LocaleHelper
import org.jetbrains.anko.alert

class ContactListClickListener : View.OnClickListener {

    /**
     * Selects the branch in onClick; values 0 to 8 have their own branches, and any other value
     * falls through to the else branch.
     */
    private var classId = 0
    /**
     * Typed as View.OnCreateContextMenuListener so activities, fragments and dialogs can all be
     * passed in; each branch casts it back to its concrete type.
     */
    private var target: View.OnCreateContextMenuListener? = null

    /**
     * A null target makes any branch throw when clicked, since every branch casts it with a
     * non-null cast.
     */
    constructor(context: View.OnCreateContextMenuListener?, className: Int) {
        this.classId = className
        this.target = context
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        when (classId) {

            // Repeats the Apply button of ContactListActivity: hide the sheet, derive
            // contactFilter from the checked sort button with unit sort as the fallback, then
            // reload through applySearchFilter.
            0 -> {
                (target as ContactListActivity).apply {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    contactFilter = when {

                        binding.layoutContactFilterBottomSheet.sortName.isChecked -> "CONTACT_FILTER_A_TO_Z"

                        binding.layoutContactFilterBottomSheet.sortNameReverse.isChecked -> "CONTACT_FILTER_Z_TO_A"

                        else -> "CONTACT_FILTER_UNIT"
                    }
                    applySearchFilter()
                }
            }

            1 -> {
                (target as PackageDetailFragment).apply {
                    // If the location dialog is visible, added or showing, the click only hides
                    // the chat layout. Otherwise the dialog is reused or created, given its
                    // listener and room id, shown under the tag RESIDENT_FRAGMENT, and the chat
                    // layout is hidden.
                    if (packageLocationByFragment != null && (packageLocationByFragment!!.isVisible || packageLocationByFragment!!.isAdded || packageLocationByFragment!!.dialog?.isShowing == true)) {
                        hideChatLayout()
                    } else {
                        // Reusing the stored instance keeps a single location dialog fragment per
                        // PackageDetailFragment.
                        packageLocationByFragment =
                            packageLocationByFragment ?: PackageLocationByFragment()

                        packageLocationByFragment!!.setListener(
                            analyticsNames,
                            PackageDetailFragmentRedirectOnPackageEdit2(this),
                            packageRoomId
                        )
                        packageLocationByFragment?.show(
                            childFragmentManager,
                            "RESIDENT_FRAGMENT"
                        )
                        hideChatLayout()
                    }
                }
            }

            2 -> {
                (target as SaltoRegisterDialogFragment)
                    .apply {
                        // The previous error is cleared first; an empty email, or a missing
                        // context, ends the click here.
                        binding?.emailWrapper?.error = null
                        if (!(binding?.etEmail?.text).isNullOrEmpty()) context?.let {
                            showDialog()
                            binding?.etEmail?.let { it1 -> hideKeyboard(it, it1) }
                            val request = SaltoCreateUserRequest()
                            request.userEmail = binding?.etEmail?.text?.toString()
                            // showDialog and hideKeyboard run before the request is observed; the
                            // wrapped observer receives this fragment, the context and the request
                            // holding the entered email.
                            saltoViewModel.observeOnUserRegistration(request)?.observe(
                                viewLifecycleOwner,
                                SaltoRegisterDialogFragmentSamAndroidxLifecycleObserver0(
                                    SaltoRegisterDialogFragmentOnViewCreated211(
                                        this,
                                        it,
                                        request
                                    )
                                )
                            )
                        }
                    }
            }

            3 -> {
                (target as CartActivity).apply {
                    // Anko's alert builds the dialog from the confirmation message, and the init
                    // object CartActivityOnCreate11 configures it before show.
                    alert(
                        resources.getString(R.string.concierge_service_booking_confirmation_message),
                        init = CartActivityOnCreate11(this)
                    ).show()
                }
            }

            4 -> {
                (target as AlertDialog).dismiss()
            }

            5 -> {
                (target as GuestDetailsScheduleActivity).apply {
                    // An empty string is appended and only the new last position is announced, so
                    // the adapter binds one blank row without rebinding the others.
                    emailList.add("")
                    emailListAdapter.notifyItemInserted(emailList.size - 1)
                }
            }

            6 -> {
                (target as VisitorsPagerActivity).apply {
                    // Sets EXTRA_LANGUAGE to en-US; the result returns to VisitorsPagerActivity
                    // under request code 1.
                    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE,
                        "en-US"
                    )
                    intent.putExtra(
                        RecognizerIntent.EXTRA_PROMPT,
                        "Voice searching..."
                    )
                    startActivityForResult(intent, 1)
                }
            }

            7 -> {
                (target as SearchCriteriaFragment).dismiss()
            }

            8 -> {
                // ZXing's IntentIntegrator opens CustomScannerActivity with a beep on a successful
                // scan; the scan result goes back to VisitorsListActivity as an activity result.
                IntentIntegrator(target as VisitorsListActivity).apply {
                    setCaptureActivity(CustomScannerActivity::class.java)
                    setBeepEnabled(true)
                    initiateScan()
                }
            }

            else -> {
                (target as SelectResidentFragment).apply {
                    // The language comes from LocaleHelper's request locale and the prompt is a
                    // localized string; the result returns through resultLauncher rather than
                    // onActivityResult.
                    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE,
                        LocaleHelper.getRequestHeaderLocale(dataManager)
                    )
                    intent.putExtra(
                        RecognizerIntent.EXTRA_PROMPT,
                        resources.getString(R.string.reservation_voice_searching)
                    )
                    resultLauncher.launch(intent)
                }
            }
        }
    }
}
