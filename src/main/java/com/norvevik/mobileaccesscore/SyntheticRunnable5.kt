/*
 * A Runnable that selects one of four actions by classId, casting captured to that action's type;
 * the wrong type throws ClassCastException when run.
 */
package com.norvevik.mobileaccesscore

import com.garlero.riseliving.ui.common.community.filter.MarketPlaceFilterFragment
import com.garlero.riseliving.ui.common.community.polls.PollDetailFragment
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment

import tvi.webrtc.`VideoFileRenderer$$ExternalSyntheticLambda1`

class SyntheticRunnable5(
    private val captured: Any,
    private val classId: Int,
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val updater = captured as LocationUpdater
                // Same body as the task posted by processDeviceDisconnection. The guard stops an
                // extra disconnect from going below zero, and time is added only when the depth
                // reaches zero.
                if (updater.bleReaderConnectingCount >= 1) {
                    updater.bleReaderConnectingCount--
                    if (updater.bleReaderConnectingCount == 0) {
                        updater.bleReaderConnectedTime += (System.currentTimeMillis() - updater.bleReaderConnectSegmentStart)
                    }
                }
            }

            1 -> {
                val fragment = captured as MarketPlaceFilterFragment
                // Copies isMyListing onto the switch, overwriting whatever it currently shows.
                fragment.binding.switchMyListing.isChecked = fragment.isMyListing
            }

            2 -> {
                val fragment = captured as PollDetailFragment
                // Back press is issued only while the fragment is visible; a detached fragment
                // with a null activity does nothing.
                if (fragment.isVisible) {
                    fragment.activity?.onBackPressed()
                }
            }

            else -> {
                val fragment = captured as EventDetailsFragment
                // With a null binding or bottomView nothing is posted; otherwise the lambda built
                // from the fragment and 6 runs later on that view's queue.
                fragment.binding?.bottomView?.post(
                    `VideoFileRenderer$$ExternalSyntheticLambda1`(
                        fragment,
                        6
                    )
                )
            }
        }
    }
}
