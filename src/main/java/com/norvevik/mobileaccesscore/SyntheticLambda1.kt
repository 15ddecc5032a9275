/*
 * Runnable whose kind picks one of five jobs, each casting target to the type it needs: starting
 * the reader scanner, continuing a side-sheet settle, requesting touring data, running a
 * foreground service's scheduled task, or starting BLE service discovery. A target that does not
 * fit the kind fails at the cast with ClassCastException.
 */
package com.norvevik.mobileaccesscore

import android.util.Log
import com.google.android.material.sidesheet.SideSheetBehavior
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil
import com.dallanex.kastlesdk.logging.KSLogger
import com.dallanex.kastlesdk.services.api.KSTelmetiaTourDataService
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaLockTourModel
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import no.nordicsemi.android.ble.`BleManagerHandler$2`

class SyntheticLambda1(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                target as ReaderScanManager
                target.scanner.startScanning()
            }
            1 -> {
                target as SideSheetBehavior.StateSettlingTracker
                // The posted flag is cleared first so the tracker can be posted again. While the
                // drag helper is still settling, continueSettlingToState is called again with the
                // same target. Once settling stops, a state of 2 is replaced by the target state.
                target.isContinueSettlingRunnablePosted = false
                val viewDragHelper = target.`this$0`.viewDragHelper
                if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                    target.continueSettlingToState(target.targetState)
                } else if (target.`this$0`.state == 2) {
                    target.`this$0`.setStateInternal(target.targetState)
                }
            }
            2 -> {
                target as KSTelmetiaTourDataService
                KSLogger.i(null, KSTelmetiaTourDataService.TAG, "Request to fetch touring data from background service")
                val ksTelmetiaLockTourModel = KSTelmetiaLockTourModel()
                // The request is keyed by the stored virtual card value, and the result goes to
                // the service's mTouringServiceCallback rather than back to this runnable.
                ksTelmetiaLockTourModel.deviceUniqueId = KSAppPreference.getVirtualCard()
                KSLogger.i(null, KSTelmetiaTourDataService.TAG, ksTelmetiaLockTourModel.deviceUniqueId)
                KSTelmetiaTouringUtil.fetchTouringDataFromServer(ksTelmetiaLockTourModel, target.mTouringServiceCallback)
            }
            3 -> {
                OpenpathForegroundService.runScheduledTask(target as OpenpathForegroundService)
            }
            else -> {
                target as `BleManagerHandler$2`
                val gatt = target.`this$0`.bluetoothGatt
                // Discovery is requested at most once, because the flag is set before
                // discoverServices. A later run while discovery is pending, or after services are
                // found, does nothing. The thresholds 2 and 3 match Log.VERBOSE and Log.DEBUG.
                if (!target.`this$0`.servicesDiscovered && !target.`this$0`.serviceDiscoveryRequested && gatt != null) {
                    target.`this$0`.serviceDiscoveryRequested = true
                    if (2 >= target.`this$0`.manager.minLogPriority) {
                        target.`this$0`.manager.log(Log.VERBOSE, "Discovering services...")
                    }
                    if (3 >= target.`this$0`.manager.minLogPriority) {
                        target.`this$0`.manager.log(Log.DEBUG, "gatt.discoverServices()")
                    }
                    gatt.discoverServices()
                }
            }
        }
    }
}
