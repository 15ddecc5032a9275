/*
 * Handles clicks for four unrelated screens, choosing the behaviour by classId: toggling
 * select-all on the package pager's current page, opening the marketplace edit screen from a
 * dialog, emailing a guest invite, or opening an autocomplete dropdown. Each branch casts owner
 * and argument to the types it needs, so the classId must be paired with matching objects or the
 * click throws ClassCastException.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.community.marketplaces.AddMarketPlaceFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceChatSellerFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.visitors.guestList.GuestAdapter
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkOrdersFragment

class PackageHomeFragmentExternalSyntheticLambda0(val classId: Int, val owner: Any?, val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {

            0 -> { // package
                val view = owner as PackageHomeFragment
                val selectedList = argument as Context

                // Apply the toggle to the page currently shown
                val adapter = view.adapter
                if (adapter != null) {
                    // The checkbox has not been flipped yet, so the page gets the negation of its
                    // current state, which is the state the checkbox is about to take. For
                    // example, unchecked gives setPackageSelectAll(true), then the box becomes
                    // checked and the label reads deselect all.
                    adapter.getFragment(view.fragmentPackageBinding?.vpPager?.currentItem ?: 0)
                        ?.setPackageSelectAll(view.fragmentPackageBinding?.cbSelectAll?.isChecked == false)
                }

                // If the binding or checkbox is null the safe call skips the assignment, and the
                // label line below then shows select all.
                view.fragmentPackageBinding?.cbSelectAll?.isChecked = view.fragmentPackageBinding?.cbSelectAll?.isChecked != true

                view.fragmentPackageBinding?.tvSelectAll?.text = if (view.fragmentPackageBinding?.cbSelectAll?.isChecked == true) selectedList.resources?.getString(R.string.common_deselect_all) else selectedList.resources?.getString(R.string.common_select_all)
            }

            1 -> { // marketplace
                val alertDialog = owner as AlertDialog
                val view = argument as MarketPlaceChatSellerFragment
                alertDialog.dismiss()
                // The previous edit state is reset before the edit screen is pushed, so the new
                // screen does not start from stale data.
                view.marketPlaceSharedViewModel.resetEditMarketPlaceDetailPreviousInstance()
                val bundle = Bundle()
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putBoolean("isVisibleBottomTabs", false)
                bundle.putString("service_id", view.getArguments()?.getString("service_id"))
                bundle.putBoolean("isEdit", true)
                // The edit screen goes onto the back stack of the active menu; the item is posted
                // afterwards, and postValue delivers it on the main thread later.
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), AddMarketPlaceFragment.newInstance(bundle))
                val newsFeedItem = view.marketPlaceDetailResponse
                if (newsFeedItem != null) {
                    view.marketPlaceSharedViewModel.getMutableMarketPlaceItemForEdit().postValue(newsFeedItem)
                }
            }

            2 -> { // visitor
                val holder = owner as GuestAdapter.GuestHolder
                @Suppress("UNCHECKED_CAST")
                val guestsList = argument as List<Nothing>
                GuestAdapter.GuestHolder.sendInviteEmail(holder.itemView.context, holder.getAdapterPosition(), guestsList)
            }

            else -> { // workOrder
                // Any classId other than 0, 1 or 2 lands here, and owner is ignored.
                val view = argument as AutoCompleteTextView
                // The popup is only opened when it is not already showing.
                if (!view.isPopupShowing) {
                    view.showDropDown()
                }
            }
        }
    }
}
