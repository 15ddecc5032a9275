/*
 * Bundles several callback interfaces into one class that casts a single captured value to
 * whatever each callback needs. apply turns a door unlock API response into a Resource on the
 * captured live data. onError logs a failed Realm transaction. onItemClicked uses classId to
 * toggle a participant's selection or to open guest editing. The two run overloads forward to a
 * BLE manager callback or to the opening trigger mediator. Only the method that matches the
 * captured value's type may be called, because a mismatched value makes the cast throw.
 */
package app.devices.callbacks

import android.bluetooth.BluetoothDevice
import android.view.View
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import app.util.synthetic.TriggerCallback
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.internal.DoOpenNetworkAction
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk.ValidGuestsActivity
import com.garlero.riseliving.utils.RvItemClickSupport
import io.realm.Realm
import io.realm.RealmObject
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.BleManagerHandler
import timber.log.Timber

/**
 * lambda callback classes
 */
class ActionCallbacks(private val captured: Any?, private val classId: Int) :
    DoOpenNetworkAction, RvItemClickSupport.OnItemClickListener,
    Realm.Transaction.OnError, BleManagerHandler.CallbackRunnable, Function<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val unlockAmadeoDoorLiveData = captured as MutableLiveData<Resource<Boolean>>
        // Any input that is not an ApiResponse makes this cast throw before the live data is
        // touched.
        val unlockResponse = input as ApiResponse<*>
        when (unlockResponse) {
            is ApiSuccessResponse -> {
                // Setting value directly, rather than posting it, means apply has to run on the
                // main thread.
                unlockAmadeoDoorLiveData.value = Resource.ofSuccess(true)
            }
            is ApiErrorResponse -> {
                // The error resource carries false as its data, along with the response's message
                // and error code.
                unlockAmadeoDoorLiveData.value = Resource.ofError(unlockResponse.message, false, unlockResponse.errorCode)
            }
            else -> {
                // any other response leaves the live data unchanged
            }
        }
        // Returns the captured live data itself rather than the resource, so the caller gets the
        // object whose value was just set.
        return unlockAmadeoDoorLiveData
    }

    override fun onError(error: Throwable) {
        // The captured value must be a RealmObject; only its runtime class and the error are
        // logged.
        val realmObject = captured as RealmObject

        Timber.d("updateFeaturedEventDBAsync ** OnFail: ${realmObject.javaClass}, $error")
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // Id 2 treats the captured value as a ParticipantFragment; every other id treats it as a
        // ValidGuestsActivity.
        when (classId) {
            2 -> {
                val participantFragment = captured as ParticipantFragment

                // check if the selected contact is the current logged user.
                if (participantFragment.searchResult[position].id == participantFragment.dataManager.userId) {
                    // show message of group chat not allowed
                    participantFragment.context?.resources?.let {
                        // The alert is skipped when the fragment has no context.
                        participantFragment.showDialogAlert(
                            it.getString(R.string.messages_group_chat_not_allowed)
                        )
                    }
                } else {
                    // update selected state
                    participantFragment.searchResult[position].isSelected =
                        !participantFragment.searchResult[position].isSelected
                    // The row is redrawn right after its flag flips; a null adapter skips the
                    // redraw but the flag still changes.
                    participantFragment.participantAdapter?.notifyItemChanged(position)

                    // The flag now holds the new state. For example, tapping an unselected row
                    // adds it to selectedItem, and tapping it again removes it.
                    if (participantFragment.searchResult[position].isSelected) {
                        participantFragment.selectedItem.add(participantFragment.searchResult[position])
                    } else {
                        // The contains check means an item that is already missing is left alone.
                        if (participantFragment.selectedItem.contains(participantFragment.searchResult[position])) {
                            participantFragment.selectedItem.remove(participantFragment.searchResult[position])
                        }
                    }
                    // notify the listener about the changed selection
                    participantFragment.mListener?.onSelectContact()
                }
            }
            else -> {
                val vValidList = captured as ValidGuestsActivity
                // The bounds check ignores positions outside validList, such as -1.
                if (position in vValidList.validList.indices) {
                    // Passes the tapped position, true, and the whole valid list to the activity's
                    // edit handler.
                    vValidList.onEditClicked(position, true, vValidList.validList)
                }
            }
        }
    }

    override fun run(bleManagerCallbacks: BleManagerCallbacks) {
        // The captured value must be the BluetoothDevice to report as ready.
        bleManagerCallbacks.onDeviceReady(captured as BluetoothDevice)
    }

    /**
     * Forwards the captured array of trigger callbacks, together with the reader, opening type and
     * unlocked flag, to the mediator's static method.
     */
    override fun run(reader: Reader, openingType: OpeningType, unlocked: Boolean) {
        @Suppress("UNCHECKED_CAST")
        OpeningTriggerMediator.`$r8$lambda$Wx_CaWCnOlI33QzJqq450rArBjU`(
            captured as Array<out TriggerCallback>, reader, openingType, unlocked
        )
    }
}
