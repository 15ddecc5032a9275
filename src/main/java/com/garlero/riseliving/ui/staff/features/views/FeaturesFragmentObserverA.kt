/*
 * Routes LiveData emissions for several unrelated screens through one Observer, with classId
 * choosing the branch and context cast to that branch's screen type. Each branch casts both the
 * context and the emitted value with as, so a mismatched pairing throws ClassCastException on the
 * first emission. The branches only call into the target screen: they update the features list,
 * apply an event detail, send chat attachments, drive the Blubox person-card state through
 * BluboxHelper, or refill package locations. Any classId other than 0 to 3 falls to the
 * package-room branch.
 */
package com.garlero.riseliving.ui.staff.features.views

import androidx.lifecycle.Observer
import com.tordafen.BluIDSDK.models.SyncPersonCardsResponse
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import timber.log.Timber

// classId | 0: FeaturesFragment active task | 1: EventDetailsFragment | 2: ChatActivity | 3: BluboxViewHolder | else: CreateNewPackageActivity
class FeaturesFragmentObserverA(val context: Any, val classId: Int): Observer<Any>{
    override fun onChanged(it: Any) {
        when (classId) {
            // Same steps as the active-task observer in FeaturesFragment.initAdapter: store the
            // flag, push it to the view model, and observe the cache again only when a list is
            // already shown.
            0 -> {

                context as FeaturesFragment
                (it as Boolean).let { isActiveTaskExist ->
                    context.isActiveTaskExist = isActiveTaskExist
                    context.featureViewModel?.updateActiveTaskExist(isActiveTaskExist)

                    if (context.featureServiceCategoryList.isNotEmpty()) {
                        context.featureViewModel?.homeCheckCache?.observe(context.viewLifecycleOwner, context.featureServiceCategoryResponseObserver)
                    }
                }
            }
            1 -> {
                context as EventDetailsFragment
                (it as EventDetailResponse).let { eventDetailResponse ->
                    context.binding?.pbLoader?.gone()
                    // The loader was hidden above for both outcomes. Success needs both an empty
                    // error message and non-null event data; otherwise a snackbar shows the error
                    // message.
                    if (eventDetailResponse.errorMessage.isNullOrEmpty() && eventDetailResponse.eventData != null) {
                        try {
                            context.isServerDataLoaded = true
                            // Captured before eventDetail is overwritten, because the toolbar
                            // title is set only when a detail was already present before this
                            // response.
                            var isEventDetailSetAlready = false
                            if (context.eventDetail != null) {
                                isEventDetailSetAlready = true
                            }
                            context.eventDetail = eventDetailResponse.eventData
                            // setEventDetails(false) runs only for a detail that passes isValid;
                            // the comment fragment is initialized either way.
                            if (context.eventDetail?.isValid() == true) {
                                context.setEventDetails(false)
                            }

                            if (isEventDetailSetAlready) {
                                // Set title
                                context.binding?.toolbar?.title = context.eventDetail?.title
                            }

                            // Set event comment fragment
                            context.initEventsCommentFragment()
                        } catch (e: Exception) {
                            // Any exception while applying the detail is printed and not rethrown;
                            // the loader stays hidden and no snackbar appears.
                            e.printStackTrace()
                        }
                    } else {
                        context.showErrorSnackBarWithAction(eventDetailResponse.errorMessage)
                    }
                }
            }
            2 -> {
                context as ChatActivity
                (it as ArrayList<*>).let { attachmentList ->
                    context.binding.progressBar.visible()
                    // Progress is shown first; the message goes out with empty text and only the
                    // attachment list.
                    context.sendMessage("",attachmentList)
                }
            }
            3 -> {
                context as BluboxViewHolder
                // Result values other than Success, Failure and Loading pass through with no
                // action.
                when(it){
                    is Result.Success<*> -> {
                        val response = it.data as SyncPersonCardsResponse
                        // A non-empty card list shows the card info and marks success. With an
                        // empty list, an already generated mobile credential leads to a refresh
                        // button and a snackbar; otherwise the state moves to credential
                        // generation.
                        if(!response.personCardDetails.isNullOrEmpty()) {
                            context.displayBluBoxCardInformation()
                            BluboxHelper.getInstance(context.context).updateState("GET_PERSONCARDS_SUCCESS")
                        } else {
                            if(BluboxHelper.getInstance(context.context).isMobileCredentialGenerated()) {
                                context.hideLoading()
                                context.binding.tvShowHideDoor.visible()
                                context.binding.tvShowHideDoor.text = context.context.resources.getString(R.string.common_refresh)
                                // The shared button gets the refresh text and this retry tag
                                // before the snackbar is shown on it.
                                context.binding.tvShowHideDoor.tag = "sync_person_card_retry"
                                SnackbarUtil.displaySnackbar(context.binding.tvShowHideDoor,context.itemView.resources.getString(R.string.blubox_sync_personcard_refresh))
                            } else {
                                BluboxHelper.getInstance(context.context).updateState("GENERATE_CREDENTIALS_PROGRESS")
                            }
                        }
                    }
                    is Result.Failure -> {
                        // Safe cast: any other exception type gives null, logs a null type and
                        // takes the failed-state branch.
                        val bluboxException = it.exception as? BluboxApiException
                        val exceptionType = bluboxException?.bluBoxError?.type
                        Timber.d("BluboxViewHolder-observeSyncPersonResponse-SyncPersonCardError: $exceptionType")
                        // Error types in the helper's login-failed list show the card info and a
                        // login prompt with the exception message instead of setting the failed
                        // state.
                        if (bluboxException != null && BluboxHelper.getInstance(context.context).loginFailedErrorList.contains(bluboxException.bluBoxError?.type)) {
                            context.displayBluBoxCardInformation()
                            context.showLogin("login_credentials", bluboxException.message)
                        } else {
                            BluboxHelper.getInstance(context.context).updateState("GET_PERSONCARDS_FAILED")
                        }
                    }
                    is Result.Loading -> {
                        BluboxHelper.getInstance(context.context).updateState("GET_PERSONCARDS_PROGRESS")
                    }
                }

            }
            else -> {
                context as CreateNewPackageActivity
                (it as PackageRoomResponse).let { packageRoomResponse ->
                    if (packageRoomResponse.errorMessage.isNullOrEmpty()) {
                        // The list is cleared only on success; a null result leaves it empty and
                        // skips the database write.
                        context.packageRoomList.clear()
                        val result = packageRoomResponse.result
                        if(result != null) {
                            context.packageRoomList.addAll(result)
                            // The same result list is added in memory and written to the database
                            // asynchronously.
                            context.dbHelper.updateArrayToDBAsync(result)
                        }
                    }
                    context.showPackageLocations()
                }
            }
        }

    }
}
