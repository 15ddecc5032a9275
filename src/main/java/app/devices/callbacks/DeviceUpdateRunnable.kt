/*
 * Runs one of two deferred actions chosen by classId: 0 stores the body of a successful device
 * response in the repository, and any other value shows the door-open dialog inside the
 * digital-key dialog.
 */
package app.devices.callbacks

import app.api.ApiSuccessResponse
import com.sollarix.core.service.response.DeviceResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoDigitalKeyDialog
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoDoorOpenDialog

class DeviceUpdateRunnable(private val classId: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val repository = first as DeviceRepository
                val response = second as ApiSuccessResponse<*>
                repository.storeDevice(response.body as DeviceResponse)
            }
            else -> {
                val saltoDoorOpenDialog = first as SaltoDoorOpenDialog
                val saltoDigitalKeyDialog = second as SaltoDigitalKeyDialog
                // childFragmentManager throws if the digital-key dialog is not attached, so this
                // must run while it is.
                saltoDoorOpenDialog.show(saltoDigitalKeyDialog.childFragmentManager, "SaltoDoorOpenDialog")
            }
        }
    }
}
