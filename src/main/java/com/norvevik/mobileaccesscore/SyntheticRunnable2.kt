/*
 * A Runnable that runs one of four actions chosen by classId, casting captured to the type that
 * action expects; a mismatch throws ClassCastException.
 */
package com.norvevik.mobileaccesscore

import com.telmetia.core.scanning.BleScanner
import com.datadog.android.rum.internal.domain.scope.RumRawEvent
import com.datadog.android.rum.internal.monitor.DatadogRumMonitor
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerContract
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized.GuestListPresenterImpl

class SyntheticRunnable2(
    private val captured: Any,
    private val classId: Int,
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                // Same as LocationUpdater.onBleScanStarted: opens a scanning segment, replacing
                // any earlier start.
                val updater = captured as LocationUpdater
                updater.bleScanning = true
                updater.bleScanSegmentStart = System.currentTimeMillis()
            }

            1 -> {
                val scanner = captured as BleScanner
                // Only notifies the listener; with no listener set nothing happens.
                scanner.bleScanListener?.onStopScan()
            }

            2 -> {
                val monitor = captured as DatadogRumMonitor
                monitor.handleEvent(RumRawEvent.KeepAlive())
            }

            else -> {
                // The view is cast to a nullable GuestListView, so a null view skips showShimmer.
                val presenter = captured as GuestListPresenterImpl
                (presenter.view as VisitorsPagerContract.GuestListView?)?.showShimmer()
            }
        }
    }
}
