/*
 * Turns a Bundle keyed by "category" into the matching detail fragment. It copies the ids the
 * screen needs into a fresh bundle and sets the toolbar and bottom-tab flags. For example,
 * category "Polls" with service_id "42" gives a PollDetailFragment whose bundle has service_id
 * "42", isDefaultToolbarVisible false and isVisibleBottomTabs false. A null bundle or an unmatched
 * category returns null.
 */
package com.garlero.riseliving.ui.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceChatSellerFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment
import com.garlero.riseliving.ui.common.community.polls.PollDetailFragment
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment

class GetFragmentIntentHelper {
    companion object {
        fun getFragment(data: Bundle?): Fragment? {
            // A fresh bundle is built, so only the keys copied below reach the fragment; other
            // entries in data are dropped.
            val bundle = Bundle()
            var fragmentToShow: Fragment? = null
            // Every fragment built here gets this flag set to false.
            bundle.putBoolean("isVisibleBottomTabs", false)
            // A null data gives a null category, which matches no branch. Matching is exact and
            // case-sensitive; only the user branch accepts both "User" and "user".
            when (data?.getString("category")) {
                "Events" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    // This branch stores the id under CONTENT_ID, while the others use service_id.
                    bundle.putString("CONTENT_ID", data.getString("service_id"))
                    fragmentToShow = EventDetailsFragment.newInstance(bundle)
                }
                "Valet" -> {
                    // The title comes from ResourceProvider.context and is null when that context
                    // or its resources are null. This branch does not set isDefaultToolbarVisible.
                    bundle.putString("title",ResourceProvider.context?.resources?.getString(R.string.valet_request))
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putString("service_id", data.getString("service_id"))
                    fragmentToShow = ValetDetailsFragment.newInstance(bundle)
                }
                "Assignments" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    fragmentToShow = AssignmentsDetailsFragment.newInstance(bundle)
                }
                "News" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    fragmentToShow = NewsFeedDetailFragment.newInstance(bundle)
                }
                "Marketplace" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    fragmentToShow = when {
                        // Only the presence of comment_id matters; its value is not copied. When
                        // it is present, the chat screen opens with is_details_from_push set to
                        // true; otherwise the detail screen opens.
                        data.containsKey("comment_id") -> {
                            bundle.putBoolean("is_details_from_push",true)
                            MarketPlaceChatSellerFragment.newInstance(bundle)
                        }
                        else -> {
                            MarketPlaceDetailFragment.newInstance(bundle)
                        }
                    }
                }
                "Tasks" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    // Task and work order screens also receive property_id; a missing key is
                    // stored as null.
                    bundle.putString("property_id", data.getString("property_id"))
                    fragmentToShow = TaskDetailFragment.newInstance(bundle)
                }
                "Normal Work Order", "Emergency Work Order" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    bundle.putString("property_id", data.getString("property_id"))
                    fragmentToShow = when {
                        // getBoolean returns false when IS_RESIDENT is absent, so a bundle without
                        // it opens the staff fragment.
                        data.getBoolean("IS_RESIDENT") ->
                            WorkOrderResidentDetailFragment.newInstance(bundle)
                        else ->
                            WorkOrderStaffDetailFragment.newInstance(bundle)
                    }
                }
                "Polls" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    fragmentToShow = PollDetailFragment.newInstance(bundle)
                }
                "Reservations" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    fragmentToShow = ReservationsBookingDetailsFragment.newInstance(bundle)

                }
                "User", "user" -> {
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    // The profile screen on this path always gets IS_OPEN_QR_CODE set to true.
                    bundle.putBoolean("IS_OPEN_QR_CODE", true)
                    fragmentToShow = UserProfileFragment.newInstance(bundle)
                }
                "Packages" -> {
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putString("service_id", data.getString("service_id"))
                    // The flag is copied only when present, so an absent key stays absent in the
                    // new bundle rather than becoming false.
                    if (data.containsKey("is_add_comment")) {
                        bundle.putBoolean("is_add_comment", data.getBoolean("is_add_comment", false))
                    }
                    fragmentToShow = PackageDetailFragment.newInstance(bundle)
                }
            }
            // Null when no category matched.
            return fragmentToShow
        }
    }
}
