/*
 * A Runnable that selects one of four actions by classId, casting captured to the matching type;
 * the wrong type for a classId fails with ClassCastException.
 */
package com.norvevik.mobileaccesscore

import androidx.constraintlayout.helper.widget.Carousel

import com.telmetia.core.scanning.BleScanner
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity

class SyntheticRunnable1(
    private val captured: Any,
    private val classId: Int,
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                // Same as trackDisconnectedMqttConnection: the flag guard keeps a repeated
                // disconnect from adding time twice.
                val updater = captured as LocationUpdater
                if (updater.mqttConnected) {
                    updater.mqttConnected = false
                    updater.mqttConnectedTime += (System.currentTimeMillis() - updater.mqttSegmentStart)
                }
            }

            1 -> {
                val carousel = captured as Carousel
                // mAnimateTargetDelay serves as both the transition duration and the duration
                // passed to transitionToState.
                carousel.mMotionLayout.setTransitionDuration(carousel.mAnimateTargetDelay)
                // A target below the current index moves toward previousState; an equal or higher
                // target moves toward nextState.
                if (carousel.mTargetIndex < carousel.mIndex) {
                    carousel.mMotionLayout.transitionToState(
                        carousel.previousState,
                        carousel.mAnimateTargetDelay
                    )
                } else {
                    carousel.mMotionLayout.transitionToState(
                        carousel.nextState,
                        carousel.mAnimateTargetDelay
                    )
                }
            }

            2 -> {
                val scanner = captured as BleScanner
                scanner.stopScan()
            }

            else -> {
                val activity = captured as BankAccountListActivity
                // When addAccountFragment is null nothing happens.
                activity.addAccountFragment?.displayLoader()
            }
        }
    }
}
