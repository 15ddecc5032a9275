/*
 * Tracks nearby iBeacons for door access using the AltBeacon library, and keeps background
 * scanning running behind an ongoing notification. startBeaconService registers the parser,
 * Bluetooth and GPS receivers, the foreground notification and a monitored region, then observes
 * that region's state and its ranged beacons. Each ranging result goes to the UI through EventBus
 * when a suitable screen is visible, and is also merged into beaconsList, whose entries and exits
 * are reported to DoorAccessRepository. The repository answers through mutableBeaconData, whose
 * observer removes the answered beacon from the list. stopBeaconScanning undoes the library,
 * receiver and list state.
 */
package com.garlero.riseliving.ui.common.beacon

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.receiver.GPSLocationReceiver
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.BaseUtil.Companion.differenceFromPastTimeToCurrentInMinute
import com.garlero.riseliving.utils.FlavorUtil
import com.garlero.riseliving.utils.SingletonHolder
import com.garlero.riseliving.utils.TimeUtil.Companion.getCurrentTimeStringInPropertyTimeZone
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region
import timber.log.Timber

/**
 * Instances come from the companion, which is handed the private constructor. The context is kept
 * for the object's lifetime and is cast to App to read the visible activity.
 */
class AltBeaconService private constructor(val context: Context) {

    /**
     * Each receiver is null while unregistered. startBeaconService creates one only when it is
     * null, and stopBeaconScanning sets it back to null after unregistering, so a start after a
     * stop registers a fresh receiver.
     */
    private var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    private var gpsLocationBroadcastReceiver: GPSLocationReceiver? = null
    private var doorAccessRepository: DoorAccessRepository? = null
    /**
     * Null identifiers make this one region match every beacon the parsers can decode. The same
     * instance is used for monitoring, ranging and stopping.
     */
    private var region = Region("backgroundRegion", null, null, null)
    /**
     * Starts at 0, so the first setupForegroundService call cancels notification 0 before
     * recording NOTIFICATION_ID.
     */
    private var lastShownNotificationId: Int = 0
    /**
     * Beacons currently tracked for door access. Each one carries when it was first seen and, once
     * a scan misses it, when it was first missed.
     */
    private var beaconsList = arrayListOf<ActiveBeacon>()

    /**
     * Replaced with a new instance on every startBeaconService call. Repository calls post to it
     * and activeBeaconDataObserver reacts.
     */
    private var mutableBeaconData: MutableLiveData<ActiveBeacon> = MutableLiveData()

    companion object : SingletonHolder<AltBeaconService, Context>(::AltBeaconService) {
        const val NOTIFICATION_ID = 1101
        const val CHANNEL_ID_FOREGROUND = "RISE_BEACON.CHANNEL_ID_FOREGROUND"
        const val IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"
    }

    /**
     * beacons current which are in range
     */
    fun addNearBeacon(currentBeaconList: ArrayList<ActiveBeacon>) {
        // Membership uses ActiveBeacon's equality, so a beacon already tracked keeps its original
        // in-range time. Only new beacons are time-stamped, appended and reported to the
        // repository as entered.
        for (beacon in currentBeaconList) {
            if (!beaconsList.contains(beacon)) {
                beacon.beaconInRangeTime = BaseUtil.getCurrentTimeInMilliSecond()
                beacon.exitTime = ""
                beaconsList.add(beacon)
                doorAccessRepository?.addNearbyBeacon(beacon, isEntered = true, mutableBeaconData)
            }
        }
    }

    /**
     * Driven by the region view model registered in startBeaconService. Any state other than
     * OUTSIDE, including the first callback, restarts ranging.
     */
    private val centralMonitoringObserver = Observer<Int> { state ->
        val beaconManager = BeaconManager.getInstanceForApplication(context)
        if (state == MonitorNotifier.OUTSIDE) {
            beaconManager.stopRangingBeacons(region)
            // An empty list tells listeners that no beacon is near once the region is left.
            EventBus.passEvent(Event().getBeaconsEvent(arrayListOf()))
            Timber.d("AltBeaconService - centralMonitoringObserver - outside beacon region: $region")
        } else {
            beaconManager.startRangingBeacons(region)
            Timber.d("AltBeaconService - centralMonitoringObserver - inside beacon region: $region")
        }
    }

    /**
     * Runs on each ranging cycle with every beacon seen in it. It updates visible screens and also
     * keeps beaconsList in step for door access.
     */
    private val centralRangingObserver = Observer<Collection<Beacon>> { beacons ->
        if (beacons.isNotEmpty()) {
            // When door access screen is visible
            if (checkCurrentActivityExist() && (context.applicationContext as App).currentActivity is DoorAccessActivity) {
                // Returning here skips the beaconsList bookkeeping below, so entries and exits are
                // not tracked while the door access screen is showing.
                EventBus.passEvent(Event().getBeaconsEvent(beacons.toMutableList()))
                return@Observer
            }

            val currentActivity = (context.applicationContext as? App)?.currentActivity
            // Resident host activity is visible - beacon list update on banner
            if (checkCurrentActivityExist()) {
                // On the host screens the event is sent only when no fragment is tracked as
                // visible or the reservation details fragment is. Unlike the door access case,
                // processing continues below.
                if (currentActivity is ResidentHostActivity && (currentActivity.currentVisibleFragment == null || currentActivity.currentVisibleFragment is ReservationsBookingDetailsFragment)) {
                    EventBus.passEvent(Event().getBeaconsEvent(beacons.toMutableList()))
                } else if (currentActivity is StaffHostActivity && (currentActivity.currentVisibleFragment == null || currentActivity.currentVisibleFragment is ReservationsBookingDetailsFragment)) {
                    EventBus.passEvent(Event().getBeaconsEvent(beacons.toMutableList()))
                }
            }
            // Background task for door access
            val currentBeaconList: ArrayList<ActiveBeacon> = arrayListOf()
            for (beacon in beacons) {
                try {
                    // Only frames with at least three identifiers map to uuid, major and minor. If
                    // a conversion throws, it is logged and that beacon is skipped, while the rest
                    // of the scan is still processed.
                    if (beacon.identifiers.size >= 3) {
                        val activeBeacon = ActiveBeacon()
                        activeBeacon.uuid = beacon.id1.toString()
                        activeBeacon.major = beacon.id2.toInt()
                        activeBeacon.minor = beacon.id3.toInt()
                        currentBeaconList.add(activeBeacon)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            if (beaconsList.isEmpty()) {
                addNearBeacon(currentBeaconList)
            } else {
                // Walking from the end keeps the indices not yet visited valid when removeAt
                // shifts the tail.
                for (index in beaconsList.size-1 downTo 0) {
                    if (currentBeaconList.contains(beaconsList[index])) {
                        // A beacon seen again loses any exit stamp, so a brief gap between
                        // sightings does not count as a departure.
                        beaconsList[index].exitTime = ""
                    } else {
                        // The exit time is written only the first time a beacon is missed, so
                        // later misses keep the earliest departure.
                        if (beaconsList[index].exitTime.isNullOrEmpty()) {
                            beaconsList[index].exitTime = getCurrentTimeStringInPropertyTimeZone("UTC")
                        }

                        // Removing beacon from beaconList once it has been in range for 15 mins
                        if (beaconsList[index].beaconInRangeTime != null && differenceFromPastTimeToCurrentInMinute(
                                beaconsList[index].beaconInRangeTime!!.toLong()
                            ) >= 15) {
                            // The 15 minutes run from beaconInRangeTime, the first sighting, not
                            // from the exit time. Example: a beacon first seen at 10:00 and missed
                            // from 10:05 on stays in the list until a scan at or after 10:15
                            // reports the exit and drops it.
                            doorAccessRepository?.addNearbyBeacon(beaconsList[index], isEntered = false, mutableBeaconData)
                            beaconsList.removeAt(index)
                        }
                    }
                }

                // Adds beacons from this scan that are not yet tracked. Those already present were
                // kept, with their exit stamps cleared, above.
                addNearBeacon(currentBeaconList)
            }
        } else {
            // An empty scan ages every beacon in the list.
            for (index in beaconsList.size-1 downTo 0) {
                // Instant exit beacon
                if (beaconsList[index].exitTime.isNullOrEmpty()) {
                    // Same aging as the branch above, applied to every tracked beacon because none
                    // was seen.
                    beaconsList[index].exitTime = getCurrentTimeStringInPropertyTimeZone("UTC")
                }

                // Checking beacon exit time reached of 15 mins (removing beacon from beaconList)
                if (beaconsList[index].beaconInRangeTime != null && differenceFromPastTimeToCurrentInMinute(
                        beaconsList[index].beaconInRangeTime!!.toLong()
                    ) >= 15) {
                    doorAccessRepository?.addNearbyBeacon(beaconsList[index], isEntered = false, mutableBeaconData)
                    beaconsList.removeAt(index)
                }
            }
        }
    }

    /**
     * Reuses the channel when it already exists, so the importance passed in only takes effect the
     * first time a channel with this id is created.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getNotificationBuilder(channelId: String, importance: Int): NotificationCompat.Builder {
        val channelName = context.getString(R.string.vts_multifamily_app_name)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel(channelId)
        if (channel != null) {
            // Channel already exists
        } else {
            notificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, importance))
        }
        return NotificationCompat.Builder(context, channelId)
    }


    @RequiresApi(Build.VERSION_CODES.O)
    fun setupForegroundService() {
        val builder = getNotificationBuilder(CHANNEL_ID_FOREGROUND, NotificationManager.IMPORTANCE_DEFAULT)
        builder.setOngoing(true)
            .setContentTitle(context.resources.getString(R.string.access_background_service_message))
            .setSmallIcon(R.drawable.ic_push_notification)
            .setColor(FlavorUtil.getNotificationIconColor(context))
            .setPriority(5)
            .setCategory(Notification.CATEGORY_SERVICE)

        // Intent for action on stop background service
        val stopTitle = context.resources.getString(R.string.common_stop)
        // The Stop action broadcasts to BeaconForegroundServiceReceiver, using request code 0 and
        // an intent with no extras.
        val intent = Intent(context, BeaconForegroundServiceReceiver::class.java)

        // FLAG_IMMUTABLE only on sdk-23 and above
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val stopIntent = PendingIntent.getBroadcast(context, 0, intent, flags)
        builder.addAction(1001, stopTitle, stopIntent)

        // Failures to start the foreground service, including the start restriction, are logged
        // and swallowed. startBeaconService then goes on to scan without the notification-backed
        // service.
        try {
            BeaconManager.getInstanceForApplication(context).enableForegroundServiceScanning(builder.build(), NOTIFICATION_ID)

        } catch (exception: Exception) {
            // ForegroundServiceStartNotAllowedException exists only from API 31, hence the version
            // check before the type test.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && exception is ForegroundServiceStartNotAllowedException) {
                Timber.d("AltBeaconService - setupForegroundService - ForegroundServiceStartNotAllowedException: ${exception.message}")
            }
            exception.printStackTrace()
        }

        // Clears a notification previously shown under another id. After the first call both ids
        // are equal and nothing is cancelled.
        if (NOTIFICATION_ID != lastShownNotificationId) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(lastShownNotificationId)
        }
        lastShownNotificationId = NOTIFICATION_ID
    }

    /**
     * AltBeacon lib specific function to start monitoring, ranging(called when device in region of beacon)
     */
    fun startBeaconService() {
        // AltBeacon library instance
        val beaconManager = BeaconManager.getInstanceForApplication(context)

        // A new LiveData and repository are created on each call, and the removal observer is
        // attached to the new LiveData.
        mutableBeaconData = MutableLiveData()
        doorAccessRepository = DoorAccessRepository()
        mutableBeaconData.observeForever(activeBeaconDataObserver)

        // Decodes iBeacon frames using the companion's layout. The manufacturer code is handed to
        // the library for hardware-assisted filtering.
        val beaconParser = BeaconParser().setBeaconLayout(IBEACON_LAYOUT)
        beaconParser.setHardwareAssistManufacturerCodes(intArrayOf(0x004c))

        // Setting beacon parser of iBeacons using AltBeacon lib
        beaconManager.beaconParsers.add(beaconParser)

        // Once the library already monitors a region, the rest of setup is skipped, so repeated
        // calls do not register receivers, the notification, scan periods or observers twice.
        if (beaconManager.monitoredRegions.isNotEmpty()) {
            return
        }

        // Set before the rest of setup, so it is already true even if the foreground setup below
        // fails and returns.
        BeaconHelper.getInstance(context).enableBeaconServiceRunning(true)

        // Receiver for Bluetooth enable - disable
        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
            val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            try {
                context.registerReceiver(bluetoothBroadcastReceiver, intentFilter)
            } catch (exception: Exception) {
                exception.printStackTrace()
                Timber.e("AltBeaconService - addBluetoothAndLocationReceiver - bluetoothBroadcastReceiver, errMessage: ${exception.message}")
            }
        }

        // Receiver for GPS onOFF state change
        if (gpsLocationBroadcastReceiver == null) {
            gpsLocationBroadcastReceiver = GPSLocationReceiver()
            val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
            try {
                context.registerReceiver(gpsLocationBroadcastReceiver, intentFilter)
            } catch (exception: Exception) {
                exception.printStackTrace()
                Timber.e("AltBeaconService - addBluetoothAndLocationReceiver - gpsLocationBroadcastReceiver, errMessage: ${exception.message}")
            }
        }

        // Notification channels exist only from API 26, so below that no foreground notification
        // is set up. An exception here returns before any monitoring or ranging starts.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupForegroundService()
            }
        } catch (exception: Exception) {
            Timber.d("AltBeaconService - setupBeaconScanning - err:${exception.message}")
            return
        }

        // Do not scan using jobs, we'll do it using a backgrounded beaconService
        beaconManager.setEnableScheduledScanJobs(false)

        // enabling beaconService scan when in background mode
        beaconManager.backgroundBetweenScanPeriod = 1000
        // Values are milliseconds: 1100 ms scans with 1000 ms pauses in the background, and 1000
        // ms pauses in the foreground.
        beaconManager.foregroundBetweenScanPeriod = 1000
        beaconManager.backgroundScanPeriod = 1100

        // Starting monitoring and ranging of beacons inside the region
        beaconManager.startMonitoring(region)
        // Ranging starts at once rather than waiting for the first inside-region callback.
        // centralMonitoringObserver then stops or restarts it on each region state change.
        beaconManager.startRangingBeacons(region)

        // Both observers are attached with observeForever, so they receive callbacks without a
        // lifecycle owner until removed.
        val regionViewModel = BeaconManager.getInstanceForApplication(context).getRegionViewModel(region)
        regionViewModel.regionState.observeForever(centralMonitoringObserver)
        regionViewModel.rangedBeacons.observeForever(centralRangingObserver)
    }

    /**
     * To stop ranging and monitoring for beacons from the library and BeaconParser
     */
    fun stopBeaconScanning() {
        val beaconManager = BeaconManager.getInstanceForApplication(context)

        BeaconHelper.getInstance(context).enableBeaconServiceRunning(false)

        // Each stop is guarded by the library's own region sets, so calling this when nothing was
        // started makes no stop call to the library.
        if (beaconManager.rangedRegions.isNotEmpty()) {
            beaconManager.stopRangingBeacons(region)
        }

        if (beaconManager.monitoredRegions.isNotEmpty()) {
            beaconManager.stopMonitoring(region)
        }

        // Forgets all tracked beacons without reporting exits to the repository. A later start
        // begins with an empty list, so every nearby beacon is reported as entered again.
        beaconsList = arrayListOf()
        // Detaches from the LiveData created by the last startBeaconService call, so late
        // repository answers no longer edit beaconsList.
        mutableBeaconData.removeObserver(activeBeaconDataObserver)

        // Unregister failures are only logged. The field is set to null either way, so the next
        // start registers a new receiver.
        if (bluetoothBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(bluetoothBroadcastReceiver)
            } catch (exception: Exception) {
                exception.printStackTrace()
                Timber.e("AltBeaconService - removeBluetoothAndLocationReceiver - bluetoothBroadcastReceiver, errMessage: ${exception.message}")
            }
            bluetoothBroadcastReceiver = null
        }

        if (gpsLocationBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(gpsLocationBroadcastReceiver)
            } catch (exception: Exception) {
                exception.printStackTrace()
                Timber.e("AltBeaconService - removeBluetoothAndLocationReceiver - gpsLocationBroadcastReceiver, errMessage: ${exception.message}")
            }
            gpsLocationBroadcastReceiver = null
        }
    }

    /**
     * To check current activity on foreground for UI or background operation
     */
    fun checkCurrentActivityExist() : Boolean {
        // True only when LaunchActivity reports the app active and App has a current activity. The
        // ranging observer uses this to decide whether to send beacon events to a screen.
        return (LaunchActivity.isAppActive() && (context.applicationContext as App).currentActivity != null)
    }

    // Observer - addActiveBeaconLiveData
    private val activeBeaconDataObserver = Observer<ActiveBeacon> { cardError ->
        if (cardError != null) {
            // if api response success removing beacons from list when api failed remain as it is (so retry data added)
            for (index in beaconsList.size-1 downTo 0) {
                // Every entry equal to the posted beacon is removed. If that beacon appears in a
                // later scan, addNearBeacon treats it as new and reports its entry again.
                if (beaconsList[index] == cardError) {
                    beaconsList.removeAt(index)
                }
            }
        }
    }

}
