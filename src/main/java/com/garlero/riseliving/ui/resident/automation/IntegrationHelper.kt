/*
 * Coordinates the app's mobile access integrations by fanning calls out to the vendor helper
 * singletons, with one instance created through the companion SingletonHolder. initDataHelper
 * supplies the data sources, and updateActivityLink or updateMkaActivityLink supplies the current
 * screen, which is used for every dialog and screen launch. checkIntegrationSetup is the main
 * entry point and takes one of three paths: it runs the vendor checks, asks for consent, or stops
 * scanning. Accepting consent leads through startIntegrationProcess, which requests permissions,
 * then checkBluetooth, then openMkaScreen. The remaining methods fan resets, revocations, scanning
 * and status strings out across the helpers.
 */
package com.garlero.riseliving.ui.resident.automation

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.sollarix.SollarixHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.dashboard.DashBoardNewActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import org.jetbrains.anko.alert
import timber.log.Timber

/**
 * The constructor is private, so instances come only from the companion. The context given there
 * is kept for the instance's whole life and is used for resources, system services and every
 * helper lookup.
 */
class IntegrationHelper private constructor(val context: Context) {

    /**
     * Each of these dialog fields holds the last prompt of its kind. A repeat call dismisses the
     * old prompt before showing a new one, so the same prompt never stacks.
     */
    private var bluetoothAlertDialog: AlertDialog? = null
    private var locationAlertDialog: AlertDialog? = null
    private var mkaAccessAlertDialog: AlertDialog? = null
    /**
     * Stays null until one of the update...Link methods runs. While it is null, the alerts
     * evaluate to null, so no dialog is shown and no screen is started. It is also the only input
     * to isMKAScreen.
     */
    private var activityInstance: BaseActivity? = null
    /**
     * This field and dbHelper are assigned only in initDataHelper. Before that call, every safe
     * call on them yields null, which makes each comparison with true or false fail.
     */
    private var dataManager: DataManager? = null
    private var dbHelper: DBHelper? = null

    /**
     * Resolved on first use. It is null when the Bluetooth service or its adapter is missing.
     * checkBluetooth treats null as "off", and getBluetoothState reports it as undefined.
     */
    val bluetoothAdapter: BluetoothAdapter? by lazy {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    }

    /**
     * Unlike the adapter, this is looked up eagerly when the instance is constructed.
     */
    private var locationService: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Returns true only when an adapter exists and is enabled. Every other case returns false and
     * may also show the enable prompt. The prompt appears if the user has not been asked yet, and
     * always on the MKA screen. With no dataManager, the asked check is not false, so the prompt
     * appears only on the MKA screen.
     */
    fun checkBluetooth(): Boolean {
        Timber.d("checkBluetooth isBluetoothEnabled: ${bluetoothAdapter?.isEnabled}")
        if (bluetoothAdapter == null || bluetoothAdapter?.isEnabled == false) {
            if (dataManager?.getAskedAboutBluetooth() == false || isMKAScreen()) {
                bluetoothAlertDialog?.let { dismissDialog(it) }
                bluetoothAlertDialog = activityInstance?.alert(
                    context.resources.getString(
                        R.string.enable_bluetooth_for_mobile_access_use
                    )
                ) {

                    // "Yes" records the question as asked. On the MKA screen it enables Bluetooth
                    // through that activity. Anywhere else it launches MkaListActivity with
                    // ENABLE_BLUETOOTH set to true.
                    positiveButton(android.R.string.yes) {
                        dataManager?.setAskedAboutBluetooth(true)
                        it.dismiss()
                        bluetoothAlertDialog?.let { dismissDialog(it) }
                        if (isMKAScreen()) {
                            (activityInstance as? MkaListActivity)?.enableBluetooth()
                        } else {
                            val intent = Intent(context, MkaListActivity::class.java)
                            intent.putExtra("ENABLE_BLUETOOTH", true)
                            activityInstance?.startActivity(intent)
                        }
                    }

                    // "No" also records the question as asked, so outside the MKA screen the
                    // prompt does not return.
                    negativeButton(android.R.string.no) {
                        dataManager?.setAskedAboutBluetooth(true)
                        it.dismiss()
                    }
                }?.show()
            }
        } else {
            return true
        }
        // Reached both when the prompt is shown and when it is skipped. The caller only learns
        // that Bluetooth is not ready yet.
        return false
    }

    /**
     * Decides whether to run the vendor checks, ask for mobile access consent, or stop scanning.
     * Outside the vendor checks, these decisions use only the integration flag, the feature slug
     * and the two consent flags. The property values read below feed only the log line, and each
     * condition re-queries its source.
     */
    fun checkIntegrationSetup() {
        val isIntegrationEnabled = dbHelper?.isIntegrationEnabledProperty()
        val isUserWantsUseMobileAccess = activityInstance?.dataManager?.isUserWantsUseMobileAccess()
        val isUserDoNotWantsUseMobileAccess = activityInstance?.dataManager?.isUserDoNotWantsUseMobileAccess()
        val isHidProperty = dbHelper?.isHidProperty()
        val isHidSubscriptionProperty = dbHelper?.isHidSubscriptionProperty()
        val isVingCardProperty = dbHelper?.isVingCardProperty()
        val isSaltoProperty = dbHelper?.isSaltoProperty()
        val isSaltoSvnProperty = dbHelper?.isSaltoSvnProperty()
        val isOpenPathProperty = dbHelper?.isOpenPathProperty()
        val isDallanexProperty = dbHelper?.isDallanexProperty()
        val isSchlageProperty = dbHelper?.isSchlageProperty()
        val isBluBoxProperty = dbHelper?.isBluboxProperty()
        val isBluBoxUserProperty = dbHelper?.isBluBoxUserAndProperty()
        Timber.d(
            "IntegrationHelper - checkIntegrationSetup - isIntegrationEnabledProperty: $isIntegrationEnabled, " +
                    "isUserWantsUseMobileAccess: $isUserWantsUseMobileAccess, " +
                    "isUserDoNotWantsUseMobileAccess: $isUserDoNotWantsUseMobileAccess, " +
                    "isHidProperty: $isHidProperty, " +
                    "isHidSubscriptionProperty: $isHidSubscriptionProperty, " +
                    "isVingCardProperty: $isVingCardProperty, " +
                    "isSaltoProperty: $isSaltoProperty, " +
                    "isSaltoSvnProperty: $isSaltoSvnProperty, " +
                    "isOpenPathProperty: $isOpenPathProperty, " +
                    "isDallanexProperty: $isDallanexProperty, " +
                    "isSchlageProperty: $isSchlageProperty, " +
                    "isBluboxProperty: $isBluBoxProperty, " +
                    "isBluBoxUserAndProperty: $isBluBoxUserProperty"
        )
        // Both conditions are required: integration enabled and a "mob_access_key" feature stored.
        // If either is missing, the else branch stops scanning.
        if (dbHelper?.isIntegrationEnabledProperty() == true &&
            dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null) {
            // The consent popup is shown when the user has not decided yet, or again on the MKA screen after a refusal
            if (!(activityInstance?.dataManager?.isUserWantsUseMobileAccess() == false && activityInstance?.dataManager?.isUserDoNotWantsUseMobileAccess() == false
                || isMKAScreen() && activityInstance?.dataManager?.isUserDoNotWantsUseMobileAccess() == true)) {
                // Entered when consent is not pending. Example: wants=false, doNotWant=true and
                // not on the MKA screen gives (false || false), negated to true. Control enters,
                // skips the checks because wants is not true, and returns with no dialog. If the
                // activity or its dataManager is null, every comparison fails, so the same silent
                // return happens.
                if (activityInstance?.dataManager?.isUserWantsUseMobileAccess() == true) {
                    HidHelper.getInstance(context).checkHidIntegration()
                    VingCardHelper.getInstance(context).checkVingCardIntegration()
                    SaltoHelper.getInstance(context).checkSaltoIntegration()
                    SaltoSvnHelper.getInstance(context).checkSaltoIntegration()
                    OpenPathHelper.getInstance(context).checkOpenPathIntegration()
                    DallanexHelper.getInstance(context).checkDallanexIntegration()
                    // Dallanex is the only vendor that also starts scanning here. The others start
                    // scanning through startScanning().
                    DallanexHelper.getInstance(context).startScanning()
                    SchlageHelper.getInstance(context).checkSchlageIntegration()
                    BluboxHelper.getInstance(context).checkBluboxIntegration()
                }
                // Returning here keeps the consent dialog for the undecided and MKA-refusal cases
                // only.
                return
            }
            mkaAccessAlertDialog?.let { dismissDialog(it) }
            mkaAccessAlertDialog = activityInstance?.alert(context.resources.getString(R.string.are_you_sure_you_want_use_mobile_credentials)
            ) {
                // OK sets the three consent flags together, so a later call takes the run-checks
                // path. It then initializes the Salto SDK when needed, posts the success event,
                // and continues into the permission flow.
                positiveButton(context.resources.getString(R.string.common_ok)) {
                    activityInstance?.dataManager?.setUserWantsUseMobileAcess(true)
                    activityInstance?.dataManager?.setUserAllowsMobileAccess(true)
                    activityInstance?.dataManager?.setDoNotUserWantsUseMobileAcess(false)

                    if (dbHelper?.isSaltoProperty() == true) {
                        SaltoHelper.getInstance(context).initializeClaySDK()
                    }

                    EventBus.passEvent(Event().getVirtualCardAccessPermissionSuccessEvent())

                    startIntegrationProcess()
                }

                // Cancel stores the refusal. On the MKA screen it closes that screen, since
                // refusing there leaves nothing to show.
                negativeButton(context.resources.getString(R.string.common_cancel)) {
                    dataManager?.setDoNotUserWantsUseMobileAcess(true)
                    if (isMKAScreen()) {
                        activityInstance?.finish()
                    }
                }
            }?.show()

            // Back or an outside tap cancels the dialog without storing a refusal, so consent
            // stays undecided. The MKA screen is still closed, matching Cancel.
            mkaAccessAlertDialog?.setOnCancelListener {
                if (isMKAScreen()) {
                    activityInstance?.finish()
                }
            }
        } else {
            // Integration is off or the feature is missing. Four helpers stop scanning, and the
            // Dallanex helper stops processing as a whole.
            HidHelper.getInstance(context).stopScanning()
            VingCardHelper.getInstance(context).stopScanning()
            SaltoHelper.getInstance(context).stopScanning()
            SaltoSvnHelper.getInstance(context).stopScanning()
            DallanexHelper.getInstance(context).stopDallanexProcessing()
        }
    }

    /**
     * Does nothing without an activity. If permission is missing and has not been asked (always
     * asked on the MKA screen), it shows an explanation dialog first. With permission granted and
     * Bluetooth on, it starts the beacon check and opens the MKA screen. Permission granted but
     * Bluetooth off leaves only the Bluetooth prompt. Permission missing and already asked does
     * nothing.
     */
    private fun startIntegrationProcess() {
        activityInstance?.let { activity ->
            if (!activity.isBluetoothLocationPermissionGranted() && (dataManager?.getAskedAboutLocation() == false || isMKAScreen())) {
                // The first match wins. Android 12+ always gets the Bluetooth text. Android 10+
                // with background-location integration gets the Android 10 text. Beacon automation
                // also gets the Android 10 text on any lower version. Example: API 30, no
                // background-location integration, beacon automation on leads to the Android 10
                // text.
                val message = when {
                    SDK_INT >= Build.VERSION_CODES.S ->
                        context.resources.getString(R.string.mka_bluetooth_permission_above_android_12)
                    SDK_INT >= Build.VERSION_CODES.Q && dbHelper?.isBgLocationIntegration() == true ->
                        context.resources.getString(R.string.mka_location_permission_above_android_10)
                    dataManager?.isBeaconAutomationEnabled() == true ->
                        context.resources.getString(R.string.mka_location_permission_above_android_10)
                    else ->
                        context.resources.getString(R.string.mka_location_permission)
                }
                locationAlertDialog?.let { dismissDialog(it) }
                // The title follows the same split. takeIf returns null on Android 12+, so the
                // elvis operator falls through to the Bluetooth title.
                locationAlertDialog = activityInstance?.alert(message,
                    context.resources.getString(R.string.mka_location_permission_title).takeIf { SDK_INT < Build.VERSION_CODES.S }
                        ?: context.resources.getString(R.string.mka_bluetooth_permission_title)
                ) {
                    // Both "asked" markers are stored before the system request, so the dialog is
                    // not repeated outside the MKA screen whatever the user chooses next. The
                    // beacon automation flag is passed along to the permission request.
                    positiveButton(context.resources.getString(R.string.common_allow)) {
                        dataManager?.setAskedAboutLocation(true)
                        BeaconHelper.getInstance(context).updateBeaconLocationPermissionAsked(dataManager)
                        activityInstance?.checkIntegrationBluetoothLocationPermission(dataManager?.isBeaconAutomationEnabled() == true,
                            object : PermissionCallBack {
                                // Only a "never ask again" denial sends the user to app settings.
                                // A plain denial ends the flow silently.
                                override fun onPermissionDenied(isNeverAskAgain: Boolean) {
                                    Timber.d("onPermissionGranted, isNeverAskAgain: $isNeverAskAgain")
                                    if (isNeverAskAgain) {
                                        BaseUtil.startSettingForPermission(activityInstance)
                                    }
                                }

                                // After the event and beacon service check, the MKA screen opens
                                // only if Bluetooth is already on. Otherwise checkBluetooth shows
                                // its own prompt, and that prompt's "Yes" reaches MkaListActivity
                                // by its own path.
                                override fun onPermissionGranted() {
                                    Timber.d("onPermissionGranted")
                                    EventBus.passEvent(Event().getLocationPermissionEvent())
                                    BeaconHelper.getInstance(context).checkBeaconService(dataManager)
                                    if (checkBluetooth()) {
                                        openMkaScreen()
                                    }
                                }
                            })
                    }

                    // Cancel marks both the data manager and the beacon helper as asked, the same
                    // as Allow, but requests nothing.
                    negativeButton(context.resources.getString(R.string.common_cancel)) {
                        BeaconHelper.getInstance(context).updateBeaconLocationPermissionAsked(dataManager)
                        dataManager?.setAskedAboutLocation(true)
                    }
                }?.show()
            } else if (activity.isBluetoothLocationPermissionGranted() && checkBluetooth()) {
                BeaconHelper.getInstance(context).checkBeaconService(dataManager)
                openMkaScreen()
            }
        }
    }

    /**
     * The guard keeps the MKA screen from being launched on top of itself.
     */
    private fun openMkaScreen() {
        if (!isMKAScreen()) {
            activityInstance?.startActivity(Intent(context, MkaListActivity::class.java))
        }
    }

    /**
     * An account switch counts when the stored previous email or id is non-empty and differs from
     * the current value. Empty or null stored values never count. Example: previous "a@x", current
     * "b@x" triggers the reset. The reset clears the consent flags, HID data and the Blubox
     * session. Only the previous email is cleared, not the id.
     */
    fun checkPreviousUserIntegration() {
        Timber.d(
            "IntegrationHelper - checkPreviousUserIntegration - dataManager.previousUserId ${dataManager?.getPreviousUserId()}, " +
                    "dataManager.previousUser ${dataManager?.getPreviousUser()}, isHidEndPointSetup ${dataManager?.isHidEndPointSetup()}, isHidCardSaved ${dataManager?.isHidCardSaved()}"
        )
        if ((!dataManager?.getPreviousUser().isNullOrEmpty() && dataManager?.getPreviousUser() != dataManager?.getUserEmail()) ||
            (!dataManager?.getPreviousUserId().isNullOrEmpty() && dataManager?.getPreviousUserId() != dataManager?.getUserId())) {
            dataManager?.setPreviousUser("")
            dataManager?.setUserWantsUseMobileAcess(false)
            dataManager?.setDoNotUserWantsUseMobileAcess(false)
            dataManager?.setUserAllowsMobileAccess(false)
            removeHidCredentials()
            dataManager?.setBluboxUserLoggedIn(false)
            BluboxHelper.getInstance(context).stopBluboxProcess()
        }
        // Runs on every call, whatever the user, so a VingCard property always drops HID
        // credentials here.
        if (dbHelper?.isVingCardProperty() == true) {
            removeHidCredentials()
        }
    }

    fun exportDallanexLogs() {
        DallanexHelper.getInstance(context).exportDallanexLogs()
    }

    /**
     * Returns one of three strings: undefined when there is no adapter, otherwise on or off.
     */
    fun getBluetoothState(): String {
        return if (bluetoothAdapter == null) {
            context.getString(R.string.common_undefined)
        } else if (bluetoothAdapter?.isEnabled == true) {
            context.getString(R.string.common_on)
        } else {
            context.getString(R.string.common_off)
        }
    }

    /**
     * On Android 10+, "always" needs both background and coarse location. Coarse alone gives
     * "while using", and fine without coarse gives "none". Below Android 10, coarse and fine are
     * both required for "allow". Either one alone gives "don't allow".
     */
    fun getLocationPermissionState(): String {
        return when {
            SDK_INT >= Build.VERSION_CODES.Q ->
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    context.resources.getString(R.string.always)
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    context.resources.getString(R.string.while_using_app)
                } else {
                    context.resources.getString(R.string.none)
                }

            else ->
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    context.resources.getString(R.string.allow)
                } else {
                    context.resources.getString(R.string.dont_allow)
                }
        }
    }

    /**
     * "On" if either the GPS or the network provider is enabled. A null LocationManager reads as
     * off.
     */
    fun getLocationServiceState(): String {
        return if (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true || locationService?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
            context.resources.getString(R.string.common_on)
        } else {
            context.resources.getString(R.string.common_off)
        }
    }

    /**
     * Builds one diagnostic line, adding the Bluetooth permission prefix only on Android 12+.
     * Example: "Bluetooth State: On, Location Permission State: ..., Location Service State: Off".
     */
    fun getPermissionInformation(): String {
        val bluetoothPermission =
            if (SDK_INT >= Build.VERSION_CODES.S) "Bluetooth Permission Granted: ${BaseUtil.isBluetoothPermissionGranted(context)}, " else ""
        return bluetoothPermission + "Bluetooth State: ${getBluetoothState()}, Location Permission State: ${getLocationPermissionState()}, Location Service State: ${getLocationServiceState()}"
    }

    /**
     * False without an activity. On Android 12+ it needs the adapter on plus scan, connect and
     * advertise permissions, and location is not checked. Below that it needs the adapter on, any
     * location permission, and the GPS provider specifically, so the network provider alone fails.
     * Because run is inline, return true exits the whole function.
     */
    fun hasLocationBluetoothPermission(): Boolean {
        return activityInstance?.run {
            if (SDK_INT >= Build.VERSION_CODES.S) {
                if (bluetoothAdapter?.isEnabled == true
                    && isPermissionGranted(bluetoothScanPermission)
                    && isPermissionGranted(bluetoothConnectPermission)
                    && isPermissionGranted(bluetoothAdvertisePermission)) {
                    return true
                }
            } else {
                if (bluetoothAdapter?.isEnabled == true
                    && isAnyLocationPermissionGranted()
                    && locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
                    return true
                }
            }
            false
        } ?: false
    }

    /**
     * Only the Dallanex and Schlage helpers receive the App here.
     */
    fun initApp(app: App) {
        DallanexHelper.getInstance(context).initApp(app)
        SchlageHelper.getInstance(context).initApp(app)
    }

    /**
     * Call this before the flows above, since they read these fields. The same pair goes to eight
     * helpers. The Sollarix helper is not among them.
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
        HidHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        VingCardHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        SaltoHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        SaltoSvnHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        OpenPathHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        DallanexHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        SchlageHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        BluboxHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
    }

    /**
     * Uses its parameters rather than the stored fields, so it does not depend on initDataHelper
     * having run.
     */
    fun initializeAccessSDK(app: App, dbHelper: DBHelper?, dataManager: DataManager?) {
        SollarixHelper.getInstance(context).initializeSDK(app)
        HidHelper.getInstance(context).logHidInformation(dbHelper, dataManager)
        VingCardHelper.getInstance(context).logVingCardInformation(dbHelper, dataManager)
    }

    /**
     * Does nothing unless the user is active and an OpenPath provision is stored, or if
     * dataManager is still null.
     */
    fun initializeOpenPath(application: Application?) {
        if (dataManager?.isActive() == true && dataManager?.isOpenPathProvisionSet() == true) {
            OpenPathHelper.getInstance(context).initializeOpenPath(application)
        }
    }

    /** After a remote unlock: tells the user the device's status (e.g. "unlocked"). */
    fun showDeviceStatus(status: String) {
        // Empty input shows nothing. Matching is case-insensitive, so "UNLOCKED" maps to the
        // string resource. Any other status is shown exactly as received.
        if (status.isEmpty()) return
        val text = when (status.lowercase()) {
            "unlocked" -> context.getString(R.string.unlocked)
            "locked" -> context.getString(R.string.locked)
            else -> status
        }
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show()
    }

    /**
     * Checks the type of the last linked activity, not what is currently visible.
     */
    fun isMKAScreen(): Boolean {
        return activityInstance is MkaListActivity
    }

    /**
     * Returns at the first vendor found with stored offline credentials. Both Salto branches need
     * a property flag, a user flag and non-empty key data. In the middle branch, && binds tighter
     * than ||, so each property and credential pair is tested as one unit.
     */
    fun isOfflineCredentialExist(dataManager: DataManager, dbHelper: DBHelper): Boolean {
        if (dbHelper.isSaltoSvnProperty() && dataManager.isSaltoSvnUser() && dataManager.getSaltoSvnMKeyData() != null && dataManager.getSaltoSvnMKeyData()?.isNotEmpty() == true) {
            return true
        } else if (dbHelper.isHidSubscriptionProperty() && dataManager.isHidEndPointSetup() ||
            dbHelper.isVingCardProperty() && dataManager.isVingCardCredentialsSaved() ||
            dbHelper.isOpenPathProperty() && dataManager.isOpenPathProvisionSet() == true ||
            dbHelper.isBluBoxUserAndProperty() && dataManager.isBluboxCredentialReceived()) {
            return true
        } else if (dbHelper.isSaltoProperty() && dataManager.isSaltoUser() && dataManager.getSaltoMKeyData() != null &&
            dataManager.getSaltoMKeyData()?.isNotEmpty() == true) {
            return true
        }
        return false
    }

    /**
     * Without a dataManager this reports false.
     */
    fun isUserAuthorizedOnSollarix(): Boolean {
        return dataManager?.isUserAuthorizedOnSollarix() ?: false
    }

    /**
     * The HID process is stopped before unregistering. The argument says whether an endpoint was
     * set up, and a null dataManager gives false. Stored HID data is reset last.
     */
    fun removeHidCredentials() {
        HidHelper.getInstance(context).stopHidProcess()
        HidHelper.getInstance(context).unregisterHid((dataManager?.isHidEndPointSetup() == true) == true)
        dataManager?.resetHidData()
    }

    /**
     * Six helpers remove their MKA component. The Blubox helper only has its view model cleared,
     * and the Salto helper is not called.
     */
    fun removeMkaComponent() {
        SaltoSvnHelper.getInstance(context).removeMkaComponent()
        HidHelper.getInstance(context).removeMkaComponent()
        VingCardHelper.getInstance(context).removeMkaComponent()
        OpenPathHelper.getInstance(context).removeMkaComponent()
        SchlageHelper.getInstance(context).removeMkaComponent()
        DallanexHelper.getInstance(context).removeMkaComponent()
        BluboxHelper.getInstance(context).updateBluboxViewModel(null)
    }

    /**
     * Only the VingCard key is revoked here.
     */
    fun revokeMobileAccessCredentials() {
        VingCardHelper.getInstance(context).revokeVingCardKey()
    }

    fun sendLockFeedback() {
        OpenPathHelper.getInstance(context).sendLockFeedback()
    }

    /**
     * Residents see every enabled integration, but Blubox is listed only once a credential exists,
     * and HID for subscription or perpetual properties. Non-residents can reset only Schlage. The
     * labels added here are what the reset handler below matches on.
     */
    @Suppress("DEPRECATION")
    fun showResetMobileAccessOption() {
        val enabledIntegrationsList = ArrayList<String>()
        val selectedItemList = ArrayList<String>()
        if (dataManager?.isResident() == true) {
            if (dbHelper?.isHidSubscriptionOrPerpetual() == true) enabledIntegrationsList.add("Hid")
            if (dbHelper?.isVingCardProperty() == true) enabledIntegrationsList.add("Vingcard")
            if (dbHelper?.isSaltoProperty() == true) enabledIntegrationsList.add("Salto")
            if (dbHelper?.isSaltoSvnProperty() == true) enabledIntegrationsList.add("Salto Svn")
            if (dbHelper?.isDallanexProperty() == true) enabledIntegrationsList.add("Dallanex")
            if (dbHelper?.isOpenPathProperty() == true) enabledIntegrationsList.add("OpenPath")
            if (dbHelper?.isSchlageProperty() == true) enabledIntegrationsList.add("Schlage")
            if ((dbHelper?.isBluBoxUserAndProperty() == true) && BluboxHelper.getInstance(context).isMobileCredentialGenerated()) enabledIntegrationsList.add("Blubox")
        } else {
            if (dbHelper?.isSchlageProperty() == true) enabledIntegrationsList.add("Schlage")
        }
        // Declared before the builder so the multi-choice listener can reach the created dialog's
        // reset button.
        var alertDialog: AlertDialog? = null
        val builder = AlertDialog.Builder(activityInstance)
        builder.setTitle(context.resources.getString(R.string.mobile_access_reset))
        // With more than one integration the user picks from a checklist. Otherwise everything
        // listed is preselected and a confirmation message is shown. An empty list still runs the
        // Dallanex flag reset and shows the completion dialog.
        if (enabledIntegrationsList.size > 1) {
            // Passing null preselects nothing. Each toggle updates the selection and enables Reset
            // only while something is checked.
            builder.setMultiChoiceItems(enabledIntegrationsList.toTypedArray(), null
            ) { _, which, isChecked ->
                if (isChecked) {
                    selectedItemList.add(enabledIntegrationsList[which])
                } else if (selectedItemList.contains(enabledIntegrationsList[which])) {
                    selectedItemList.remove(enabledIntegrationsList[which])
                }
                alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = selectedItemList.isNotEmpty()
            }
        } else {
            selectedItemList.addAll(enabledIntegrationsList)
            builder.setMessage(context.resources.getString(R.string.mobile_access_reset_confirm_message))
        }
        // Revocations run in the order items were checked. Matching is case-insensitive against
        // the labels above, so a renamed label must change in both places.
        builder.setPositiveButton(context.resources.getString(R.string.common_reset)) { _, _ ->
            activityInstance?.let {
                it.showDialogProgress(context.resources.getString(R.string.common_please_wait))
                selectedItemList.forEach { credential ->
                    when {
                        credential.equals("Hid", true) -> HidHelper.getInstance(context).revokeHidKey()
                        credential.equals("Vingcard", true) -> VingCardHelper.getInstance(context).revokeVingCardKey()
                        credential.equals("Salto", true) -> SaltoHelper.getInstance(context).revokeSetupSalto()
                        credential.equals("Salto Svn", true) -> SaltoSvnHelper.getInstance(context).revokeSaltoMKey(true)
                        credential.equals("Dallanex", true) -> DallanexHelper.getInstance(context).revokeDallanexCard()
                        credential.equals("OpenPath", true) -> OpenPathHelper.getInstance(context).revokeOpenPathCredential()
                        credential.equals("Schlage", true) -> SchlageHelper.getInstance(context).revokeSchlageCred()
                        credential.equals("Blubox", true) -> BluboxHelper.getInstance(context).revokeBluboxCredential()
                    }
                }

                // The Dallanex virtual key flags are cleared whatever was selected.
                dataManager?.setDallanexVirtualKeyOffline(false)
                dataManager?.setDallanexVirtualKeyResetting(false)

                // The progress indicator is hidden as soon as the loop returns.
                it.hideDialogProgress()
                // The completion dialog appears 500 ms later. Done finishes the task root and
                // opens the dashboard.
                Handler().postDelayed({
                    it.alert(context.resources.getString(R.string.mobile_access_reset_complete_message), context.resources.getString(R.string.mobile_access_reset_complete_title)) {
                        positiveButton(context.resources.getString(R.string.common_done)) { _ ->
                            it.finishTaskRoot()
                            it.startActivity(Intent(it, DashBoardNewActivity::class.java))
                        }
                    }.show()
                }, 500)
            }
        }
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(context.resources.getString(R.string.common_cancel), null)
        val dialog = builder.create()
        alertDialog = dialog
        dialog.show()
        // Runs after show(), because the buttons exist only once the dialog is shown. Example: two
        // integrations disable Reset until one is checked. One or zero integrations leave it
        // enabled.
        alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = enabledIntegrationsList.size <= 1
    }

    /**
     * The context parameter shadows the class field and is handed to WebViewHelper.openWebUrl with
     * the authorization address.
     */
    fun startSollarixOAuth(context: Context?) {
        WebViewHelper.openWebUrl(context, "https://my.iotashome.com/#/third-party-auth/link?scope=basic&redirect_uri=com.garlero.michigan333://redirect.example/iotasoauth2redirect&response_type=code&client_id=CLIENT_ID&access_type=offline", null, true)
    }

    /**
     * Needs the "mob_access_key" feature. Only three helpers start scanning here.
     */
    fun startScanning() {
        if (dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null) {
            SaltoHelper.getInstance(context).startScanning()
            HidHelper.getInstance(context).startScanning()
            VingCardHelper.getInstance(context).startScanning()
        }
    }

    /**
     * Stops all eight vendor helpers, with OpenPath stopped by unprovisioning.
     */
    fun stopMobileAccessProcess() {
        HidHelper.getInstance(context).stopHidProcess()
        VingCardHelper.getInstance(context).stopVingCardProcess()
        SaltoHelper.getInstance(context).stopSaltoProcess()
        SaltoSvnHelper.getInstance(context).stopSaltoProcess()
        OpenPathHelper.getInstance(context).callUnProvision()
        DallanexHelper.getInstance(context).stopDallanexProcessing()
        SchlageHelper.getInstance(context).stopSchlageProcess()
        BluboxHelper.getInstance(context).stopBluboxProcess()

        // Sollarix is logged out as part of stopping mobile access.
        SollarixHelper.getInstance(context).logout()
    }

    /**
     * Only two helpers stop scanning here. The others keep whatever state they have.
     */
    fun stopScanning() {
        HidHelper.getInstance(context).stopScanning()
        VingCardHelper.getInstance(context).stopScanning()
    }

    /**
     * Accepts null, which turns off dialogs and navigation. Unlike updateMkaActivityLink, it does
     * not pass the activity on to any helper.
     */
    fun updateActivityLink(activity: BaseActivity?) {
        activityInstance = activity
    }

    /**
     * Passes the activity to six helpers. The Salto and Blubox helpers are not updated.
     */
    fun updateMkaActivityLink(activity: BaseActivity) {
        activityInstance = activity
        HidHelper.getInstance(context).updateActivityLink(activity)
        VingCardHelper.getInstance(context).updateActivityLink(activity)
        SaltoSvnHelper.getInstance(context).updateActivityLink(activity)
        SchlageHelper.getInstance(context).updateActivityLink(activity)
        OpenPathHelper.getInstance(context).updateActivityLink(activity)
        DallanexHelper.getInstance(context).updateActivityLink(activity)
    }

    /**
     * The companion builds the single shared instance, passing a Context to the private
     * constructor.
     */
    companion object : SingletonHolder<IntegrationHelper, Context>(::IntegrationHelper)
}
