/*
 * Wraps one captured value for four callback interfaces. A BLE request failure is forwarded to the
 * captured request queue. A list of door code details is reduced to the unit-level one. An easing
 * name becomes an interpolator. A resident row click makes that row the single selection.
 */
package app.devices.callbacks

import android.bluetooth.BluetoothDevice
import android.view.View
import androidx.arch.core.util.Function
import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.doorcode.DoorCodeDetail
import com.sollarix.core.model.doorcode.DoorCodeDetailType
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentActivity
import com.garlero.riseliving.utils.RvItemClickSupport
import no.nordicsemi.android.ble.RequestQueue
import no.nordicsemi.android.ble.callback.FailCallback

class SelectionCallbacks(private val captured: Any?) : Interpolator,
    RvItemClickSupport.OnItemClickListener,
    FailCallback, Function<Any?, Any?> {

    /**
     * Passes the device and status unchanged to the captured request queue.
     */
    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        (captured as RequestQueue).notifyFail(device, status)
    }

    override fun apply(input: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val unitDoorCodeDetailLiveData = captured as MutableLiveData<Resource<DoorCodeDetail?>>
        @Suppress("UNCHECKED_CAST")
        val resource = input as Resource<List<DoorCodeDetail>>
        val doorCodeDetails = resource.data
        // ERROR passes on the message and the code, defaulting to the unknown code. Every other
        // status yields success with the first UNIT detail, or null when there is none.
        val result = when (resource.status) {
            Status.ERROR -> Resource.ofError(
                resource.message,
                null,
                resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
            else -> {
                val unitLevelDetail: DoorCodeDetail? =
                    doorCodeDetails?.firstOrNull { it.type == DoorCodeDetailType.UNIT }
                Resource.ofSuccess(unitLevelDetail)
            }
        }
        // Setting value directly means apply must run on the main thread.
        unitDoorCodeDetailLiveData.value = result
        return unitDoorCodeDetailLiveData
    }

    override fun getInterpolation(input: Float): Float {
        // The captured string names the easing curve; the input is converted to double and back.
        return Easing.getInterpolator(captured as String).get(input.toDouble()).toFloat()
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        val activity = captured as SelectResidentActivity

        val searchList = activity.searchResult
        // Clears every selection in both lists first, so at most one row stays selected.
        searchList.forEach { it.isSelected = false }

        val residentList = activity.residentList
        residentList.forEach { it.isSelected = false }


        // Positions outside searchResult change nothing beyond the clearing above.
        if (position in activity.searchResult.indices) {
            activity.searchResult[position].let {
                // Because every item was just cleared, this toggle selects the tapped row.
                it.isSelected = !it.isSelected
            }
        }
        // Refreshes the whole range, since any previously selected row may have changed.
        activity.adapter?.notifyItemRangeChanged(0, activity.searchResult.size)
    }

}
