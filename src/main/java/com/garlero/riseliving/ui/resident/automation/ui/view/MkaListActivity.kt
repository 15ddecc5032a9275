/*
 * Builds the mobile key screen. onCreate links IntegrationHelper to this activity, attaches
 * handler objects to the view models and the event bus, registers Bluetooth-state and
 * location-provider receivers, checks OS support per integration, and builds the cards only when
 * the user already agreed. checkBluetoothAndLocation runs on every resume and after the cards are
 * built: it picks at most one banner message, posts the permission flag to MkaViewModel, and
 * starts scanning when location permission and Bluetooth are both present. The stop and key-option
 * methods forward to the integration helpers and refresh the adapter. onDestroy undoes the
 * subscriptions, receivers and helper links.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityMkaListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.receiver.GPSLocationReceiver
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.alert
import timber.log.Timber

/**
 * The resident's mobile key screen: one card per mobile key integration of the property (HID,
 * VingCard, Salto, Salto SVN, Dallanex, Schlage, OpenPath, BluBox), each setting its key up and opening
 * doors through its helper; the banner on top says what door access still needs (Bluetooth,
 * location, permissions). Opened by IntegrationHelper once the user agreed to mobile access.
 */
class MkaListActivity : BaseActivityToolbarWithBackground() {

    lateinit var binding: ActivityMkaListBinding
    var adapter: MkaListAdapter? = null
    /**
     * Created once per activity; its onAction is wired in onCreate.
     */
    val mkaKeyActionBottomSheet = MkaKeyOptionBottomSheetFragment()
    var notificationPermissionAlertDialog: AlertDialog? = null

    private val mkaViewModel: MkaViewModel by viewModels()
    private val hidViewModel: HidViewModel by viewModels()
    private val vingCardViewModel: VingCardViewModel by viewModels()

    private var disposable: Disposable? = null
    private var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    private var gpsLocationBroadcastReceiver: GPSLocationReceiver? = null
    private var locationService: LocationManager? = null
    /**
     * These flags stay true unless the matching check*OsVersion finds the property uses that
     * integration on an SDK below O. addMKACard reads them, so the checks must run before it.
     */
    private var dallanexSupported = true
    private var schlageSupported = true
    private var openPathSupported = true
    /**
     * Set by addMKACard and read by checkBluetoothAndLocation as its last banner case.
     */
    private var noIntegration = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMkaListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbar(binding.toolbar)
        supportActionBar?.title = getString(R.string.mka_title)
        // If the service is missing this is null, and GPS then never counts as off.
        locationService = getSystemService(LOCATION_SERVICE) as? LocationManager

        // IntegrationHelper gets the app, the data helpers and this activity before any of its
        // calls below, including checkIntegrationSetup.
        IntegrationHelper.getInstance(this).initApp(application as App)
        IntegrationHelper.getInstance(this).initDataHelper(dbHelper, dataManager)
        IntegrationHelper.getInstance(this).updateMkaActivityLink(this)

        mkaKeyActionBottomSheet.onAction = MkaKeyActionHandler(this)
        mkaViewModel.observeOnKeyOptionsBottomSheet().observe(this, Observer(MkaKeyBottomSheetObserver(this)))
        mkaViewModel.observeOnIntegrationFinish().observe(this, Observer(IntegrationFinishObserver(this)))
        mkaViewModel.observeOnIntegrationSetup().observe(this, Observer(IntegrationSetupObserver(this)))
        mkaViewModel.observeOnMobileKeySetup().observe(this) { checkKeysSetup() }
        // A null list is passed on as an empty list, so the handlers never see null.
        hidViewModel.observeOnHidKeysList().observe(this) { HidKeysListObserver(this).invoke(it ?: emptyList()) }
        vingCardViewModel.observeOnVingcardKeysList().observe(this) { VingcardKeysListObserver(this).invoke(it ?: emptyList()) }

        // Registered only when not already held; onDestroy unregisters the receivers and nulls
        // them.
        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
            registerReceiver(bluetoothBroadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }
        if (gpsLocationBroadcastReceiver == null) {
            gpsLocationBroadcastReceiver = GPSLocationReceiver()
            registerReceiver(gpsLocationBroadcastReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        }
        // Kept so onDestroy can dispose the subscription.
        disposable = EventBus.getEvents().subscribe(MkaListEventHandler(this), MkaListEventErrorHandler())

        // Tapping the banner asks to turn Bluetooth on first. When it is already on, the setup
        // checks run again.
        binding.tvInfo.setOnClickListener {
            if (bluetoothAdapter()?.isEnabled != true) enableBluetooth()
            else IntegrationHelper.getInstance(this).checkIntegrationSetup()
        }

        // These must come before addMKACard, which filters the cards by the flags they set.
        checkDallanexOsVersion()
        checkSchlageOsVersion()
        checkOpenPathOsVersion()
        // The consent (and then the permission prompts) come from IntegrationHelper; a user who
        // agreed already gets the cards straight away.
        IntegrationHelper.getInstance(this).checkIntegrationSetup()
        if (dataManager.isUserWantsUseMobileAccess()) {
            addMKACard()
        }
        // Handled after the cards exist, so the enable prompt opens over the built screen.
        if (intent?.getBooleanExtra("ENABLE_BLUETOOTH", false) == true) {
            enableBluetooth()
        }
    }

    override fun onResume() {
        super.onResume()
        // Points IntegrationHelper back at this instance each time the screen returns, then
        // re-decides the banner and scanning.
        IntegrationHelper.getInstance(this).updateMkaActivityLink(this)
        checkBluetoothAndLocation()
    }

    override fun onDestroy() {
        disposable?.dispose()
        // runCatching absorbs the exception unregisterReceiver throws for a receiver that is not
        // registered.
        bluetoothBroadcastReceiver?.let { runCatching { unregisterReceiver(it) } }
        gpsLocationBroadcastReceiver?.let { runCatching { unregisterReceiver(it) } }
        bluetoothBroadcastReceiver = null
        gpsLocationBroadcastReceiver = null
        notificationPermissionAlertDialog?.dismiss()
        // Clearing both links leaves IntegrationHelper with no reference to the destroyed
        // activity.
        IntegrationHelper.getInstance(this).removeMkaComponent()
        IntegrationHelper.getInstance(this).updateActivityLink(null)
        super.onDestroy()
    }

    /**
     * Null on a device without a BluetoothManager or adapter; callers treat null as Bluetooth off
     * through != true.
     */
    private fun bluetoothAdapter(): BluetoothAdapter? =
        (getSystemService(BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /** One card per integration the property uses (only after the user agreed to mobile access). */
    fun addMKACard() {
        // The cards appear in the order of these checks, from HID down to BluBox.
        val types = ArrayList<String>()
        if (dbHelper.isHidSubscriptionOrPerpetual()) types.add(MkaListAdapter.TYPE_HID)
        if (dbHelper.isVingCardProperty()) types.add(MkaListAdapter.TYPE_VINGCARD)
        if (dbHelper.isSaltoProperty()) types.add(MkaListAdapter.TYPE_SALTO)
        if (dbHelper.isSaltoSvnProperty()) types.add(MkaListAdapter.TYPE_SALTO_SVN)
        if (dbHelper.isDallanexProperty() && dallanexSupported) types.add(MkaListAdapter.TYPE_DALLANEX)
        if (dbHelper.isSchlageProperty() && schlageSupported) types.add(MkaListAdapter.TYPE_SCHLAGE)
        if (dbHelper.isOpenPathProperty() && openPathSupported) types.add(MkaListAdapter.TYPE_OPENPATH)
        if (dbHelper.isBluBoxUserAndProperty()) types.add(MkaListAdapter.TYPE_BLUBOX)
        Timber.d("MkaListActivity - addMKACard - types: $types")
        // A new adapter is built on each call, replacing any earlier one.
        adapter = MkaListAdapter(this, dataManager, mkaViewModel, types)
        binding.rvData.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        binding.rvData.adapter = adapter
        noIntegration = types.isEmpty()
        // checkBluetoothAndLocation, called below, hides the banner again. This text stays only
        // when no Bluetooth or location case comes before noIntegration.
        if (types.isEmpty()) {
            binding.tvInfo.visible()
            binding.tvInfo.text = getString(R.string.mka_no_integration)
        }
        checkKeysSetup()
        checkBluetoothAndLocation()
    }

    /** The progress shows until the cards' setups report in. */
    fun checkKeysSetup() {
        // Only HID, VingCard and Schlage are consulted. For example, Schlage at
        // FETCH_RIGHTS_PROGRESS keeps the progress bar shown, while IDEAL on all three hides it.
        val isSetupRunning = HidHelper.getInstance(applicationContext).hidState.endsWith("_PROGRESS") ||
            VingCardHelper.getInstance(applicationContext).vingcardState.endsWith("_PROGRESS") ||
            SchlageHelper.getInstance(applicationContext).schlageState.endsWith("_PROGRESS")
        if (isSetupRunning) binding.pbLoading.visible() else binding.pbLoading.gone()
    }

    fun hasLocationPermission(): Boolean {
        // Below Android 12 without a background-location integration, the plain location
        // permission decides. For example, Android 11 with no such integration checks only
        // locationPermission.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !dbHelper.isBgLocationIntegration()) {
            isPermissionGranted(locationPermission)
        } else {
            isBluetoothLocationPermissionGranted()
        }
    }

    /**
     * The banner names what door access still needs; with everything in place it hides and the
     * integrations start scanning. The cards hear of it through the view model.
     */
    fun checkBluetoothAndLocation() {
        // Hidden first, so at most one when branch shows it; if none matches, the banner stays
        // hidden.
        binding.tvInfo.gone()
        // Only the GPS provider is checked.
        val isLocationOff = locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false
        val isBluetoothOff = bluetoothAdapter()?.isEnabled != true
        when {
            // The branches go in priority order. For example, with Bluetooth on, the Bluetooth
            // permission granted and the location permission missing, the fourth branch shows the
            // location message.
            isBluetoothOff && (!isForegroundLocationPermissionGranted() || isLocationOff) -> {
                binding.tvInfo.visible()
                binding.tvInfo.text = getString(R.string.mobile_key_access_location_and_bluetooth_permission)
            }
            !BaseUtil.isBluetoothPermissionGranted(this) -> {
                binding.tvInfo.visible()
                binding.tvInfo.text = getString(R.string.mka_nearby_permission_android_12_higher)
            }
            isBluetoothOff -> {
                binding.tvInfo.visible()
                binding.tvInfo.text = getString(R.string.mobile_key_access_bluetooth_permission)
            }
            !isForegroundLocationPermissionGranted() || isLocationOff -> {
                binding.tvInfo.visible()
                binding.tvInfo.text = getString(R.string.mobile_key_access_location_permission)
            }
            // Applies only to integrations needing background location on Android 10 and above,
            // when it was neither asked before nor granted. It also launches the permission
            // request.
            dbHelper.isBgLocationIntegration() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !dataManager.isLocationBackgroundPermissionAsked() &&
                !isPermissionGranted(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) -> {
                binding.tvInfo.visible()
                binding.tvInfo.text = getString(R.string.mobile_key_access_location_permission_all_time)
                checkIntegrationBluetoothLocationPermission(true, MkaListPermissionCallback(this))
            }
            noIntegration -> {
                binding.tvInfo.visible()
                binding.tvInfo.text = getString(R.string.mka_no_integration)
            }
        }
        // This does not depend on the banner. With Bluetooth on, location permission granted and
        // GPS off, the location banner shows, yet hasPermission is true and scanning starts.
        val hasPermission = hasLocationPermission() && !isBluetoothOff
        mkaViewModel.observeOnBluetoothLocationPermission().postValue(hasPermission)
        if (hasPermission) {
            IntegrationHelper.getInstance(this).startScanning()
        }
    }

    fun enableBluetooth() {
        // Does nothing without the Bluetooth permission or when Bluetooth is already on.
        if (checkBluetoothPermission() && bluetoothAdapter()?.isEnabled != true) {
            try {
                startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } catch (e: Exception) {
                runCatching { startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) }
            }
        }
    }

    /**
     * Each unsupported integration shows its own snackbar. For example, a Dallanex and Schlage
     * property on Android 7 gets two.
     */
    private fun isOsSupported(minSdk: Int): Boolean {
        val supported = Build.VERSION.SDK_INT >= minSdk
        if (!supported) showSnackBarMessage(getString(R.string.mka_os_version_not_supported))
        return supported
    }

    /** The Kastle SDK needs Android 8. */
    fun checkDallanexOsVersion() {
        if (dbHelper.isDallanexProperty()) dallanexSupported = isOsSupported(Build.VERSION_CODES.O)
    }

    fun checkSchlageOsVersion() {
        // Uses the same Android 8 threshold as Dallanex.
        if (dbHelper.isSchlageProperty()) schlageSupported = isOsSupported(Build.VERSION_CODES.O)
    }

    fun checkOpenPathOsVersion() {
        if (dbHelper.isOpenPathProperty()) openPathSupported = isOsSupported(Build.VERSION_CODES.O)
    }

    /**
     * Each stop resets its helper's process, then redraws every card so it reflects the reset
     * state.
     */
    fun stopReservationHidService() {
        HidHelper.getInstance(applicationContext).stopHidProcess()
        adapter?.notifyDataSetChanged()
    }

    fun stopReservationVingCardService() {
        VingCardHelper.getInstance(applicationContext).stopVingCardProcess()
        adapter?.notifyDataSetChanged()
    }

    fun stopReservationSchlageService() {
        SchlageHelper.getInstance(applicationContext).stopSchlageProcess()
        adapter?.notifyDataSetChanged()
    }

    fun stopReservationDallanexService() {
        DallanexHelper.getInstance(applicationContext).stopDallanexProcessing()
        adapter?.notifyDataSetChanged()
    }

    fun showDallanexRevokedRaiseAlert() {
        alert(getString(R.string.mka_dallanex_revoked_message), getString(R.string.mka_dallanex_revoked_title)) {
            positiveButton(getString(R.string.common_ok)) { it.dismiss() }
        }.show()
    }

    /** Key options: delete revokes the keys of the property's integrations (the reset of mobile access). */
    fun mkaKeyDeleteAction() {
        // Delete hands the whole reset flow to IntegrationHelper.
        IntegrationHelper.getInstance(this).showResetMobileAccessOption()
    }

    /** Key options: generate again starts the HID / VingCard setup over. */
    fun mkaKeyRegenerateAction() {
        // Both resets run when the property has both integrations.
        if (dbHelper.isHidSubscriptionOrPerpetual()) HidHelper.getInstance(applicationContext).resetHidSetup()
        if (dbHelper.isVingCardProperty()) VingCardHelper.getInstance(applicationContext).resetVingcard()
    }
}
