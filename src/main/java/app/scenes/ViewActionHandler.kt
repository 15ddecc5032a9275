/*
 * Gathers unrelated UI and BLE callbacks in one object, each casting the untyped target to what it
 * needs. The meaning of classId depends on the callback: a screen selector for row clicks, a list
 * index for the material menu, and a sheet state for the accessibility command. Row clicks change
 * which bank account is marked selected, then refresh the screen's adapters and fee state. A
 * target or id that does not fit the callback fails only when that callback is called.
 */
package app.scenes

import android.bluetooth.BluetoothDevice
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.arch.core.util.Function
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.MaterialsFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.observer.ConnectionObserver

internal class ViewActionHandler(
    private val target: Any,
    private val classId: Int
) : AccessibilityViewCommand,
    PopupMenu.OnMenuItemClickListener,
    RvItemClickSupport.OnItemClickListener,
    Function<Any?, Any?>,
    BleManagerHandler.Loggable,
    BleManagerHandler.ConnectionObserverRunnable {

    /**
     * The value is set synchronously, so this must be called on the main thread. A non-Boolean
     * input throws on the cast.
     */
    override fun apply(input: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val pendingScenePreviewSubscription = target as MutableLiveData<Any?>

        val sceneUpdated = input as Boolean?
        pendingScenePreviewSubscription.value = Resource.ofSuccess(sceneUpdated)
        return pendingScenePreviewSubscription
    }

    /**
     * The target must be the String describing the requested priority.
     */
    override fun log(): String {
        return "Requesting connection priority: ${target as String}..."
    }

    override fun onItemClicked(recyclerView: RecyclerView, selectedPos: Int, v: View) {
        when (classId) {
            // Id 1 makes the tapped account the only selected one and reports that a payment
            // account was chosen. Any other id treats the target as the auto-payment screen.
            1 -> {

                (target as VendorServiceBookingDetailsStep3).apply {
                    bankAccountList.forEach {
                        it.isSelected = false
                    }

                    bankAccountList[selectedPos].isSelected = true
                    adapterAccounts?.notifyDataSetChanged()
                    paymentCardAccountSelected(true)
                }
            }

            else -> {
                (target as AutoPaymentActivity).also {
                    // The fee fields are reset on every tap. They are set again below only when
                    // the tapped account has a custom fee the resident still owes.
                    it.applyCustomPlaidBankVerificationFee = false
                    it.plaidBankVerificationFeeAmount = 0.0
                    // With the switch off, a tap toggles the selection: tapping the selected
                    // account deselects it, and tapping another moves the selection there. For
                    // example, with account 1 selected, tapping 1 leaves none selected, and
                    // tapping 3 leaves only 3 selected.
                    if (!it.binding.switchEnable.isChecked) {

                        // This stays -1 when nothing is selected. -1 never equals a valid
                        // position, so in that case the tapped row becomes selected.
                        var checkNo = -1
                        for ((index, value) in it.bankAccountList.withIndex()) {
                            if (value.isSelected) {
                                checkNo = index
                                break
                            }
                        }

                        if (checkNo == selectedPos) {
                            it.bankAccountList[checkNo].isSelected = false
                        } else if (checkNo != selectedPos) {
                            it.bankAccountList.forEach { bankAccount ->
                                bankAccount.isSelected = false
                            }
                            it.bankAccountList[selectedPos].isSelected = true
                        }
                    } else {

                        // With the switch on, a tap always selects and never deselects, and the
                        // tapped account's fee settings are then checked.
                        it.bankAccountList.forEach {

                            it.isSelected = false
                        }

                        it.bankAccountList[selectedPos].isSelected = true
                        it.adapterCards?.notifyDataSetChanged()

                        val plaidFeeAmount = it.bankAccountList[selectedPos].plaidBankVerificationFeeAmount
                        val applyCustomFee = it.bankAccountList[selectedPos].applyCustomPlaidBankVerificationFee
                        val isPlaidFeePaid = it.bankAccountList[selectedPos].isPlaidBankVerificationFeePaid
                        val feeBearer = it.bankAccountList[selectedPos].processingFeeBearerForPlaidVerification
                        // This is true when no fee is owed: the custom fee is off, or already
                        // paid, or borne by someone other than "resident", or the amount is zero
                        // or less. For example, custom fee on, unpaid, bearer "resident" and
                        // amount 2.5 give false, so 2.5 is copied to the screen.
                        val checkValidFee = !applyCustomFee || isPlaidFeePaid || feeBearer != "resident" || plaidFeeAmount <= 0.0

                        if (!checkValidFee) {
                            it.plaidBankVerificationFeeAmount = plaidFeeAmount
                            it.applyCustomPlaidBankVerificationFee = applyCustomFee
                        }
                    }

                    // Runs in both switch modes after the selection change, so the account list
                    // and payment button reflect the change before getProcessingFee runs.
                    it.adapterAccounts?.notifyDataSetChanged()
                    it.isAccountSelected = true
                    it.enableMakePaymentButton()
                    it.getProcessingFee()
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        (target as MaterialsFragment).apply {
            // In this callback, classId is the index of the material in materials.
            when (item.itemId) {
                R.id.edit -> {
                    // Edit hands the material at that index to the shared view model before the
                    // editor opens in edit mode.
                    sharedWorkOrderViewModel.setMaterialData(materials[classId])
                    openAddEditMaterial(true)
                }

                R.id.delete -> {
                    // Delete runs only for an index inside the list and a material with a non-null
                    // id; otherwise no request is made. position records the index before the
                    // request is sent.
                    if (classId >= 0 && classId < materials.size) {
                        position = classId
                        materials[position]?.id?.let {
                            val serviceID = arguments?.getString("service_id")
                            workOrderManagerViewModel.deleteMaterial(serviceID, it)
                        }
                    } else {
                        javaClass
                    }
                }

                else -> return false
            }
        }

        // Edit and delete both report the click as handled, even when delete had nothing to do;
        // any other item returns false above.
        return true
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        (target as SideSheetBehavior<*>).setState(classId)
        return true
    }

    /**
     * Tells the observer that the target device is connecting.
     */
    override fun run(observer: ConnectionObserver) = observer.onDeviceConnecting(target as BluetoothDevice)
}
