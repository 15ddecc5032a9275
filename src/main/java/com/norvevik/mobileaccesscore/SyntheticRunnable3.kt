/*
 * A Runnable that dispatches by classId to one of four actions, casting captured to the type each
 * action requires; a wrong type throws ClassCastException.
 */
package com.norvevik.mobileaccesscore

import com.adyen.checkout.card.`CardView$$ExternalSyntheticLambda11`
import com.datadog.android.core.internal.persistence.file.existsSafe
import com.datadog.android.core.internal.persistence.file.listFilesSafe
import com.datadog.android.core.internal.persistence.file.readTextSafe
import com.datadog.android.core.internal.utils.join
import com.datadog.android.rum.internal.ndk.DatadogNdkCrashHandler
import com.datadog.android.v2.api.InternalLogger
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import tvi.webrtc.`YuvConverter$$ExternalSyntheticLambda0`

class SyntheticRunnable3(
    private val captured: Any,
    private val classId: Int,
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val updater = captured as LocationUpdater
                // Unlike the MQTT and scan starts, an already active location segment keeps its
                // original start, so repeated starts lose no time.
                if (!updater.locationActive){
                    updater.locationActive = true
                    updater.locationSegmentStart = System.currentTimeMillis()
                }
            }

            1 -> {
                val crashHandler = captured as DatadogNdkCrashHandler
                // Reads the NDK crash directory only if it exists; the per-file reads then fill
                // the handler's last-seen fields.
                if (crashHandler.ndkCrashDataDirectory.existsSafe()) {
                    try {
                        val files = crashHandler.ndkCrashDataDirectory.listFilesSafe()
                        // A null listing skips the loop; files with names other than the four
                        // below are ignored.
                        files?.forEach { file ->
                            when (file.name) {
                                "user_information" -> {
                                    val data = crashHandler.envFileReader.readData(file)
                                    crashHandler.lastSerializedUserInformation =
                                        if (data.isEmpty()) null else data.toString(Charsets.UTF_8)
                                }
                                "network_information" -> {
                                    val data = crashHandler.envFileReader.readData(file)
                                    crashHandler.lastSerializedNetworkInformation =
                                        if (data.isEmpty()) null else data.toString(Charsets.UTF_8)
                                }
                                "last_view_event" -> {
                                    val events = crashHandler.rumFileReader.readData(file)
                                    crashHandler.lastSerializedRumViewEvent =
                                        if (events.isEmpty()) null else events.join(ByteArray(0)).toString(Charsets.UTF_8)
                                }
                                "crash_log" ->
                                    crashHandler.lastSerializedNdkCrashLog = file.readTextSafe()
                            }
                        }
                    } catch (e: SecurityException) {
                        // Only SecurityException is caught and logged, to both maintainer and
                        // telemetry targets; other exceptions propagate after the finally block.
                        crashHandler.internalLogger.log(
                            InternalLogger.Level.ERROR,
                            listOf(InternalLogger.Target.MAINTAINER, InternalLogger.Target.TELEMETRY),
                            "Error while trying to read the NDK crash directory",
                            e
                        )
                    } finally {
                        // Runs whether the loop finished or threw, so clearCrashLog always follows
                        // a read attempt.
                        crashHandler.clearCrashLog()
                    }
                }
            }

            2 -> {
                val initializer = captured as WorkInitializer
                // The lambda built from the initializer runs inside the guard's critical section.
                initializer.guard.runCriticalSection(
                    `CardView$$ExternalSyntheticLambda11`(
                        initializer
                    )
                )
            }

            else -> {
                val fragment = captured as WorkOrderResidentDetailFragment
                // Posting defers the lambda built from the fragment and 5 until the comment block
                // view's message queue runs it.
                fragment.binding.commentLayout.clCommentBlock.post(
                    `YuvConverter$$ExternalSyntheticLambda0`(
                        fragment,
                        5
                    )
                )
            }
        }
    }
}
