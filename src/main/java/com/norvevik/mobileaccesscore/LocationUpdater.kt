/*
 * Collects network and usage KPI counters for the foreground service and logs them as JSON every
 * two hours. Event methods bump counters or open and close time segments. Each segment is kept as
 * an active flag (or nesting depth), a start time and an accumulated millisecond total.
 * NetworkKpiPublisher and UsageKpiPublisher each build a snapshot, cut any open segment at report
 * time, zero their counters and repost themselves on handler. Because of that, handler must be
 * assigned before either publisher or processDeviceDisconnection runs. Construction publishes the
 * object through the companion instance.
 */
package com.norvevik.mobileaccesscore

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread

import org.json.JSONException
import org.json.JSONObject

class LocationUpdater(var service: OpenpathForegroundService) {

    /**
     * Both are lateinit with no assignment in this class; touching handler before it is set throws
     * UninitializedPropertyAccessException. That applies to both publishers and to
     * processDeviceDisconnection.
     */
    lateinit var handlerThread : HandlerThread
    lateinit var handler : Handler

    // Network metrics
    var networkKpiStartTime: Long = 0
    /**
     * Each Data field sums the dataSize values passed in, and the matching Messages field counts
     * calls. In this class only the refreshCredentials and syncMobile pairs are updated;
     * NetworkKpiPublisher reads and zeroes all of them.
     */
    var refreshCredentialsDataReceived: Int = 0
    var refreshCredentialsMessagesReceived: Int = 0
    var syncMobileDataReceived: Int = 0
    var syncMobileMessagesReceived: Int = 0
    var totalMqttDataReceived: Int = 0
    var totalMqttDataSent: Int = 0
    var shadowStateDataReceived: Int = 0
    var shadowStateMessagesReceived: Int = 0
    var unlockNotificationDataReceived: Int = 0
    var unlockNotificationMessagesReceived: Int = 0
    var acuConfigDataReceived: Int = 0
    var acuConfigMessagesReceived: Int = 0
    var tokenDataReceived: Int = 0
    var tokenMessagesReceived: Int = 0

    // Usage metrics
    var usageKpiStartTime: Long = 0
    /**
     * Counters in this block are reported and zeroed by UsageKpiPublisher. The active flags and
     * segment starts are never reset there, so an open segment carries into the next window.
     */
    var appStartCount: Int = 0
    /**
     * Motion and location follow the same pattern: a flag says a segment is open, SegmentStart
     * holds its start in epoch ms, and OnTime accumulates closed or cut time.
     */
    var motionActive: Boolean = false
    var motionEventCount: Int = 0
    var motionSegmentStart: Long = 0
    var motionOnTime: Long = 0
    var locationActive: Boolean = false
    var locationEventCount: Int = 0
    var locationSegmentStart: Long = 0
    var locationOnTime: Long = 0
    var reloadTokensAndConfigsCount: Int = 0
    var writeLogFilesCount: Int = 0
    var readWriteUserDataCount: Int = 0
    var javascriptEventCount: Int = 0
    var bleAdvertisementCount: Int = 0;
    var bleScanning: Boolean = false
    var bleScanSegmentStart: Long = 0
    var bleScanningTime: Long = 0
    var bleReaderConnectCount: Int = 0
    /**
     * Nesting depth of open reader connections, not a per-window count. Unlike
     * bleReaderConnectCount, the publisher leaves it untouched so a connection spanning a report
     * keeps its segment open.
     */
    var bleReaderConnectingCount: Int = 0
    var bleReaderConnectSegmentStart: Long = 0
    var bleReaderConnectedTime: Long = 0
    var bleReaderTlsCount: Int = 0
    var bleSendTokenCount: Int = 0
    var bleRequestCount: Int = 0
    var heliumGetUserAwsCredentialsCount: Int = 0
    var heliumSyncMobileCount: Int = 0
    var mqttConnectTryCount: Int = 0
    /**
     * The flag and mqttSegmentStart survive a usage report; only mqttConnectedTime is zeroed
     * there.
     */
    var mqttConnected: Boolean = false
    var mqttSegmentStart: Long = 0
    var mqttConnectedTime: Long = 0
    var mdnsFoundCount: Int = 0
    var mdnsRemoveCount: Int = 0
    var cloudwatchLogsUploadCount: Int = 0
    var wifiEventCount: Int = 0
    var alarmEventCount: Int = 0

    init {
        // Each new object replaces the companion reference, so the most recently constructed
        // updater is the one reachable through instance.
        LocationUpdater.instance = this
    }

    fun incrementReloadTokensCount() {
        reloadTokensAndConfigsCount++
    }

    fun incrementReadWriteUserDataCount() {
        readWriteUserDataCount++
    }

    /**
     * One received message updates both the network pair and the usage counter, so it shows up in
     * both reports.
     */
    fun onRefreshCredentialsReceived(dataSize: Int) {
        refreshCredentialsMessagesReceived++
        refreshCredentialsDataReceived += dataSize
        heliumGetUserAwsCredentialsCount++
    }

    /**
     * Same split as onRefreshCredentialsReceived: network pair plus the usage-side sync count.
     */
    fun onSyncMobileReceived(dataSize: Int) {
        syncMobileMessagesReceived++
        syncMobileDataReceived += dataSize
        heliumSyncMobileCount++
    }

    fun incrementJavascriptEventCount() {
        javascriptEventCount++
    }

    /** Runs on handler: every call counts as one connect attempt. */
    fun trackMqttConnectionAttempt() {
        mqttConnectTryCount++
    }

    /** A connect that succeeded opens the connected segment that a disconnect or failure closes. */
    fun trackSuccessfulMqttConnection() {
        // A second call without a disconnect in between moves the start forward, so only time
        // since the later call is counted.
        mqttConnected = true
        mqttSegmentStart = System.currentTimeMillis()
    }

    /** Runs on handler: closes the connected segment; the flag guard means a repeated disconnect adds no time. */
    fun trackDisconnectedMqttConnection() {
        if (mqttConnected) {
            mqttConnected = false
            mqttConnectedTime += (System.currentTimeMillis() - mqttSegmentStart)
        }
    }

    /** A failed connect ends the segment that the attempt opened, as a disconnect does. */
    fun trackFailedMqttConnection() {
        // Delegating keeps the flag guard, so a failure after an earlier disconnect adds no time.
        trackDisconnectedMqttConnection()
    }

    /**
     * Parameters of the SDK's unlock response event: what was unlocked and how, the channel that
     * answered (ble, wifi or cloud), whether the app was in the foreground, and the result codes.
     */
    fun buildResponseBundle(batch: OpenpathForegroundService.BatchRequest, channel: String, foreground: Boolean,
                            statusCode: Int, errorCode: Int): Bundle {
        // Values are copied from the batch as-is; the Int fields land as Int extras and the rest
        // as String or Boolean extras under these fixed keys.
        val bundle = Bundle()
        bundle.putInt("request_id", batch.requestId)
        bundle.putString("unlock_type", batch.unlockType)
        bundle.putString("item_type", batch.itemType)
        bundle.putInt("item_id", batch.itemId)
        bundle.putString("channel", channel)
        bundle.putBoolean("foreground", foreground)
        bundle.putInt("status_code", statusCode)
        bundle.putInt("error_code", errorCode)
        return bundle
    }

    /** Runs on handler: opens a scanning segment that the usage report cuts and adds to bleScanningTime. */
    fun onBleScanStarted() {
        bleScanning = true
        bleScanSegmentStart = System.currentTimeMillis()
    }

    /** Runs on handler: closes the open scanning segment, if any, into bleScanningTime. */
    fun onBleScanStopped() {
        if (bleScanning) {
            bleScanningTime += (System.currentTimeMillis() - bleScanSegmentStart)
            bleScanning = false
        }
    }

    /**
     * Runs on handler when a reader connection is started. bleReaderConnectingCount nests, so the
     * connected-time segment starts with the first one.
     */
    fun onReaderConnecting() {
        // Counts every connect, nested or not, while the depth below decides whether a new time
        // segment starts.
        bleReaderConnectCount++
        if (bleReaderConnectingCount == 0) {
            bleReaderConnectSegmentStart = System.currentTimeMillis()
        }
        bleReaderConnectingCount++
    }

    /**
     * Posted to handler when a reader disconnects. The guard keeps an extra disconnect from taking
     * the count below zero; time is added only when the last nested connection ends. Example:
     * connects at 100 and 200, disconnects at 300 and 400, adds 400 - 100 = 300.
     */
    fun processDeviceDisconnection() {
        // Posting makes the decrement run on the handler thread alongside the other tracked
        // updates, so callers on any thread can use it.
        handler.post {
            if (bleReaderConnectingCount >= 1) {
                bleReaderConnectingCount--
                if (bleReaderConnectingCount == 0) {
                    bleReaderConnectedTime += (System.currentTimeMillis() - bleReaderConnectSegmentStart)
                }
            }
        }
    }

    inner class NetworkKpiPublisher : Runnable {
        /**
         * One run logs a snapshot, zeroes the window and schedules the next run; the first run has
         * to be posted from outside this class.
         */
        override fun run() {
            OpenpathLogging.d("publishing network kpi")

            try {
                val kpiObject = JSONObject()
                kpiObject.put("tag", "kpi")
                kpiObject.put("os", "android")
                kpiObject.put(
                    "build",
                    service.packageManager.getPackageInfo(service.packageName, 0).versionCode
                )
                kpiObject.put("startTime", networkKpiStartTime)
                kpiObject.put("endTime", System.currentTimeMillis())
                kpiObject.put("refreshCredentialsDataReceived", refreshCredentialsDataReceived)
                kpiObject.put("refreshCredentialsMessagesReceived", refreshCredentialsMessagesReceived)
                kpiObject.put("syncMobileDataReceived", syncMobileDataReceived)
                kpiObject.put("syncMobileMessagesReceived", syncMobileMessagesReceived)
                kpiObject.put("totalMqttDataReceived", totalMqttDataReceived)
                kpiObject.put("totalMqttDataSent",totalMqttDataSent)
                kpiObject.put("shadowStateDataReceived",shadowStateDataReceived)
                kpiObject.put("shadowStateMessagesReceived",shadowStateMessagesReceived)
                kpiObject.put("unlockNotificationDataReceived",unlockNotificationDataReceived)
                kpiObject.put("unlockNotificationMessagesReceived",unlockNotificationMessagesReceived)
                kpiObject.put("acuConfigDataReceived",acuConfigDataReceived)
                kpiObject.put("acuConfigMessagesReceived",acuConfigMessagesReceived)
                kpiObject.put("tokenDataReceived",tokenDataReceived)
                kpiObject.put("tokenMessagesReceived",tokenMessagesReceived)
                // The report leaves the object only as this info log line; startTime is 0 in the
                // first report because networkKpiStartTime starts at 0.
                OpenpathLogging.i(kpiObject.toString())
            } catch (e : JSONException) {
                OpenpathLogging.e("error generating data usage kpi", e)
            } catch (e : PackageManager.NameNotFoundException) {
                OpenpathLogging.e("error generating data usage kpi", e)
            }

            // Reset counts
            networkKpiStartTime = System.currentTimeMillis()
            refreshCredentialsDataReceived = 0
            refreshCredentialsMessagesReceived = 0
            syncMobileDataReceived = 0
            syncMobileMessagesReceived = 0
            totalMqttDataReceived = 0
            totalMqttDataSent = 0
            shadowStateDataReceived = 0
            shadowStateMessagesReceived = 0
            unlockNotificationDataReceived = 0
            unlockNotificationMessagesReceived = 0
            acuConfigDataReceived = 0
            acuConfigMessagesReceived = 0
            tokenDataReceived = 0
            tokenMessagesReceived = 0

            // Run again in two hours
            handler.removeCallbacks(networkKpiTask)
            handler.postDelayed(networkKpiTask, 2 * 3600000L)
        }
    }

    inner class UsageKpiPublisher : Runnable {
        /**
         * Mirrors NetworkKpiPublisher but also cuts the four open time segments so each report
         * holds only time inside its window.
         */
        override fun run() {
            OpenpathLogging.d("publishing usage kpi")

            try {
                val kpiObject = JSONObject()
                kpiObject.put("tag", "kpi")
                kpiObject.put("os", "android")
                kpiObject.put(
                    "build",
                    service.packageManager.getPackageInfo(service.packageName, 0).versionCode
                )
                kpiObject.put("startTime", usageKpiStartTime)
                kpiObject.put("endTime", System.currentTimeMillis())
                kpiObject.put("appStartCount", appStartCount)
                kpiObject.put("motionEventCount", motionEventCount)
                kpiObject.put("locationEventCount", locationEventCount)
                kpiObject.put("reloadTokensAndConfigsCount", reloadTokensAndConfigsCount)
                kpiObject.put("writeLogFilesCount", writeLogFilesCount)
                kpiObject.put("readWriteUserDataCount", readWriteUserDataCount)
                kpiObject.put("javascriptEventCount", javascriptEventCount)
                if (motionActive) {
                    // Example: segment opened at 1000 and report at 4000 adds 3000 to motionOnTime
                    // and moves the start to 4000. Once motionOnTime is zeroed below, the next
                    // report counts only from 4000.
                    motionOnTime += (System.currentTimeMillis() - motionSegmentStart)
                    motionSegmentStart = System.currentTimeMillis()
                }
                kpiObject.put("motionOnTime", motionOnTime)
                if (locationActive) {
                    locationOnTime += System.currentTimeMillis() - locationSegmentStart
                    locationSegmentStart = System.currentTimeMillis()
                }
                kpiObject.put("locationOnTime", locationOnTime)
                kpiObject.put("bleAdvertisementCount", bleAdvertisementCount)
                kpiObject.put("bleReaderConnectCount", bleReaderConnectCount)
                kpiObject.put("bleReaderTlsCount", bleReaderTlsCount)
                kpiObject.put("bleSendTokenCount", bleSendTokenCount)
                kpiObject.put("bleRequestCount", bleRequestCount)
                if (bleScanning) {
                    // Same cut as motion; onBleScanStopped later adds only the time after this new
                    // start.
                    bleScanningTime += (System.currentTimeMillis() - bleScanSegmentStart)
                    bleScanSegmentStart = System.currentTimeMillis()
                }
                kpiObject.put("bleScanningTime", bleScanningTime)
                // Cut while any reader connection is open; processDeviceDisconnection then closes
                // from the moved start when the depth reaches zero.
                if (bleReaderConnectingCount > 0) {
                    bleReaderConnectedTime += (System.currentTimeMillis() - bleReaderConnectSegmentStart)
                    bleReaderConnectSegmentStart = System.currentTimeMillis()
                }
                kpiObject.put("bleReaderConnectedTime", bleReaderConnectedTime)
                kpiObject.put("heliumGetUserAwsCredentialsCount", heliumGetUserAwsCredentialsCount)
                kpiObject.put("heliumSyncMobileCount", heliumSyncMobileCount)
                kpiObject.put("mqttConnectTryCount", mqttConnectTryCount)
                kpiObject.put("mdnsFoundCount", mdnsFoundCount)
                kpiObject.put("mdnsRemoveCount", mdnsRemoveCount)
                kpiObject.put("cloudwatchLogsUploadCount", cloudwatchLogsUploadCount)
                kpiObject.put("wifiEventCount", wifiEventCount)
                kpiObject.put("alarmEventCount", alarmEventCount)
                // The MQTT cut happens last but still before the log call, so mqttConnectedTime
                // includes the open segment.
                if (mqttConnected) {
                    mqttConnectedTime += System.currentTimeMillis() - mqttSegmentStart
                    mqttSegmentStart = System.currentTimeMillis()
                }
                kpiObject.put("mqttConnectedTime", mqttConnectedTime)
                OpenpathLogging.i(kpiObject.toString())
            } catch (e : JSONException) {
                OpenpathLogging.e("error generating data usage kpi", e)
            } catch (e : PackageManager.NameNotFoundException) {
                OpenpathLogging.e("error generating data usage kpi", e)
            }

            // Reset counts
            usageKpiStartTime = System.currentTimeMillis()
            // Flags, segment starts and bleReaderConnectingCount are left alone here so open
            // segments continue into the new window.
            appStartCount = 0
            motionEventCount = 0
            locationEventCount = 0
            reloadTokensAndConfigsCount = 0
            writeLogFilesCount = 0
            readWriteUserDataCount = 0
            javascriptEventCount = 0
            // These totals were cut above, so zeroing them drops nothing of an open segment past
            // its new start.
            motionOnTime = 0
            locationOnTime = 0
            bleAdvertisementCount = 0
            bleReaderConnectCount = 0
            bleReaderTlsCount = 0
            bleSendTokenCount = 0
            bleRequestCount = 0
            bleScanningTime = 0
            bleReaderConnectedTime = 0
            heliumGetUserAwsCredentialsCount = 0
            heliumSyncMobileCount = 0
            mqttConnectTryCount = 0
            mdnsFoundCount = 0
            mdnsRemoveCount = 0
            cloudwatchLogsUploadCount = 0
            wifiEventCount = 0
            alarmEventCount = 0
            mqttConnectedTime = 0

            // Run again in two hours
            handler.removeCallbacks(usageKpiTask)
            // Same two-hour self-rescheduling as the network task, on the same handler.
            handler.postDelayed(usageKpiTask, 2 * 3600000L)
        }
    }

    /**
     * Single instances per updater; removeCallbacks matches them by identity, so these exact
     * objects must be the ones posted.
     */
    val networkKpiTask = NetworkKpiPublisher()
    val usageKpiTask = UsageKpiPublisher()

    companion object {
        @JvmField
        var instance: LocationUpdater? = null
    }
}
