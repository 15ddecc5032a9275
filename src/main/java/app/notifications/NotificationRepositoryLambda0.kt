/*
 * Holds one captured object in `first` and implements several unrelated callback interfaces. Each
 * method casts `first` to the type it needs, so only the method matching the captured object can
 * be called; the others throw ClassCastException. `classId` is read only by onItemClicked, where 2
 * selects the payment-account branch and any other value selects the guest-list branch. The
 * Function.apply method turns a notifications resource into an unread count on a MutableLiveData.
 */
package app.notifications

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.RectF
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.notification.Notification
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.PaymentController
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized.GuestListFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.callback.SuccessCallback

class NotificationRepositoryLambda0(
    private val first: Any,
    private val classId: Int,
) : ShapeAppearanceModel.CornerSizeUnaryOperator, RvItemClickSupport.OnItemClickListener, SuccessCallback,
    BleManagerHandler.CallbackRunnable, Function<Any?, Any?> {

    /**
     * `first` must be the RectF bounds. The given corner size is converted into one relative to
     * those bounds.
     */
    override fun apply(size: CornerSize): CornerSize {
        val f = first as RectF
        return RelativeCornerSize.createFromCornerSize(f, size)
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        when (classId) {
            2 -> {
                val controller = first as PaymentController
                // Clears every account's flag before setting the clicked one, so exactly one
                // account is selected afterwards. `position` must be a valid index into
                // bankAccountList, or the list access throws.
                controller.bankAccountList.forEach { bankAccount ->
                    bankAccount.selected = false
                }

                controller.bankAccountList[position].selected = true
                // adapterAccounts and view are nullable. When either is null its call is skipped
                // without notice.
                controller.adapterAccounts?.notifyDataSetChanged()
                controller.view?.calculateCostWithAmountFees(false, 0.0)
                controller.view?.paymentCardAccountSelected(true)
            }
            else -> {
                val fragment = first as GuestListFragment
                // Hide the keyboard before opening the guest.
                try {
                    // `activity!!` throws when the fragment has no activity. The catch below
                    // absorbs that, so onGuestClick still runs after a failed keyboard hide.
                    val activity: Activity = fragment.activity!!
                    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val currentActivity: Activity = fragment.activity!!
                    val currentFocus = currentActivity.currentFocus
                    // With no focused view there is no window token, and the keyboard is left as
                    // is.
                    if (currentFocus != null) {
                        manager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                fragment.presenter?.onGuestClick(position)
            }
        }
    }

    override fun onRequestCompleted(device: BluetoothDevice) {
        // `first` must be the BleManager. The device argument is not used; only the log line is
        // written, at INFO level.
        val r = first as BleManager
        r.log(
            Log.INFO,
            "Battery Level notifications disabled"
        )
    }
    override fun run(callbacks: BleManagerCallbacks) {
        // `first` must be the device that lost its link. It is passed to the callbacks' link-loss
        // method.
        val device = first as BluetoothDevice
        callbacks.onLinkLossOccurred(device)
    }
    /**
     * Maps a Resource<List<Notification>> to an unread count, written with setValue into the
     * MutableLiveData in `first`, which is also returned. For example, three notifications with
     * one read give success 2, and null data gives success 0. An error keeps the message, sets
     * data to 0 and falls back to UNKNOWN_ERROR_CODE when there is no error code. setValue
     * requires the main thread.
     */
    override fun apply(t: Any?): Any? {
        val data = first as MutableLiveData<Resource<Int>>
        val resource = t as Resource<List<Notification>>
        val notifications = resource.data
        data.value = when (resource.status) {
            Status.ERROR -> Resource.ofError(
                resource.message,
                0,
                resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
            else -> Resource.ofSuccess(notifications?.filter { !it.read }?.size ?: 0)
        }
        return data
    }
}
