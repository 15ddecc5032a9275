/*
 * Routes clicks from many screens through one View.OnClickListener: classId picks a branch, and
 * target is cast to the type that branch expects, so a target of another type throws at click time
 * rather than at construction. Each branch acts only on its own target, by dismissing dialogs or
 * sheets, going back, showing confirm alerts, returning a result intent, sending a card edit to
 * the server or opening a date picker. Any classId outside 0 to 15 falls to the else branch, which
 * expects a VisitorPreauthorizedSearchFragment. The listener holds no state beyond its two
 * constructor values.
 */
package com.garlero.riseliving.ui.common.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment
import com.garlero.riseliving.ui.common.events.list.view.DateChooseFragment
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.view.DeleteGroupConfirm
import com.garlero.riseliving.ui.common.messages.groupInfo.view.LeaveGroupConfirm
import com.garlero.riseliving.ui.common.reservation.confirmation.ReservationPaymentOptionBottomSheetFragment
import com.garlero.riseliving.ui.resident.assignments.addAssignment.SelectResidentAssignmentsActivity
import com.garlero.riseliving.ui.resident.automation.sollarix.view.SollarixThermostatManageFragment
import com.garlero.riseliving.ui.resident.concierge.lifeStart.InformationFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity
import com.garlero.riseliving.ui.resident.rent.cards.addCard.EditCardCallback
import com.garlero.riseliving.ui.resident.rent.cards.addCard.StripePublicKeyObserver
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment
import com.garlero.riseliving.ui.staff.addActivity.ActivityAddActivity
import com.garlero.riseliving.ui.staff.reservations.filters.StaffReservationFilterFragment
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.PickerPriorityFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchFragment
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.ui.common.dialogs.DateSetListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

import org.jetbrains.anko.alert

/**
 * DispatchClickListener shared by several screens
 * @param target The screen or dialog the click acts on
 * @param classId Selects which click handler is run
 */
class DispatchClickListener(
    private val target: Any?,
    private val classId: Int
) : View.OnClickListener {

    /**
     * The clicked view is only read in branch 3; every other branch ignores it, so one instance
     * can serve several views of the same target.
     */
    override fun onClick(view: View?) {
        when (classId) {

            // Mirrors the action-button handler set up in ActionAlertDialog: the dialog is
            // dismissed first, then onActionClick runs, so the callback sees a closed dialog; with
            // no listener set only the dismiss happens.
            0 -> {
                val actionAlertDialog = (target as ActionAlertDialog)
                actionAlertDialog.dialog?.dismiss()
                actionAlertDialog.onActionClickListener?.onActionClick()
            }

            // The sheet is dismissed before fragmentListener gets the value 2; if fragmentListener
            // is null the click only closes the sheet.
            1 -> {
                val activity = (target as BottomSheetFragment)
                activity.dismiss()
                activity.fragmentListener?.onSetValue(2)
            }

            // If the fragment is no longer attached, activity is null and the click does nothing.
            2 -> {
                (target as DateChooseFragment).activity?.onBackPressed()
            }

            // Branch 3 tells the group info screen's buttons apart by view id; an id that matches
            // none of the cases does nothing.
            3 -> {
                (target as ChatDetailActivity).apply {
                    when (view?.id) {
                        activityGroupInfoBinding.btnLeaveGroup.id -> {
                            // LeaveGroupConfirm(this) is passed as the alert's setup block, with
                            // the confirm message and a common alert title.
                            val alertBuilder = alert(
                                resources.getString(R.string.messages_group_leave_confirm_msg),
                                resources.getString(R.string.common_alert),
                                LeaveGroupConfirm(this)
                            )
                            // The alert is only shown while the activity is not finishing, so no
                            // dialog is opened over a screen that is closing.
                            if (!isFinishing) alertBuilder.show()
                        }

                        activityGroupInfoBinding.btnDeleteGroup.id -> {
                            val alertBuilder = alert(
                                resources.getString(R.string.messages_group_delete_confirm_msg),
                                resources.getString(R.string.common_alert),
                                DeleteGroupConfirm(this)
                            )
                            if (!isFinishing) alertBuilder.show()
                        }

                        // The icon and its text label lead to the same redirect, so either tap
                        // adds participants.
                        activityGroupInfoBinding.ivAddParticipantsIcon.id -> {
                            redirectOnAddParticipants()
                        }

                        activityGroupInfoBinding.tvAddParticipants.id -> {
                            redirectOnAddParticipants()
                        }

                        // As with participants, the admin icon and its text both call
                        // redirectOnAddAdmins.
                        activityGroupInfoBinding.ivAddAdminIcon.id -> {
                            redirectOnAddAdmins()
                        }

                        activityGroupInfoBinding.tvAddMoreAdmin.id -> {
                            redirectOnAddAdmins()
                        }

                        // Only an admin can change the group image; the previous photo path is
                        // cleared before the source chooser opens, and videos are not offered.
                        activityGroupInfoBinding.ivEditProfileImage.id -> {
                            if(isCurrentUserAdmin) {
                                singlePhotoFilePath = null
                                showDialogSourceImage(isVideoAllowed = false)
                            }
                        }
                    }
                }
            }

            // After the cast, target is smart-cast, so onClicked can be called on it directly; the
            // sheet closes before "PAY_NOW" is sent.
            4 -> { (target as ReservationPaymentOptionBottomSheetFragment).dismiss()
                target.onClicked.invoke("PAY_NOW")
            }

            5 -> {
                (target as SelectResidentAssignmentsActivity).apply {
                    // The result bundle copies the unit and category extras from the launching
                    // intent and adds the first resident whose isSelected is true; with none
                    // selected, resident id and name are null.
                    val bundle = Bundle()
                    bundle.putString(
                        "unit_id_extra",
                        intent.getStringExtra("unit_id_extra")
                    )
                    bundle.putString(
                        "unit_number_extra",
                        intent.getStringExtra("unit_number_extra")
                    )
                    val resident = searchResult.firstOrNull { it.isSelected }
                    bundle.putString("resident_id", resident?.id)
                    bundle.putString("resident_name", resident?.userDisplayName)
                    bundle.putString(
                        "category_name",
                        intent.getStringExtra("category_name")
                    )
                    bundle.putString(
                        "category_id",
                        intent.getStringExtra("category_id")
                    )
                    // all on an empty list is true, so an empty search result counts as no
                    // selection; is_resident_facing defaults to true when the extra is missing, so
                    // in that case the alert blocks the result.
                    val isNoResidentSelected = searchResult.all { !it.isSelected }
                    if (isNoResidentSelected && intent.getBooleanExtra(
                            "is_resident_facing",
                            true
                        )
                    ) {
                        // Both format placeholders receive the same resident string from BaseUtil.
                        val alertMsg = getString(R.string.common_user_facing_message).format(
                            BaseUtil.getResidentString(this),
                            BaseUtil.getResidentString(this)
                        )
                        showDialogAlert(alertMsg, "Alert")
                    } else {
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putBoolean("isDisplaySearchIcon", false)
                        // This local intent shadows the activity's launch intent, whose extras
                        // were already read above.
                        val intent = Intent()
                        intent.putExtras(bundle)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }

            6 -> {
                (target as SollarixThermostatManageFragment).activity?.onBackPressed()
            }

            // binding is nullable here; when it is null both calls are skipped and the click has
            // no effect.
            7 -> {
                (target as InformationFragment).apply {
                    binding?.layoutHeatMap?.gone()
                    binding?.progressBar?.gone()
                }
            }

            8 -> {
                (target as VendorServiceForBookingActivity).apply {
                    // With an email the message is sent through CommunicateUtil; with an empty one
                    // the user only gets an alert.
                    if (email.isNotEmpty()) {
                        CommunicateUtil.sendMessage(email, "", "", this)
                    } else {
                        val alertMessage =
                            resources.getString(R.string.concierge_no_email_alert)
                        val alertTitle = resources.getString(R.string.common_alert)
                        showDialogAlert(alertMessage, alertTitle)
                    }
                }
            }

            9 -> {
                (target as ResidentHostActivity).apply {
                    // postValue hands true to the LiveData observers; if the view model or its
                    // data is null nothing is posted.
                    communityClickViewModel?.getMutableFilterNewsFeedClick()?.postValue(true)
                }
            }

            10 -> {
                val activity = (target as AddCardActivity)
                // Nothing happens unless validation passes; a non-null editCard means an existing
                // card is edited on the server, otherwise the add-card flow runs.
                if (activity.validationFieldsHelper.checkValidation(activity)) {
                    if (activity.editCard != null) {
                        activity.showProgress()
                        activity.binding.apply {
                            // The country field text is turned into a code by getCountryCode
                            // before sending.
                            val alpha2Code =
                                activity.getCountryCode(layoutBillingInfo.etCountry.text.toString())
                            // Expiry is read as MM/YY: for "08/27" the month is "08" and the year
                            // is "20" plus substring(3, 5), giving "2027".
                            val responseCall = App.serverResidentAPI.editCard(
                                activity.dataManager.propertyId,
                                activity.dataManager.userId,
                                activity.intent.getStringExtra("cardId"),
                                layoutBillingInfo.etCity.text.toString(),
                                alpha2Code,
                                layoutBillingInfo.etState.text.toString(),
                                layoutBillingInfo.etZip.text.toString(),
                                layoutBillingInfo.etStreet.text.toString(),
                                etHolderName.text.toString(),
                                etExpiryDate.text.toString().substring(0, 2),
                                "20" + etExpiryDate.text.toString().substring(3,
                                    etExpiryDate.text?.length ?: 3
                                ),
                                layoutBillingInfo.etApartment.text.toString()
                            )
                            // The call is sent with retry handling, and EditCardCallback gets both
                            // the activity and the call to handle the response.
                            ApiHelper.enqueueWithRetry(
                                responseCall,
                                EditCardCallback(activity, responseCall)
                            )
                        }
                    } else {
                        // With no Stripe key loaded yet, progress is shown and
                        // StripePublicKeyObserver continues once the key arrives; with a key,
                        // initAddCard runs at once.
                        if (activity.stripePublicKey.isEmpty()) {
                            activity.showProgress()
                            activity.stripeViewModel?.stripePublicKey?.observe(
                                activity,
                                StripePublicKeyObserver(false, activity)
                            )
                        } else {
                            activity.initAddCard()
                        }
                    }
                }
            }

            11 -> {
                (target as ConfirmGuestDetailsActivity).apply {
                    // Moves input focus to the last name field.
                    binding.etLastName.requestFocus()
                }
            }

            12 -> {
                (target as AddGuestFragment).dismiss()
            }

            13 -> {
                (target as ActivityAddActivity).apply {
                    // The dropdown is only opened if it is not already showing, and the keyboard
                    // is hidden so it does not cover the list.
                    if (!binding.etStaff.isPopupShowing) {
                        binding.etStaff.showDropDown()
                        hideKeyboard()
                    }
                }
            }

            14 -> {
                (target as StaffReservationFilterFragment).activity?.onBackPressed()
            }

            15 -> {
                (target as PickerPriorityFragment).dismiss()
            }

            /*
             * Class Id to represent DatePickerDialog click
             */
            else -> {
                // The picker starts on selectedDate, parsed as yyyy-MM-dd, or on today when
                // selectedDate is empty; Calendar.MONTH is zero-based and is passed as is.
                val activity = (target as VisitorPreauthorizedSearchFragment)
                val dateSetListener = DateSetListener(activity)
                val calendar = Calendar.getInstance()
                if (activity.selectedDate.isNotEmpty()) {
                    calendar.time = DateUtils.getDateByFormat("yyyy-MM-dd", activity.selectedDate)
                }

                val dialog = DatePickerDialog.newInstance(
                    dateSetListener,
                    calendar[Calendar.YEAR],  // Initial year selection
                    calendar[Calendar.MONTH],  // Initial month selection
                    calendar[Calendar.DAY_OF_MONTH] // Initial day selection
                )
                // Locale, button labels and accent colour are set before showing; the labels are
                // null if the fragment has no context.
                dialog.locale = LocaleHelper.appLocale
                dialog.setCancelText(
                    activity.context?.resources?.getString(R.string.common_cancel))
                dialog.setOkText(
                    activity.context?.resources?.getString(R.string.common_ok))
                dialog.accentColor = ContextCompat.getColor(
                    activity.requireContext(),
                    R.color.colorAccent
                )


                // The picker is shown through the host activity's fragment manager; if the
                // fragment is detached, activity is null and no picker appears.
                activity.activity?.supportFragmentManager?.let { dialog.show(it, "Datepickerdialog") }
            }

        }
    }
}
