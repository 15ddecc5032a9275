/*
 * Bundles eight small callbacks behind one object, each casting the single target to the type that
 * callback needs. The target can be a LiveData sink, a body converter to wrap, a list of labels, a
 * GATT descriptor, the visitors list screen, a pending BLE request, a card view or a config. Only
 * the callbacks that fit the given target work; any other throws ClassCastException when called.
 * Nothing is stored between calls, so each method acts on the target alone.
 */
package app.scenes

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattDescriptor
import android.text.Editable
import android.view.View
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.adyen.checkout.card.CardView
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.telmetia.accesssdk.actions.AlImmutableConfig
import com.telmetia.accesssdk.actions.AlMutableSdkConfiguration
import com.telmetia.accesssdk.actions.AlSdkConfiguration
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.staff.visitorsList.VisitorsListActivity
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.garlero.riseliving.utils.RvItemClickSupport
import no.nordicsemi.android.ble.AwaitingRequest
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.callback.FailCallback
import okhttp3.ResponseBody
import org.jetbrains.anko.startActivity
import retrofit2.Converter

internal class ApiEventHandler(
    private val target: Any
) : AdyenTextInputEditText.Listener,
    AlSdkConfiguration.UpdateWorkingConfig,
    MaterialNumberPicker.Formatter,
    RvItemClickSupport.OnItemClickListener,
    Function<Any?, LiveData<Any?>>,
    Converter<ResponseBody, Any?>,
    FailCallback,
    BleManagerHandler.Loggable {

    /**
     * Wraps the Boolean result as a success Resource. postValue lets this run off the main thread,
     * so observers see the value only once the main looper delivers it.
     */
    override fun apply(input: Any?): LiveData<Any?> {
        @Suppress("UNCHECKED_CAST")
        val scenePreviewSubscription = target as MutableLiveData<Any?>

        // A non-Boolean input throws here, while null passes through as a null success payload.
        val sceneUpdated = input as Boolean?
        scenePreviewSubscription.postValue(Resource.ofSuccess(sceneUpdated))
        return scenePreviewSubscription
    }

    override fun convert(value: ResponseBody): Any? {
        // An empty body with content length 0 yields null without touching the wrapped converter.
        // Any other length is delegated, including -1 for an unknown length.
        return if (value.contentLength() == 0L) null else (target as Converter<ResponseBody, Any>).convert(value)
    }

    /**
     * The picker value is used directly as a list index, so the picker's range must stay inside
     * the list. For example, value 2 shows the third entry.
     */
    override fun format(value: Int) = ((target as ArrayList<*>).get(value) as String)

    override fun log(): String {
        // The message shows the UUID of the descriptor being written.
        return "gatt.writeDescriptor(${(target as BluetoothGattDescriptor).uuid})"
    }

    override fun onItemClicked(recyclerView: RecyclerView, selectedPos: Int, v: View) {
        val activity = target as VisitorsListActivity
        // The position is stored on the activity, and the id is then read back through selectedPos
        // for the tapped row.
        activity.selectedPos = selectedPos
        activity.startActivity<VisitorsDetailsActivity>("service_id" to (activity.list[activity.selectedPos].id

        ))
    }

    /**
     * triggerStatus is set before syncLock is opened, so code that resumes on the lock already
     * sees the failing status. The request's own fail callback is notified last.
     */
    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        (target as AwaitingRequest).apply {
            triggerStatus = status
            syncLock.open()
            notifyFail(device, status)
        }
    }

    /**
     * Copies the typed security code into the card input data, tells the view its input changed,
     * and then clears any error shown on the security-code field.
     */
    override fun onTextChanged(text: Editable) =
        (target as CardView).let { cardView: CardView ->
            cardView.mCardInputData.securityCode = text.toString()
            cardView.notifyInputDataChanged()
            cardView.binding.textInputLayoutSecurityCode.error = null
        }

    override fun update(configBuilder: AlMutableSdkConfiguration) {
        // The whole user config in the builder is replaced by the target config.
        configBuilder.userConfig = target as AlImmutableConfig
    }
}
