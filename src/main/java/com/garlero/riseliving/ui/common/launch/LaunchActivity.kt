/*
 * Decides where the app goes at launch. For an active user it first asks BaseServerDataHelper for
 * the home check and waits for the callbacks; in other cases it redirects at once. Two flags work
 * together: canProceedInApp records that leaving is allowed, and isScreenVisible, set in onResume
 * and cleared in onPause, gates the redirect itself, so a result that arrives while paused is
 * acted on in the next onResume. Leaving goes through redirectAsPerPushNotification, which builds
 * an intent from the push extras, or through redirectInApp, which waits on a Timer.
 */
package com.garlero.riseliving.ui.common.launch

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityLaunchBinding
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.network.notifications.GettingIntentHelper
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.bottomSheet.AppUpgradeBottomSheet
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.EmulationDetection
import com.garlero.riseliving.utils.RootedDeviceDetection
import io.reactivex.disposables.Disposable
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class LaunchActivity : BaseActivity(), BaseServerDataHelper.Listener, OnDBDataLoadedListener {

    private lateinit var launchActivityBinding: ActivityLaunchBinding
    private var disposable: Disposable? = null
    private var isScreenVisible = false
    private var canProceedInApp = false
    private var setupTimer: Timer? = null

    companion object {
        /**
         * This process-wide flag is read through isAppActive. onCreate sets it to true whenever
         * the launch is not sent straight to the push redirect.
         */
        var IS_APP_LAUNCHED = false

        fun isAppActive(): Boolean {
            return IS_APP_LAUNCHED
        }

        fun setAppActive(active: Boolean) {
            IS_APP_LAUNCHED = active
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EmulationDetection.isEmulatedDevice()
        RootedDeviceDetection.checkRootedDevice(this)

        launchActivityBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_launch, null, false) as ActivityLaunchBinding
        setContentView(launchActivityBinding.root)
        // Each bringToFront moves its view to the top of its parent, so after these three calls
        // the logo is drawn above the eclipse background, which is above the splash.
        launchActivityBinding.ivSplash.bringToFront()
        launchActivityBinding.bgEclipse.bringToFront()
        launchActivityBinding.ivLogo.bringToFront()

        // IntegrationHelper gets the app, this activity and the data helpers before any redirect
        // decision. onUserDataFailed later queries it again for offline credentials.
        applicationContext?.let {
            IntegrationHelper.getInstance(it).initApp(application as App)
            IntegrationHelper.getInstance(it).updateActivityLink(this)
            IntegrationHelper.getInstance(it).initDataHelper(dbHelper, dataManager)
            IntegrationHelper.getInstance(it).initializeOpenPath(application as App)
        }

        // A push launch skips the home check only when all four hold: it was opened from a push,
        // the user is active, the history has more than one activity, and no forced upgrade dialog
        // is showing. For example, a push launch with an active user and a history of size 1 takes
        // the first branch and runs the home check.
        if (!intent.getBooleanExtra("is_open_from_push", false)
            || dataManager.isActive() != true
            || App.activityHistoryList.size <= 1
            || AppUpgradeBottomSheet.isForceDialogShowing()) {
            setAppActive(true)

            // Only an active user waits for the home check. An inactive user opened from a push
            // goes straight to the push redirect, and any other user goes to the timed in-app
            // redirect.
            if (dataManager.isActive() == true) {
                onContentLoadStart()
            } else if (intent.getBooleanExtra("is_open_from_push", false)) {
                redirectAsPerPushNotification()
            } else {
                redirectInApp()
            }
        } else {
            redirectAsPerPushNotification()
        }

        // The "next time" event sets canProceedInApp before trying, so a hidden screen still
        // continues on the next onResume. The "upgrade" event calls
        // startAppOnHomeCheckResponse(false), which does nothing, and then sets the flag, so the
        // redirect happens only on the next onResume.
        disposable = EventBus.getEvents()
            .subscribe(
                { event ->
                    if (event.event == "EVENT_APP_UPDATE_NEXT_TIME_CLICKED") {
                        canProceedInApp = true
                        startAppOnHomeCheckResponse(true)
                    } else if (event.event == "EVENT_APP_UPDATE_UPGRADE_CLICKED") {
                        startAppOnHomeCheckResponse(false)
                        canProceedInApp = true
                    }
                },
                { t -> Timber.d("LaunchActivity, throwable : $t") }
            )

        dataManager.setAssignmentApiCalled(false)
    }

    // Continues into the app only while the screen is visible and starting is allowed
    private fun startAppOnHomeCheckResponse(canStart: Boolean) {
        if (isScreenVisible && canStart) {
            if (intent.getBooleanExtra("is_open_from_push", false)) {
                redirectAsPerPushNotification()
            } else {
                redirectInApp()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer discards a pending in-app redirect, so no screen is started after
        // this activity is destroyed.
        disposable?.dispose()
        setupTimer?.cancel()
    }

    override fun onContentLoadStart() {
        // This activity is passed as the callback target. Launching continues only from the
        // callbacks below that set canProceedInApp or redirect.
        BaseServerDataHelper.getHomeCheckAndSave(this, true, this, dataManager, this)
    }

    public override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.launchActivity)
        isScreenVisible = true

        // This picks up a permission that was recorded while the screen was paused. redirectInApp
        // clears the flag, so a later resume does not schedule a second timer.
        if (canProceedInApp) {
            if (intent.getBooleanExtra("is_open_from_push", false)) {
                redirectAsPerPushNotification()
            } else {
                redirectInApp()
            }
        }
    }

    public override fun onPause() {
        super.onPause()
        isScreenVisible = false
    }

    override fun onPropertyDBDataSaved(homeCheckResponse: HomeCheckResponse) {
        super.onPropertyDBDataSaved(homeCheckResponse)
    }

    override fun onUserDBDataSaved(homeCheckResponse: HomeCheckResponse) {
        // When an update is available, canProceedInApp stays false and the update prompt is handed
        // off. Continuing then depends on the EventBus update events. A missing store URL falls
        // back to BaseUtil.playMarketPath.
        if (homeCheckResponse.appUpdateAvailable) {
            val updateMessage = homeCheckResponse.appUpdateMessage
            val updateUrl = homeCheckResponse.playStoreUrl ?: BaseUtil.playMarketPath
            BaseServerDataHelper.checkLoginAndValidateSettingsStatus(
                this,
                "app_update_available",
                updateMessage,
                updateUrl,
                false
            )
        } else {
            // The base info load starts only when user data is present. The redirect below does
            // not wait for it.
            if (homeCheckResponse.usersData != null) {
                App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(this, dataManager, dbHelper)
            }

            canProceedInApp = true
            if (isScreenVisible) {
                if (intent.getBooleanExtra("is_open_from_push", false)) {
                    redirectAsPerPushNotification()
                } else {
                    redirectInApp()
                }
            }
        }
    }

    override fun onDBDataLoaded(list: RealmResults<RealmObject>) {
        super.onDBDataLoaded(list)
    }

    override fun onDBDataSaved() {
        super.onDBDataSaved()
    }

    override fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?) {
    }

    override fun onUserDataFailed(errorMessage: String) {
        val isForceUpdateShowing = AppUpgradeBottomSheet.isForceDialogShowing()

        // A showing force-update dialog, or a connection that is online, keeps the user here and
        // only shows the error. When offline, stored offline credentials let the launch continue.
        // An empty message shows no snackbar.
        if (isForceUpdateShowing || isOnline()) {
            if (errorMessage.isNotEmpty()) {
                showSnackBarWithAction(errorMessage)
            }
        } else if (IntegrationHelper.getInstance(applicationContext).isOfflineCredentialExist(dataManager, dbHelper)) {
            canProceedInApp = true
            if (isScreenVisible) {
                if (intent.getBooleanExtra("is_open_from_push", false)) {
                    redirectAsPerPushNotification()
                } else {
                    redirectInApp()
                }
            }
        } else {
            if (errorMessage.isNotEmpty()) {
                showSnackBarWithAction(errorMessage)
            }
        }
    }

    private fun redirectAsPerPushNotification() {
        var pushIntent: Intent? = null

        // The call extras are copied into a CallActivity intent. If dataManager holds no call
        // room, the in-app redirect runs instead and this method returns before CallActivity is
        // started.
        if (intent.getBooleanExtra("IS_KIOSK_CALL", false)) {
            val notificationIntent = intent
            pushIntent = Intent(this@LaunchActivity, CallActivity::class.java)
            pushIntent.putExtra("IS_KIOSK_CALL", true)
            pushIntent.putExtra("twilio_access_token", notificationIntent.getStringExtra("twilio_access_token"))
            pushIntent.putExtra("room_name", notificationIntent.getStringExtra("room_name"))
            pushIntent.putExtra("guest_id", notificationIntent.getStringExtra("guest_id"))
            pushIntent.putExtra("kiosk_id", notificationIntent.getStringExtra("kiosk_id"))
            pushIntent.putExtra("service_id", notificationIntent.getStringExtra("service_id"))
            pushIntent.putExtra("guest_name", notificationIntent.getStringExtra("guest_name"))

            val callRoomNumber = dataManager.callNotificationRoom
            if (callRoomNumber.isNullOrEmpty()) {
                redirectInApp()
                return
            }
        } else if (intent.getBooleanExtra("is_summary_notification", false)) {
            pushIntent = GettingIntentHelper.getSummaryNotificationIntent(this, dataManager.isResident())
        } else {
            // Every top-level key of the remote_message JSON is copied into a string map. A
            // missing extra leaves the map empty. A JSONException is printed, and any keys read
            // before the failure are kept.
            val pushMap = HashMap<String, String>()

            try {
                if (intent.hasExtra("remote_message")) {
                    val jsonObject = JSONObject(intent.getStringExtra("remote_message"))
                    val nameArray = jsonObject.names()

                    if (nameArray != null) {
                        for (i in 0 until nameArray.length()) {
                            val key = nameArray.getString(i)
                            val value = jsonObject.getString(key)
                            pushMap[key] = value
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // message_size defaults to 1, so only an explicit count above 1 selects the
            // multiple-notification intent. Otherwise the intent is picked for staff or for a
            // resident.
            if (intent.getIntExtra("message_size", 1) > 1) {
                pushIntent = GettingIntentHelper.getMultipleNotificationIntent(this, pushMap, dataManager.isResident())
            } else {
                pushIntent = if (!dataManager.isResident()) {
                     GettingIntentHelper.getIntentForStaff(pushMap, this, dataManager)
                } else {
                     GettingIntentHelper.getIntentForResident(pushMap, this, dataManager)
                }
            }
        }

        // Finishing removes the launch screen, so Back does not return to it from the pushed
        // screen.
        startActivity(pushIntent)
        finish()
    }

    private fun redirectInApp() {
        // The delay is 800 ms unless the launching intent sets startDelay.
        val delay = intent.getLongExtra("startDelay", 800L)
        canProceedInApp = false
        val newTimer = Timer("SettingUp", false)
        setupTimer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                // run executes on the timer's own thread. Cancelling the timer here ends that
                // thread once this single task has run.
                newTimer.cancel()
                // isActive is compared with true, so both false and null lead to WelcomeActivity.
                val nextScreen = when (dataManager.isActive()) {
                    true -> HelloActivity::class.java
                    else -> {
                        Timber.d("WelcomeActivity")
                        WelcomeActivity::class.java
                    }
                }

                // The next screen starts with no extras, and the launch screen then finishes.
                AnkoInternals.internalStartActivity(this@LaunchActivity, nextScreen, arrayOf<Pair<String, *>>())
                finish()
            }
        }, delay)
    }
}
