/*
 * Routes clicks from several unrelated screens through one View.OnClickListener: the constructor
 * stores a target screen and an integer classId, and onClick casts the target to the screen type
 * that classId picks and calls that screen's own members. The two constructor fields are the only
 * state, and nothing is cached between clicks. The caller must pair each classId with the matching
 * target type, or the cast throws ClassCastException at click time. Only case 1 looks at which
 * view was clicked; every other case runs the same action whatever view fired. Any classId above 8
 * falls into the else branch and is treated as a VisitorsListActivity.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResult
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogNewsFeedActionBinding
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.network.constants.Constants
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoLoginDialogFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.dailyType.BookingVendorServiceDailyActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.staff.contactList.ContactListActivity
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.visitorsList.VisitorsListActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils

/**
 * Click listener shared by several screens; [classId] selects which handler runs on [target].
 */
class ClickDispatcher(val target: View.OnCreateContextMenuListener, val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(classId) {
            // The clicked view is ignored here, so every view this listener is attached to opens
            // the same bottom sheet.
            0 -> (target as ValetFragment).displayCabSelectionBottomSheet(30)
            1 -> {
                (target as NewsFeedDetailFragment).apply {
                    when (view.id) {
                        R.id.ivComment -> openKeyBoardAndScroll()
                        R.id.ivLike -> {
                            val likeUpdateRequest = UpdateLikePostRequest()
                            // The request asks for the opposite of the current state: if isLiked
                            // is true, likeStatus is sent as false. If newsFeedDetailResponse is
                            // null, likeStatus keeps whatever value UpdateLikePostRequest gives it
                            // by default.
                            likeUpdateRequest.newsId = newsFeedId
                            likeUpdateRequest.usersId = dataManager.userId
                            newsFeedDetailResponse?.run { likeUpdateRequest.likeStatus = !this.isLiked }
                            // Only the view model is told here; the like icon is not changed in
                            // this method.
                            newsFeedViewModel.updateLikeStatus(likeUpdateRequest)
                        }
                        R.id.ivShare -> {
                            // The array is built before the check so that the permission launcher
                            // receives it if access has not been granted.
                            val permissions = arrayOf(storagePermission)
                            context?.run {
                                // When permission is missing, the request is launched and the
                                // click ends without fetching images, so the user has to tap again
                                // after granting it. Nothing happens at all if the fragment has no
                                // context.
                                if (ContextCompat.checkSelfPermission(
                                        this, storagePermission
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    requestStoragePermissions.launch(permissions)
                                    return
                                }
                                getNewsFeedImages()
                            }
                        }
                        R.id.btnCTA -> {
                            // putString accepts null values, so a missing detail response still
                            // produces an event, just with null id, title and URL.
                            val bundle = Bundle()
                            bundle.putString(
                                analyticsNames.serviceId,
                                newsFeedDetailResponse?.id
                            )
                            bundle.putString(
                                analyticsNames.serviceName,
                                newsFeedDetailResponse?.title
                            )
                            bundle.putString(
                                analyticsNames.ctaUrl,
                                newsFeedDetailResponse?.ctaButtonLink
                            )
                            // The screen name in the event depends on whether the current user is
                            // a resident or staff.
                            if (dataManager.isResident) {
                                bundle.putString(
                                    analyticsNames.screenName,
                                    analyticsNames.residentNewsDetails
                                )
                            } else {
                                bundle.putString(
                                    analyticsNames.screenName,
                                    analyticsNames.staffNewsDetails
                                )
                            }
                            analyticsNames.sendFirebaseAnalyticsCustomEvent(
                                analyticsNames.managementCTAButtonEvent,
                                bundle
                            )
                            // The analytics event above is sent even when there is no context, but
                            // the URL is only opened when a context exists.
                            context?.let {
                                WebViewHelper.openWebUrl(
                                    it,
                                    newsFeedDetailResponse?.ctaButtonLink
                                )
                            }
                        }
                        R.id.ivMenu -> {
                            // The action dialog appears when the post's approval status is 1 or
                            // the property setting approveNewsfeed is explicitly false. Null
                            // settings data makes the second comparison false, so with no approval
                            // info the click goes straight to the delete confirmation.
                            val showApproveNewsPropertySettingAlert =
                                newsFeedDetailResponse?.pmApprovalStatus?.isApproved == 1
                                    || dbHelper.validateSettingPropertyData?.approveNewsfeed == false

                            if (showApproveNewsPropertySettingAlert) {
                                context?.let {
                                    val builder = AlertDialog.Builder(it)
                                    // A fresh binding and dialog are created on every tap, so
                                    // listeners never carry over between openings.
                                    val binding = DialogNewsFeedActionBinding.inflate(LayoutInflater.from(it))
                                    builder.setView(binding.root)
                                    val dialog = builder.create()
                                    binding.tvEdit.setOnClickListener {
                                        dialog.dismiss()
                                        // Edit is not handled here; a result bundle is posted
                                        // under FRAGMENT_RESULT_KEY for whichever fragment listens
                                        // on that key.
                                        setFragmentResult(
                                            Constants.FRAGMENT_RESULT_KEY,
                                            returnResultBundle(true, true, "")
                                        )
                                    }
                                    binding.tvDelete.setOnClickListener {
                                        dialog.dismiss()
                                        deleteNewsFeedAlert()
                                    }
                                    binding.tvCancel.setOnClickListener { dialog.dismiss() }
                                    dialog.window?.apply {
                                        // The dialog window background is made transparent so only
                                        // the inflated layout's own background is visible.
                                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                    }
                                    dialog.show()
                                }
                            } else {
                                deleteNewsFeedAlert()
                            }
                        }
                        R.id.ivBack -> {
                            // Pending edits are pushed through updateNewsFeed before leaving the
                            // screen.
                            if (isNewsFeedEdited) {
                                updateNewsFeed(false)
                            }
                            // Back navigation runs whether or not the update above was triggered.
                            activity?.onBackPressed()
                        }
                    }
                }
            }
            // Cases 2 to 4 each make one call on the target and ignore the clicked view.
            2 -> (target as android.app.AlertDialog).dismiss()
            3 -> (target as PackageDetailFragment).openPackageSignaturePad()
            4 -> (target as SaltoLoginDialogFragment).dismiss()
            5 -> (target as BookingVendorServiceDailyActivity).also {
                // The confirmation dialog only appears when booking is currently possible;
                // otherwise the click does nothing.
                if (it.isAvailableBooking) {
                    it.showConfirmBookingDialog()
                }
            }
            6 -> (target as GuestDetailsScheduleActivity).run {
                // The save button is disabled first to block repeated taps. Every failed check
                // below re-enables it and returns, and only the paths that reach
                // editGuestScheduling or addVisitorSchedule leave it disabled.
                binding.btnSaveChanges.isEnabled = false
                hideKeyboard()
                if (emailList.isNotEmpty()) {
                    // Each address is checked; even one invalid entry stops the save.
                    val invalidEmails = emailList.filter { !Utils.isEmailAddressValid(it) }
                    if (invalidEmails.isNotEmpty()) {
                        displayErrorSnackBar(
                                resources.getString(R.string.common_invalid_email)
                        )
                        binding.btnSaveChanges.isEnabled = true
                        return
                    }
                }

                // Floor rules apply only when isVisitorPassCreationNoFloorMapped is explicitly
                // false; null settings data skips them.
                if (dbHelper.validateSettingPropertyData?.isVisitorPassCreationNoFloorMapped == false) {
                    // The check fails only when floor selection is both allowed and required and
                    // no floor has been chosen.
                    if (dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true && dbHelper.validateSettingPropertyData?.isVisitorFloorSelectionRequired == true && selectedVisitorFloor == null) {
                        // The message differs depending on the cause: no floors are mapped to the
                        // unit, or floors exist but none was selected.
                        if (visitorFloorList.isEmpty()) {
                            var message =
                                resources.getString(R.string.visitor_no_floor_mapped_with_unit)
                            // The unit label is lowercased with the app locale and inserted into
                            // the format string.
                            message = String.format(
                                message,
                                BaseUtil.getUnitString(baseContext)
                                    .lowercase(LocaleHelper.getLocale())
                            )
                            displayErrorSnackBar(message)
                        } else {
                            var message = resources.getString(R.string.visitor_select)
                            val `object` =
                                resources.getString(R.string.visitor_floor)
                                    .lowercase(LocaleHelper.getLocale())
                            message = String.format(message, `object`)
                            displayErrorSnackBar(
                                message
                            )
                        }
                        binding.btnSaveChanges.isEnabled = true
                        return
                    }
                }

                if (dbHelper.validateSettingPropertyData?.isVisitorPassCreationNoFloorMapped == false) {
                    // A missing suite is only an error when suites are enabled, the setting
                    // requires one, and the suite list actually has entries; an empty or null list
                    // lets the save continue.
                    if (isSuiteEnable && dbHelper.validateSettingPropertyData?.visitorSuiteSelection?.required == true
                        && selectedVisitorSuite == null && !visitorSuiteList.isNullOrEmpty()
                    ) {
                        var message = resources.getString(R.string.visitor_select)
                        val `object` = resources.getString(R.string.visitor_suite)
                            .lowercase(LocaleHelper.getLocale())
                        message = String.format(message, `object`)
                        displayErrorSnackBar(message)
                        binding.btnSaveChanges.isEnabled = true
                        return
                    }
                }

                if (dataManager.isResident) {
                    // Notes to staff are enforced only for residents, and only when the property
                    // setting is explicitly true.
                    if ((dbHelper.validateSettingPropertyData?.notesToStaffRequired == true) && binding.etNoteToStaff.text.isNullOrEmpty()) {
                        displayErrorSnackBar(resources.getString(R.string.visitor_enter_notes_to_staff))
                        binding.btnSaveChanges.isEnabled = true
                        return
                    }
                }



                // Edit mode comes from an intent extra and defaults to false, meaning a new
                // schedule is created.
                if (intent.getBooleanExtra("is_edit_guest", false)) {
                    // Tenant admins must have a host selected before the edit is sent; other roles
                    // skip this check.
                    if (dataManager.isTenantAdmin){
                        if (isHostSelected){
                            editGuestScheduling()
                        } else {
                            displayErrorSnackBar(String.format(resources.getString(R.string.visitor_select), resources.getString(R.string.visitor_host).lowercase(LocaleHelper.getLocale())))
                            binding.btnSaveChanges.isEnabled = true
                        }
                    }else {
                        editGuestScheduling()
                    }
                } else if (category?.isEmpty() == true) {
                    // The category check runs only in create mode. A null category passes because
                    // the comparison with true fails.
                    showSnackBarMessage(
                            resources.getString(R.string.visitor_category_validation_error_message)
                    )
                    binding.btnSaveChanges.isEnabled = true
                } else {
                    // This mirrors the host check in edit mode, but adds a schedule instead of
                    // editing one.
                    if (dataManager.isTenantAdmin) {
                        if (isHostSelected) {
                            addVisitorSchedule()
                        } else {
                            displayErrorSnackBar(String.format(resources.getString(R.string.visitor_select), resources.getString(R.string.visitor_host).lowercase(LocaleHelper.getLocale())))
                            binding.btnSaveChanges.isEnabled = true
                        }
                    }else {
                        addVisitorSchedule()
                    }
                }
            }
            7 -> (target as ContactListActivity).also {
                // Resets the contact filter to its defaults: the sheet is hidden, every property
                // is selected, the property radio choice is cleared with index -1, and A-to-Z
                // sorting is chosen.
                it.bottomSheetBehavior?.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
                for (property in it.properties) {
                    property.setSelected(true)
                }
                it.binding.layoutContactFilterBottomSheet.rgProperty.clearCheck()
                it.selectedPropertyIndex = -1
                it.binding.layoutContactFilterBottomSheet.sortName.isChecked = true
                it.contactFilter = "CONTACT_FILTER_A_TO_Z"
                // Only the fragment for the pager's current page reloads from the database; other
                // pages keep their old lists.
                it.adapter.getFragment(it.binding.vpPager.currentItem).getContactsFromDB()
            }
            // Nothing happens if no listener has been set on the fragment.
            8 -> (target as SearchCriteriaFragment).searchFragmentListener?.onUnitSelected()
            else -> (target as VisitorsListActivity).run {
                // The dialog is shown only when it is not already added and no dialog is visible,
                // so rapid taps cannot show it twice.
                if (!searchFragment.isAdded && (searchFragment.dialog == null || !searchFragment.dialog!!.isShowing)) {
                    // The activity registers itself as the listener before each show so results
                    // come back to it.
                    searchFragment.setListener(this)
                    searchFragment.show(supportFragmentManager, "search_criteria_search")
                }

            }


        }
    }

}
