/*
 * Runs one of several unrelated deferred actions chosen by classId, casting target to the type
 * each action expects. A target of the wrong type fails with ClassCastException.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothGatt
import android.util.Log

import com.dallanex.kastlesdk.logging.KSLogger
import com.garlero.riseliving.ui.resident.automation.salto.holder.SaltoViewHolder
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity

import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.callback.InvalidRequestCallback

class ProximityTokenProviderLambda(private val target: Any, private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                // Location updates then land in provider.lastLocation through ResultCallback.
                val provider = target as ProximityTokenProvider
                provider.callback = ResultCallback(provider)
            }
            1 -> {
                val gatt = target as BluetoothGatt
                // Disconnects first and waits 200 ms before closing; an interrupted wait is logged
                // and close still runs.
                gatt.disconnect()
                try {
                    Thread.sleep(200)
                } catch (e: Exception) {
                    KSLogger.exception(null, "com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager", e)
                }
                gatt.close()
            }
            2 -> (target as AccessController.Listener).owner.process()
            3 -> (target as SaltoViewHolder).addSaltoLockListener()
            4 ->
                (target as ActivitiesListActivity).run {
                    // Resets paging to the first page before refreshing. A failure while showing
                    // the refresh indicator is ignored, so onRefresh still runs.
                    numberOfPages = 1
                    try {
                        binding.refreshLayout.isRefreshing = true
                    } catch (e: Exception) {
                    }
                    onRefresh()
                }
            else -> {
                // Without an invalid-request callback nothing happens; exceptions thrown by the
                // callback are logged, not propagated.
                val callback: InvalidRequestCallback =
                    (target as Request).invalidRequestCallback ?: return
                try {
                    callback.onInvalidRequest()
                } catch (e: Throwable) {
                    Log.e(Request.TAG, "Exception in Invalid Request callback", e)
                }
            }
        }
    }
}
