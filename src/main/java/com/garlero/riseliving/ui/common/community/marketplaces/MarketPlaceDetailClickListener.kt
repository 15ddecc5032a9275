/*
 * Click handler that dispatches on classId. Case 0 closes the options dialog, clears earlier edit
 * state and opens the add-listing screen in edit mode on the active menu's back stack. It then
 * posts the current listing for that screen to edit. Any other id forwards a row click from the
 * horizontal list adapter, with the row's position.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.garlero.riseliving.ui.common.horizontalRecyclerView.HorizontalRecyclerAdapter
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

internal class MarketPlaceDetailClickListener(
    private val classId: Int,
    private val first: Any,
    private val second: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                val dialog = this.first as AlertDialog
                val fragment = this.second as MarketPlaceDetailFragment
                dialog.dismiss()
                // Prior edit state on the shared view model is cleared before the new listing is
                // posted.
                fragment.marketPlaceSharedViewModel.resetEditMarketPlaceDetailPreviousInstance()
                val bundle = Bundle()
                bundle.putString(
                    "toolbarType",
                    "toolbarWithBackIcon"
                )
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putBoolean("isVisibleBottomTabs", false)
                bundle.putString("service_id", fragment.arguments?.getString("service_id"))
                bundle.putBoolean("isEdit", true)
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.getActiveMenu(),
                    AddMarketPlaceFragment.newInstance(bundle)
                )
                // If no details have loaded, nothing is posted and the edit screen opens without a
                // listing.
                fragment.marketPlaceDetailResponse?.let { newsFeedItem ->
                    fragment.marketPlaceSharedViewModel.mutableMarketPlaceItemForEdit.postValue(newsFeedItem)
                }

            }
            else -> {
                val adapter = this.first as HorizontalRecyclerAdapter
                val holder = this.second as HorizontalRecyclerAdapter.ViewHolder
                // adapterPosition can be -1 while a row is being removed, and it is passed on as
                // it is.
                adapter.onItemClickListener?.onClick(holder.adapterPosition)
            }
        }
    }
}
