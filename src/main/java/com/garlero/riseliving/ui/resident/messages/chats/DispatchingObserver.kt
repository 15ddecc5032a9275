/*
 * Routes every value from one observed source to one of several screens, chosen by the integer
 * mClassId fixed at construction. Each branch casts target and value to the pair of types it
 * expects, so the id, the target and the emitted type must agree, or the cast or a later !!
 * throws. Branches work directly on the target's own lists, adapters, bindings and flags rather
 * than through a callback interface. Ids 0 to 5 have their own branches, and any other id falls
 * through to the package-creation failure toast.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.addAllListItem
import com.garlero.riseliving.databinding.DialogScrollListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.feature.FeatureServiceCategoryResponse
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.models.staff.newpackage.NewPackageRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.detail.view.adapter.EventRsvpOccurrenceAdapter
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.reservation.newBookingDaily.view.FullDayAmenityBookingFragment
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.resident.automation.blubox.view.BluboxDoorListFragment
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

// Shared observer; mClassId selects which screen's update logic runs for the given target.
class DispatchingObserver(
    val target: Any?,
    val mClassId: Int
) : Observer<Any?> {
    /**
     * Runs on each emission, and the branch is chosen only by mClassId, never by the runtime type
     * of value.
     */
    override fun onChanged(value: Any?) {
        when (mClassId) {
            0 -> {
                // Chat list page; a null target passes this nullable cast but fails at fragment!!
                // below.
                val fragment = target as ChatFragment?
                val response = value as ChatListResponse
                with(fragment!!) {
                    onContentLoadEnd()
                    fragmentPeopleBinding?.progressBar?.gone()
                    // If the last row is a loading placeholder (showLoading true), it is removed
                    // before the page is applied; for example, 21 rows with the placeholder at
                    // index 20 drop index 20.
                    if (chatList.isNotEmpty()) {
                        val index = chatList.count() - 1
                        val item = chatList[index]
                        if (item.showLoading) {
                            chatList.removeAt(index)
                            recyclerViewAdapter?.notifyDataSetChanged()
                        }
                    }
                    onContentLoadEnd()
                    if (response.errorMessage.isNullOrEmpty()) {
                        isServerDataLoaded = true
                        // Page 1 clears the existing rows so a refresh replaces them; on later
                        // pages the existing rows stay in chatList.
                        if (numberOfPages == 1) chatList.clear()
                        if (response.chatListData != null) {
                            val count = response.chatListData!!.count
                            // setNoResult receives the total count only when the response carries
                            // one; a null count skips the call.
                            count?.toInt()?.let { noResult ->
                                setNoResult(totalCount = noResult)
                            }

                            if (response.chatListData!!.results != null) {
                                val lastResultList: List<ChatListResponse.ChatListData.AllResult>? = response.chatListData!!.results
                                // Fewer than 10 results, or none, marks the last page: 7 results
                                // call setLastPage(true), while exactly 10 leave paging open.
                                if (lastResultList?.isEmpty() == true || lastResultList!!.count() < 10) {
                                    setLastPage(true)
                                }
                                setChatListData(lastResultList)
                            }
                        }
                    } else {
                        if (response.message != null) {
                            displayError(response.message)
                        }
                        // On error, isAPIExecuting is reset here and no rows are added.
                        isAPIExecuting = false
                    }
                }
            }
            1 -> {
                // Assignments branch; the unchecked cast to List<Nothing> does not check element
                // types, so a wrong element type only fails where the items are used.
                val fragment = target as AssignmentsListFragment?
                @Suppress("UNCHECKED_CAST")
                val list = value as List<Nothing>
                with(fragment!!) {
                    // Emissions are applied only while isServerDataLoaded is false; once it is
                    // true, later lists are ignored.
                    if (!isServerDataLoaded) {
                        hideShimmerView()
                        listAssignments.addAll(list)
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                }
            }
            2 -> {
                // Event RSVP result; this non-null cast fails on a null target.
                val eventDetailsFragment: EventDetailsFragment = target as EventDetailsFragment
                val actionUpdateResponse = value as EventActionUpdateResponse
                val it = actionUpdateResponse.eventAttendanceStatus
                // The loader is hidden and the in-progress flag cleared before the result is
                // checked, so success and error both end the pending state.
                eventDetailsFragment.binding?.pbActionLoader?.gone()
                eventDetailsFragment.isUpdateOnAllEventInProgress = false
                // Success needs both an empty error message and a non-null attendance status;
                // anything else goes to displayError.
                if (actionUpdateResponse.errorMessage.isNullOrEmpty() && actionUpdateResponse.eventAttendanceStatus != null) {
                    eventDetailsFragment.eventDetail?.let { eventDetails ->
                        if (eventDetails.isValid) {
                            val tempEventDetails: EventItem?
                            if (eventDetailsFragment.eventDetail?.isRecurringEvent == false) {
                                if (eventDetailsFragment.eventDetail != null &&
                                    eventDetailsFragment.eventDetail!!.isManaged
                                ) {
                                    // A managed Realm object can only be changed inside a write
                                    // transaction, so a detached copy is updated and becomes the
                                    // fragment's eventDetail.
                                    tempEventDetails =
                                        eventDetailsFragment.mRealm
                                            .copyFromRealm(eventDetailsFragment.eventDetail)
                                    tempEventDetails?.updateAttendanceStatus(
                                        eventDetailsFragment.context,
                                        it,
                                        eventDetailsFragment.dataManager
                                    )
                                    eventDetailsFragment.eventDetail =
                                        tempEventDetails
                                } else {
                                    // An unmanaged event is updated in place.
                                    eventDetailsFragment.eventDetail?.updateAttendanceStatus(
                                        eventDetailsFragment.context,
                                        it,
                                        eventDetailsFragment.dataManager
                                    )
                                }
                                // The updated single event is saved through updateEventDetailsInDB
                                // on both the managed and the unmanaged path.
                                eventDetailsFragment.updateEventDetailsInDB(false)
                            } else {
                                // For recurring events, the response lists the occurrences whose
                                // update failed.
                                val partialFailedEventOccurrences =
                                    actionUpdateResponse.eventOccurrenceData?.eventOccurrenceList
                                for (eventOccurrence in eventDetailsFragment.eventOccurrenceList) {
                                    // Every occurrence not in the failed list gets the new status;
                                    // with occurrences A, B and C and failures [B], only A and C
                                    // are updated. contains relies on the occurrence type's
                                    // equals.
                                    if (partialFailedEventOccurrences.isNullOrEmpty() || partialFailedEventOccurrences?.contains(
                                            eventOccurrence
                                        ) != true
                                    ) {
                                        eventOccurrence.updateAttendingCount(actionUpdateResponse.eventAttendanceStatus)
                                    }
                                }
                                // Refreshes the occurrence rows after the counts change.
                                eventDetailsFragment.eventOccurrenceAdapter?.notifyDataSetChanged()
                                //Show dialog for occurrences which were not able to be updated
                                if (!partialFailedEventOccurrences.isNullOrEmpty() && partialFailedEventOccurrences != null &&
                                    eventDetailsFragment.activity != null
                                ) {
                                    // A dialog listing the failed occurrences is built only when
                                    // there is at least one failure and the fragment still has an
                                    // activity.
                                    val dataFailedDialog =
                                        AlertDialog
                                            .Builder(eventDetailsFragment.activity!!)
                                    dataFailedDialog.setTitle(eventDetailsFragment.context?.resources?.getString(R.string.event_partial_success))
                                    dataFailedDialog.setMessage(
                                        eventDetailsFragment.context?.resources?.getString(R.string.event_partial_rsvp_success_message)
                                    )
                                    val binding = DialogScrollListBinding
                                        .inflate(LayoutInflater.from(eventDetailsFragment.activity!!))
                                    dataFailedDialog.setView(binding.root)
                                    binding.rvData.layoutManager =
                                        WrapContentLinearLayoutManager(eventDetailsFragment.context)
                                    val animator: RecyclerView.ItemAnimator? =
                                        binding.rvData.itemAnimator

                                    if (animator != null) {
                                        // A zero change duration turns off change animations for
                                        // the dialog's rows.
                                        animator.changeDuration = 0
                                    }

                                    // The adapter is given only the failed occurrences, plus the
                                    // all-day flag for how they are shown.
                                    binding.rvData.adapter =
                                        EventRsvpOccurrenceAdapter(
                                            eventDetailsFragment.context,
                                            isAllDayEvent = eventDetailsFragment.eventDetail?.allDayEvent == true,
                                            errorEventOccurrences = partialFailedEventOccurrences
                                        )

                                    val dialog =
                                        dataFailedDialog.create().apply {
                                            // The done button has an empty listener; the
                                            // AlertDialog button still dismisses the dialog on
                                            // click.
                                            setButton(
                                                AlertDialog.BUTTON_POSITIVE,
                                                eventDetailsFragment.context?.resources?.getString(R.string.common_done)
                                            ) { _, _ -> }
                                        }

                                    // Shown only while the fragment is attached and its activity
                                    // is not finishing, so no dialog is shown on a screen the user
                                    // has left.
                                    if (eventDetailsFragment.isAdded && eventDetailsFragment.activity?.isFinishing == false) {
                                        dialog.show()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Failures with no success condition show the response's error message.
                    eventDetailsFragment.displayError(actionUpdateResponse.errorMessage)
                }
                // Both attendance checks run after every result, success or error, so the
                // fragment's state follows the latest data.
                eventDetailsFragment.checkNonRecurringEventAttendanceStatus()
                eventDetailsFragment.checkRecurringEventAttendanceStatus()
            }
            3 -> {
                // Amenity calendar availability; a null target fails at the !! on the next call.
                val fullDayAmenityBookingFragment = target as FullDayAmenityBookingFragment?
                val response = value as AmenityDateAvailabilityResponse
                fullDayAmenityBookingFragment!!.hideProgress()
                // A non-null list goes to the calendar keyed by its month-year string; a null list
                // shows an error snackbar with the response message instead.
                if (response.dateAvailabilityList != null) {
                    fullDayAmenityBookingFragment.calendarController?.setHolidaysAndBookings(
                        response.loadedMonthYearString,
                        response.dateAvailabilityList
                    )
                } else {
                    fullDayAmenityBookingFragment.showErrorSnackBarWithAction(response.message)
                }
            }
            4 -> {
                // Door list for one Blubox row; the tag on tvShowHideDoor records which state the
                // toggle text shows.
                val bluboxViewHolder: BluboxViewHolder = target as BluboxViewHolder
                @Suppress("UNCHECKED_CAST")
                val list = value as ArrayList<Nothing>
                // A non-empty list opens the door panel, and an empty one shows the no-door
                // message instead.
                if (list.isNotEmpty()) {
                    with(bluboxViewHolder) {
                        hideLoading()
                        binding.tvShowHideDoor.text =
                            context.resources.getString(R.string.hide_door)
                        binding.tvShowHideDoor.tag = "hideDoor"
                        // The door fragment is created and added only once per holder; each
                        // non-empty list is handed to it.
                        if (bluboxDoorFragment == null) {
                            bluboxDoorFragment = BluboxDoorListFragment.newInstance()
                            fragmentManager.beginTransaction().apply {
                                bluboxDoorFragment?.let {
                                    add(
                                        R.id.flBluboxDoor, it,
                                        "BluboxDoorFragment"
                                    )
                                    // commitAllowingStateLoss lets the add go through even after
                                    // the host state is saved, at the cost of losing the
                                    // transaction if that state is restored.
                                    commitAllowingStateLoss()
                                }
                            }
                        }
                        // The list is passed again on every non-empty emission, including after
                        // the fragment was created earlier.
                        bluboxDoorFragment?.setDoorList(list)
                        binding.flBluboxDoor.visible()
                        hideLoading()
                        binding.tvShowHideDoor.visible()
                        binding.tvShowHideDoor.text =
                            context.resources.getString(R.string.hide_door)
                        binding.tvShowHideDoor.tag = "hideDoor"
                    }
                } else {
                    // Empty result: the door container is hidden and the text switches to the
                    // no-door message, tagged "noDoorExist".
                    bluboxViewHolder.binding.apply {
                        bluboxViewHolder.hideLoading()
                        flBluboxDoor.gone()
                        tvShowHideDoor.visible()
                        tvShowHideDoor.text =
                            bluboxViewHolder.context.resources.getString(R.string.no_door_exist)
                        tvShowHideDoor.tag = "noDoorExist"
                    }
                }
            }
            5 -> {
                // Feature categories; a null target fails at the !! on the next line.
                val fragment = target as FeaturesFragment?
                val response = value as FeatureServiceCategoryResponse
                fragment!!.onContentLoadEnd()
                // On success the list is cleared and refilled so it mirrors the latest response;
                // on error the previous items are kept.
                if (response.errorMessage.isNullOrEmpty()) {
                    fragment.featureServiceCategoryList.run {
                        clear()
                        addAllListItem(response.featureServiceCategory)
                    }
                    fragment.recyclerViewAdapter?.notifyDataSetChanged()
                } else {
                    fragment.displayError(response.errorMessage)
                }
                // The no-results label follows the list after either path, visible only when it is
                // empty.
                fragment.binding?.tvNoResults?.setVisible(fragment.featureServiceCategoryList.isEmpty())
            }
            else -> {
                // Any mClassId other than 0 to 5 lands here; the value is read as a failed package
                // creation.
                val createNewPackageActivity: CreateNewPackageActivity = target as CreateNewPackageActivity
                val packageResponse = value as NewPackageRequest
                createNewPackageActivity.run {
                    // Shows a long toast built as package_for, a space, the resident name, a
                    // space, and common_is_failed; it uses the application context rather than the
                    // activity.
                    Toast.makeText(
                        applicationContext,
                        applicationContext.resources.getString(R.string.package_for)
                            .plus(" ")
                            .plus(
                                packageResponse.data.residentName
                            )
                            .plus(" ")
                            .plus(
                                applicationContext.resources.getString(R.string.common_is_failed)
                            ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
