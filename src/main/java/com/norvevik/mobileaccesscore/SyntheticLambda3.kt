/*
 * Runnable whose kind picks one of four jobs: a reader watchdog loop, invalidating a
 * ComputableLiveData, retrying an MQTT credential refresh after a timeout, or stopping
 * VingCardHelper scanning once the app has no current activity.
 */
package com.norvevik.mobileaccesscore

import androidx.lifecycle.ComputableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper

class SyntheticLambda3(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                target as ReaderScanManager
                // Checks readers every 3 seconds until timeoutRunning is cleared or a restart
                // replaces this thread.
                while (target.timeoutRunning && Thread.currentThread() === target.timeoutThread) {
                    synchronized(target.lock) {
                        var numRetrying = 0
                        for (info in target.readersById.values) {
                            // While the scanner is stopped, each reader still marked in range gets
                            // a reading of 0 on every pass.
                            if (info.inRange && !target.scanner.started) {
                                info.onRssiReceived(0)
                            }
                            // A reader that is not connected and was last heard more than 15
                            // seconds ago drops out of range. For example, a lastRssiTime 16000 ms
                            // before now gives 16000 > 15000.
                            if (!info.isConnected && info.inRange && System.currentTimeMillis() - info.lastRssiTime > 15 * 1000) {
                                info.setInRange(false)
                            }
                            // && binds tighter than ||, so this counts readers that are connected,
                            // or that are connecting with services not yet discovered. retryCount
                            // holds that count for the current pass.
                            if (info.connecting && !info.servicesDiscovered || info.isConnected) {
                                numRetrying++
                            }
                        }
                        target.retryCount = numRetrying
                    }
                    try {
                        Thread.sleep(3000)
                    } catch (e: InterruptedException) {
                        // Stopping clears timeoutRunning and a restart replaces timeoutThread; the
                        // loop check then ends this thread without starting another.
                    }
                }
            }
            1 -> {
                target as ComputableLiveData<*>
                val activeObservers = target.liveData.hasActiveObservers()
                // Only the change from false to true schedules refreshRunnable. Repeated
                // invalidations before a refresh runs therefore start one refresh, and none at all
                // when the LiveData has no active observers.
                if (target.invalid.compareAndSet(false, true)) {
                    if (activeObservers) {
                        target.executor.execute(target.refreshRunnable)
                    }
                }
            }
            2 -> {
                target as OpenpathForegroundService
                OpenpathLogging.v("mqtt credentials refresh timed out, retrying")
                // With bleFixPending set, the retry refreshes shadow state instead of checking
                // credentials.
                target.hasPendingSync = false
                if (target.bleFixPending) {
                    target.refreshShadowState()
                } else {
                    target.checkRefreshMqttCredentials()
                }
            }
            else -> {
                target as BaseActivity
                val app = target.applicationContext as App
                if (app.currentActivity == null) {
                    val helper = VingCardHelper.getInstance(target)
                    helper.stopScanning()
                }
            }
        }
    }
}
