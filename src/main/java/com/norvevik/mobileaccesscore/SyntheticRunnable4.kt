/*
 * A Runnable that picks one of two actions by classId and casts captured to the needed type; a
 * mismatch throws ClassCastException.
 */
package com.norvevik.mobileaccesscore

import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view.SlotBasedAmenityBookingFragment

class SyntheticRunnable4(
    private val captured: Any,
    private val classId: Int,
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val updater = captured as LocationUpdater
                // Combines trackSuccessfulMqttConnection and trackMqttConnectionAttempt: opens the
                // segment and counts the attempt in one step.
                updater.mqttConnected = true
                updater.mqttSegmentStart = System.currentTimeMillis()
                updater.mqttConnectTryCount++
            }

            else -> {
                val fragment = captured as SlotBasedAmenityBookingFragment
                // A null binding or refreshLayout skips the update.
                fragment.fragmentSlotBookingBinding?.refreshLayout?.isRefreshing = false
            }
        }
    }
}
