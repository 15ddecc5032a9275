/*
 * Runs one of three deferred actions selected by classId. 0 stores a successful device response, 1
 * takes one memory reading for the given timer, and any other value shows the digital-key dialog
 * through the view holder's fragment manager unless it is already up.
 */
package app.devices.callbacks

import app.api.ApiSuccessResponse
import com.google.firebase.perf.session.gauges.MemoryGaugeCollector
import com.google.firebase.perf.util.Timer
import com.sollarix.core.service.response.DeviceResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoDigitalKeyDialog
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder.SaltoSvnViewHolder

class MultiTaskRunnable(private val classId: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val repository = first as DeviceRepository
                val response = second as ApiSuccessResponse<*>
                repository.storeDevice(response.body as DeviceResponse)
            }
            1 -> {
                val collector = first as MemoryGaugeCollector
                val timer = second as Timer
                val reading = collector.syncCollectMemoryMetric(timer)
                // A null reading is dropped, so the list only ever gains real readings.
                if (reading != null) {
                    collector.memoryMetricReadings.add(reading)
                }
            }
            else -> {
                val saltoDigitalKeyDialog = first as SaltoDigitalKeyDialog
                val holder = second as SaltoSvnViewHolder
                // Showing a fragment that is already added would throw, so both flags must be
                // false.
                if (!saltoDigitalKeyDialog.isVisible && !saltoDigitalKeyDialog.isAdded) {
                    // With no Dialog object yet this check is skipped and the fragment is shown.
                    if (saltoDigitalKeyDialog.dialog != null) {
                        val shownDialog = saltoDigitalKeyDialog.dialog
                        // Only show again when the existing dialog is no longer on screen
                        if (!(shownDialog != null && !shownDialog.isShowing)) {
                            return
                        }
                    }
                    saltoDigitalKeyDialog.show(holder.fragmentManager, "SaltoDigitalKeyDialog")
                }
            }
        }
    }
}
