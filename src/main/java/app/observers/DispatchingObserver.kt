/*
 * Routes LiveData updates to one of several screens, picking the cast target and the handling
 * branch from the integer classId given at construction. One branch passes the value to a resource
 * loader as a success. One adds comments to a thread, and one drives the QR code loading state on
 * a profile screen, decoding the image off the main thread. One formats and groups valet requests
 * before refreshing their list, and any other id treats the value as a visit scheduling state that
 * opens pickers, launches a time selection screen or deletes a visit. No state is kept between
 * calls besides the two constructor values, so each update is handled on its own.
 */
package app.observers

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.ui.common.comments.view.SellerCommentFragment
import com.garlero.riseliving.ui.common.userProfile.ProcessImageAsFlowable
import com.garlero.riseliving.ui.common.userProfile.QrCodeErrorConsumer
import com.garlero.riseliving.ui.common.userProfile.QrCodeImageConsumer
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.events.addEvent.PdfsAdapterLambda0
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivityLambda0
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenDatePickerForSelectingEndDate12
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenDatePickerForSelectingEndDate13
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenDatePickerForSelectingEndDate14
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenDatePickerForSelectingSpecificDate11
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenDatePickerForSelectingStartDate11
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenDatePickerForSelectingStartDate12
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenDatePickerForSelectingStartDate13
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenTimePickerForSelectingEndTime1
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenTimePickerForSelectingEndTime2
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenTimePickerForSelectingStartTime1
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.OpenTimePickerForSelectingStartTime2
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.TimeSelectActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.VisitState
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/**
 * The target must be an instance of the type that the chosen classId branch casts to, or onChanged
 * throws ClassCastException on the first update; classId 0 to 3 pick fixed branches, and every
 * other value falls through to the visit scheduling branch.
 */
class DispatchingObserver(val target: Any, val classId: Int): Observer<Any> {

    override fun onChanged(type: Any?) {
        // classId selects which target and handler this observer serves
        when(classId) {
            0 -> {
                (target as NetworkBoundResource<*, *>).handleResource(Resource.success(type))
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (target as SellerCommentFragment).addNewCommentInThread(commentsList = type as ArrayList<Data>?)
            }
            2 -> {
                val fragment = target as UserProfileFragment
                // A null value matches none of the Result cases below and falls to the empty else
                // branch, leaving the QR views as they are.
                val result = type as Result<*>?
                when (result) {
                    is Result.Loading -> {
                        // Loading only shows the spinner; the retry icon and the image keep their
                        // current state until Success or Failure arrives.
                        fragment.binding.progressBarExpandedQR.visible()
                    }

                        is Result.Success -> {
                        // The spinner and retry icon are hidden before the image is built, so a
                        // missing qrCodeText still clears both but leaves the image view
                        // unchanged.
                        fragment.binding.progressBarExpandedQR.gone()
                        fragment.binding.ivRetry.gone()
                        (result.data as GetQRCodeResponse).qrCodeData?.qrCodeText?.let { qrBitmapString ->
                            val ivExpandedQRCode = fragment.binding.ivExpandedQRCode
                            // defer builds the image flow only when it is subscribed; subscribeOn
                            // runs that work on the io scheduler, and observeOn hands the bitmap
                            // or error to the two consumers on the main thread.
                            val disposable = Flowable.defer(ProcessImageAsFlowable(fragment, qrBitmapString))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                    GettingImagesActivityLambda0(2, QrCodeImageConsumer(ivExpandedQRCode, fragment)),
                                    PdfsAdapterLambda0(1, QrCodeErrorConsumer(fragment))
                                )
                            // The subscription is disposed when the fragment's view lifecycle
                            // reaches ON_DESTROY, so no result is delivered to the image view
                            // after the view is gone.
                            fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                                if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
                            })
                        }
                    }
                    is Result.Failure -> {
                        // On failure the spinner is hidden and the retry icon shown, so the user
                        // can request the QR code again.
                        fragment.binding.progressBarExpandedQR.gone()
                        fragment.binding.ivRetry.visible()
                        // The toast shows the exception message; when that is null it falls back
                        // to the generic error string, which is itself null if the fragment has no
                        // context.
                        Toast.makeText(
                            fragment.context,
                            result.exception.message
                                ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                    }
                }
            }
            3 -> {
                (target as ValetFragment).apply {
                    // The cast is non-null, so a null update in this branch throws instead of
                    // being ignored.
                    val response = type as ValetListResponse

                    // The spinner is hidden and onContentLoadEnd is called before the error check,
                    // so both the success and the error paths end the loading state.
                    binding?.progressBar?.gone()
                    onContentLoadEnd()
                    // A null or empty errorMessage means success; any other text goes to
                    // displayError and the list is left untouched.
                    if (response.errorMessage.isNullOrEmpty()) {
                        // Each flag starts true and is set false once its header has been placed,
                        // so at most one in-progress header and one completed header are set per
                        // update.
                        var inProgressHeaderAdded = true
                        var completedStatusHeaderAdded = true
                        // When data is null, nothing is cleared and the adapter is not notified,
                        // so the previous list stays on screen.
                        response.data?.let {
                            for (data in it) {
                                data.messageKey?.let {
                                    // Runs before the message below reads messageDynamicChars, so
                                    // the formatting uses that list as it stands after this call.
                                    Utils.fetchUpdatedDynamicCharsArray(
                                        data.messageDynamicChars,
                                        data.messageDynamicTranslationList
                                    )
                                    // The key is lowercased with the app locale before matching,
                                    // so a key differing only in case still matches; any unknown
                                    // key yields null.
                                    val message = when (data.messageKey?.lowercase(LocaleHelper.getLocale())) {
                                        "valet_vehicle_ready_asap" -> {
                                            // Each branch fills its string's placeholders from
                                            // messageDynamicChars in order, with index 0 filling
                                            // the first placeholder and index 1 the second.
                                            context?.resources?.getString(
                                                R.string.valet_vehicle_ready_asap,
                                                data.messageDynamicChars?.get(0)
                                            )
                                        }
                                        "valet_resident_new_minutes_request_message" -> {
                                            context?.resources?.getString(
                                                R.string.valet_resident_new_minutes_request_message,
                                                data.messageDynamicChars?.get(0)
                                            )
                                        }
                                        "valet_resident_new_asap_request_message" -> {
                                            context?.resources?.getString(
                                                R.string.valet_resident_new_asap_request_message
                                            )
                                        }
                                        "valet_resident_request_completed_vehicle_name_message" -> {
                                            context?.resources?.getString(
                                                R.string.valet_resident_request_completed_vehicle_name_message,
                                                data.messageDynamicChars?.get(0),
                                                data.messageDynamicChars?.get(1)
                                            )
                                        }
                                        "valet_resident_request_completed_message" -> {
                                            context?.resources?.getString(
                                                R.string.valet_resident_request_completed_message,
                                                data.messageDynamicChars?.get(0)
                                            )
                                        }
                                        "valet_vehicle_ready_at_time" -> {
                                            context?.resources?.getString(
                                                R.string.valet_vehicle_ready_at_time,
                                                data.messageDynamicChars?.get(0),
                                                data.messageDynamicChars?.get(1)
                                            )
                                        }
                                        else -> {
                                            null
                                        }
                                    }
                                    // Only a non-null message replaces data.message, so items with
                                    // an unknown key keep the message the server sent.
                                    message?.let {
                                        data.message = message
                                    }
                                }

                                // The title is only rebuilt when the item has a created time and
                                // the fragment is attached to a context; it combines the user's
                                // display name with that time converted for display.
                                data.created?.let {
                                    context?.let { context ->
                                        data.title = this@apply.context?.resources?.getString(
                                            R.string.valet_at_time,
                                            data.user?.userDisplayName,
                                            TimeUtil.getTimeFromServerTime(
                                                it,
                                                context
                                            )
                                        ) ?: ""
                                    }
                                }
                                // Headers mark where each group begins. For isSigned values false,
                                // false, true, null, item 0 gets the in-progress header and item 2
                                // the completed header, because a null isSigned counts as
                                // completed. Items after the first of each group are not changed
                                // here.
                                if (data.isSigned == false && inProgressHeaderAdded) {
                                    data.header = true
                                    data.valetStatus = context?.resources?.getString(R.string.valet_status_in_progress) ?: ""
                                    inProgressHeaderAdded = false
                                } else if (data.isSigned != false && completedStatusHeaderAdded) {
                                    data.header = true
                                    data.valetStatus = context?.resources?.getString(R.string.common_completed) ?: ""
                                    completedStatusHeaderAdded = false
                                }
                            }

                            // The list contents are replaced in place and the whole adapter is
                            // refreshed, since items may have gained or lost header data anywhere.
                            valetRequestList.clear()
                            valetRequestList.addAll(it)
                            valetAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        displayError(response.errorMessage)
                    }
                }
            }
            else -> {
                // Any classId other than 0 to 3 lands here, so this cast fails for any other
                // target type.
                val activity = target as GuestDetailsScheduleActivity
                // A null state matches no case and is ignored by the final else branch.
                when (val state = type as VisitState?) {
                    is VisitState.PassType -> {
                        val visitInfo = state.info as VisitInfo
                        // The selected visit is stored on the view model before the time selection
                        // screen is launched.
                        activity.viewModel.visitInfo = visitInfo
                        // indexOf compares with equals and returns -1 for a visit not in the list,
                        // so isFirstVisit is true only when the visit sits at index 0.
                        val isFirstVisit = activity.visitList.indexOf(visitInfo) == 0
                        val timeTypeSelectIntent = Intent(
                            activity,
                            TimeSelectActivity::class.java
                        )
                        timeTypeSelectIntent.putExtra(
                            "time_type",
                            visitInfo.visitorPassType
                        )
                        timeTypeSelectIntent.putExtra(
                            "is_guest_scheduling",
                            true
                        )
                        timeTypeSelectIntent.putExtra(
                            "is_first_visit",
                            isFirstVisit
                        )
                        // The time selection screen gets the pass type and both flags as extras
                        // and returns through the activity's startForResult launcher.
                        activity.startForResult.launch(timeTypeSelectIntent)
                    }

                    is VisitState.StartTime -> {
                        val visitInfo = state.info as VisitInfo
                        // The start time picker opens with no initial time; the two callbacks
                        // receive the visit, and the second also receives the activity.
                        activity.timeDatePickerController.showTimePicker(
                            null,
                            OpenTimePickerForSelectingStartTime1(visitInfo),
                            OpenTimePickerForSelectingStartTime2(activity, visitInfo)
                        )
                    }

                    is VisitState.EndTime -> {
                        val visitInfo = state.info as VisitInfo
                        // The end time picker gets the visit's start time as a string as its first
                        // argument.
                        activity.timeDatePickerController.showTimePicker(
                            "${visitInfo.startTime}",
                            OpenTimePickerForSelectingEndTime1(visitInfo),
                            OpenTimePickerForSelectingEndTime2(activity, visitInfo)
                        )
                    }

                    is VisitState.SpecificDate -> {
                        val visitInfo = state.info as VisitInfo
                        // If the property settings or their visitorPassValidity are null,
                        // onChanged returns here and no date picker is shown.
                        val validationValidity =
                            activity.dbHelper.validateSettingPropertyData?.visitorPassValidity
                                ?.toInt() ?: return
                        // The specific date picker opens with the visit's current server date and
                        // is given the validity setting.
                        activity.timeDatePickerController.showSpecificDatePicker(
                            visitInfo.specificDateServer,
                            validationValidity,
                            OpenDatePickerForSelectingSpecificDate11(activity, visitInfo)
                        )
                    }

                    is VisitState.StartDate -> {
                        val visitInfo = state.info as VisitInfo
                        val validationValidity =
                            activity.dbHelper.validateSettingPropertyData?.visitorPassValidity
                                ?.toInt() ?: return
                        activity.timeDatePickerController.showDatePicker(
                            validationValidity,
                            OpenDatePickerForSelectingStartDate11,
                            OpenDatePickerForSelectingStartDate12(visitInfo),
                            OpenDatePickerForSelectingStartDate13(activity, visitInfo)
                        )
                    }

                    is VisitState.EndDate -> {
                        val visitInfo = state.info as VisitInfo
                        val validationValidity =
                            activity.dbHelper.validateSettingPropertyData?.visitorPassValidity
                                ?.toInt() ?: return
                        // specificDate starts as the current time and keeps that value unless
                        // advance pass creation is enabled.
                        val specificDate = Calendar.getInstance()
                        // durations above 3 get one extra day
                        val duration = if (activity.isVisitorAdvancePassCreationEnabled)
                            (activity.visitorAdvancePassDuration + 1)
                                .takeIf { activity.visitorAdvancePassDuration > 3 }
                                ?: activity.visitorAdvancePassDuration
                        else
                            validationValidity
                        if (activity.isVisitorAdvancePassCreationEnabled) {
                            val maxDuration = Calendar.getInstance()
                            // Validity 2 allows 6 days, 3 one month, 5 six months and 6 one year
                            // from now; any other value, including 4, leaves maxDuration at the
                            // current time.
                            when (validationValidity) {
                                2 -> {
                                    maxDuration.add(Calendar.DAY_OF_YEAR, 6)
                                }
                                3 -> {
                                    maxDuration.add(Calendar.MONTH, 1)
                                }
                                5 -> {
                                    maxDuration.add(Calendar.MONTH, 6)
                                }
                                6 -> {
                                    maxDuration.add(Calendar.YEAR, 1)
                                }
                            }
                            val startDate = DateUtils.getDateByFormat(
                                "yyyy-MM-dd",
                                visitInfo.startDateServer
                            )
                            // If the start date lies after the allowed limit, the picker is based
                            // on today instead. For example, with validity 3 and a start date two
                            // months ahead, the date falls past the one month limit, so today is
                            // used. Validity 4 is excluded from this check, so it always keeps the
                            // start date.
                            specificDate.time = if (
                                startDate.after(maxDuration.time) && validationValidity != 4
                            ) {
                                Calendar.getInstance().time
                            } else {
                                DateUtils.getDateByFormat(
                                    "yyyy-MM-dd",
                                    visitInfo.startDateServer
                                )
                            }
                        }
                        // The end date picker gets the computed duration, the base date and the
                        // advance pass flag, which is passed as the picker's last argument.
                        activity.timeDatePickerController
                            .showDatePicker(
                                duration,
                                OpenDatePickerForSelectingEndDate12(specificDate),
                                OpenDatePickerForSelectingEndDate13(visitInfo),
                                OpenDatePickerForSelectingEndDate14(activity, visitInfo),
                                activity.isVisitorAdvancePassCreationEnabled
                            )
                    }

                    is VisitState.DeleteVisit -> {
                        val visitInfo = state.info as VisitInfo
                        // The list is searched with equals, so a visit not in the list gives -1
                        // and fails the bounds check, and nothing is removed.
                        val visitIndex = activity.visitList.indexOf(visitInfo)
                        if (visitIndex >= 0 && visitIndex < activity.visitList.size) {
                            activity.visitList.removeAt(visitIndex)
                            // When a single visit remains, it is expanded so its details stay
                            // visible.
                            if (activity.visitList.size == 1) {
                                activity.visitList[0].expanded = true
                            }
                            // The whole adapter is refreshed because the removal shifts every
                            // later position and may also change which item is expanded.
                            activity.adapter.notifyDataSetChanged()
                        }
                    }

                    // Idle carries no action, so it is ignored.
                    VisitState.Idle -> Unit
                    else -> {}
                }
            }
        }
    }
}
