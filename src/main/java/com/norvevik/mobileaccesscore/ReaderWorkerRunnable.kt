/*
 * Lets one Runnable type carry several unrelated actions. The constructor pairs a target object
 * with classId, and run casts target to the type that branch expects, so a mismatched pair throws
 * a ClassCastException. The branches report a BLE scan error, call a plain function, focus a
 * comment field, clear a revoked key list, append a loading item, post a comment-block runnable,
 * and scroll a view into sight.
 */
package com.norvevik.mobileaccesscore

import android.graphics.Rect
import android.view.View
import android.widget.Toast
import com.dallanex.kastlesdk.services.api.common.CommentBlockPostRunnable
import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivityWithComment
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.staff.workorder.WorkOrderActivityTabFragment
import com.garlero.riseliving.visible

// Shared runnable: classId selects which of the posted actions runs on target.
class ReaderWorkerRunnable(
    val target: Any,
    val classId: Int
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val handler: ServiceHandler = target as ServiceHandler
                OpenpathLogging.d("handle ble scan error " + handler.service.notificationShown + " " + (handler.service.eventHandler != null))
                handler.service.let {
                    // The notificationShown flag makes the error report happen once. While that
                    // flag is true, or no event handler is set, later scan errors are only logged.
                    if (!it.notificationShown && it.eventHandler != null) {
                        it.notificationShown = true
                        val event = OpenpathResponse(ErrorCode.BLE_SCAN_ERROR.toError(it.applicationContext, null))
                        it.eventHandler!!.onBluetoothError(event)
                        it.handleBleFailure()
                    }
                }
            }
            1 -> {
                val func = target as () -> Unit
                func()
            }
            2 -> {
                val activity = target as BaseActivityWithComment
                if (activity.etComment != null && !activity.etComment!!.hasFocus()) {
                    activity.etComment?.requestFocus()
                }
            }
            3 -> {
                val activity = target as MkaListActivity
                Toast.makeText(
                    activity.applicationContext,
                    activity.resources.getString(R.string.vingcard_key_revoked),
                    Toast.LENGTH_SHORT
                ).show()
                // After the short toast, the stored key data is reset and marked revoked, and the
                // show-revoked-message flag is set to false. Scanning then stops and the state
                // observers receive the revoke-success value.
                activity.dataManager.resetVingCardData()
                activity.dataManager.setIsVingCardKeyWasRevoked(true)
                activity.dataManager.showVingCardKeyRevokedMessage = false
                VingCardHelper.getInstance(activity).stopScanning()
                activity.vingCardViewModel.observeOnVingcardState().postValue("VINGCARD_REVOKE_SUCCESS")
                // The list is emptied and the adapter reattached before the no-results view and
                // the add-card entry appear. The Bluetooth, location and key-setup checks then run
                // again.
                activity.adapter?.clearAdapterList()
                activity.binding.rvData.adapter = activity.adapter
                activity.binding.tvNoResults.visible()
                activity.addMKACard()
                activity.checkBluetoothAndLocation()
                activity.checkKeysSetup()
            }
            4 -> {
                val activity = target as VendorServiceForBookingActivity
                // The loading placeholder goes at the end of productList, and notifyDataSetChanged
                // rebinds the whole list.
                activity.productList.add(activity.loadingProductItem)
                activity.productsAdapter?.notifyDataSetChanged()
            }
            5 -> {
                val fragment = target as WorkOrderActivityTabFragment
                // The comment block posts another shared runnable with id 4, so it runs later on
                // that view's queue. If the binding, the comment layout or the block is null,
                // nothing is posted.
                fragment.binding?.commentLayout?.clCommentBlock?.post(CommentBlockPostRunnable(fragment, 4))
            }
            else -> {
                val v = target as View
                // getHitRect overwrites the rect with the view's bounds in parent coordinates,
                // which are shifted back into the view's own coordinates.
                // Passing false lets the scroll animate.
                val rect = Rect(0, 0, v.width, v.height)
                v.getHitRect(rect)
                rect.offset(-v.left, -v.top)
                v.requestRectangleOnScreen(rect, false)
            }
        }
    }
}
