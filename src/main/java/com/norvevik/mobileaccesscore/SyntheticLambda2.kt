/*
 * Runnable whose kind picks one of four jobs: disabling the Bluetooth adapter under a scan
 * controller's lock, recomputing a ComputableLiveData, reacting to a network change in the
 * foreground service, or scrolling a chat fragment to the bottom.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothAdapter
import android.view.View
import androidx.lifecycle.ComputableLiveData
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceChatSellerFragment

class SyntheticLambda2(private val target: Any, private val kind: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                target as BluetoothScanController
                OpenpathLogging.v("restarting bluetooth adapter")
                // The adapter is read and disabled while stateLock is held, so both flags change
                // together with the disable call for any code that also locks stateLock. A null or
                // already-off adapter leaves the flags untouched.
                synchronized(target.stateLock) {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    if (adapter != null && adapter.isEnabled) {
                        target.adapterWasOff = true
                        target.restartPending = false
                        OpenpathLogging.v("stopping bluetooth adapter")
                        adapter.disable()
                    }
                }
            }
            1 -> {
                target as ComputableLiveData<Any?>
                var computed: Boolean
                // The computing flag lets only one thread compute at a time. Each inner pass
                // clears invalid and computes, so three invalidations before the lock is taken
                // give one posted value. The outer loop repeats only when a value was computed and
                // invalid is set again, which covers an invalidation that arrived just as the lock
                // was released.
                do {
                    computed = false
                    if (target.computing.compareAndSet(false, true)) {
                        try {
                            var value: Any? = null
                            // as long as it is invalid, keep computing
                            while (target.invalid.compareAndSet(true, false)) {
                                value = target.compute()
                                computed = true
                            }
                            if (computed) {
                                target.liveData.postValue(value)
                            }
                        } finally {
                            // release compute lock
                            target.computing.set(false)
                        }
                    }
                } while (computed && target.invalid.get())
            }
            2 -> {
                target as OpenpathForegroundService
                val isNetworkConnected = target.isNetworkConnected
                if (isNetworkConnected) {
                    OpenpathLogging.v("internet connected")
                    target.checkRefreshMqttCredentials()
                    target.startWorkerIfNeeded()
                } else {
                    OpenpathLogging.v("internet disconnected")
                }
                // Status is reported on both branches, while the credential refresh and the worker
                // start happen only when the network is connected.
                target.reportInternetStatus()
            }
            else -> {
                target as MarketPlaceChatSellerFragment
                target.marketPlaceChatSellerBinding.nestedScroll.fullScroll(View.FOCUS_DOWN)
            }
        }
    }
}
