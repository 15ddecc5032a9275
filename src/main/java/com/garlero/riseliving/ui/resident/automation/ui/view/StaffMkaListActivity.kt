/*
 * Staff mobile-key screen that shows Schlage doors in two tabs and runs the Schlage setup chain
 * through SchlageHelper, which reports each step as a state string on SchlageViewModel. When a
 * failure state arrives and credentials are not revoked, its name is saved in actionToBePerformed,
 * and a later emission from observeOnStaffSchlageSdkOperation calls onContentLoadStart to retry
 * that step. Bluetooth and GPS broadcast receivers and an EventBus subscription start a new scan
 * and refresh the info banner when radio or permission state changes. onCreate registers the
 * receivers and the subscription, and onDestroy releases them. Search text goes to the view
 * model's device filter, which the door fragments can read.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.app.SearchManager
import android.provider.Settings
import android.view.Menu
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityStaffMkaListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.events.list.view.adapter.EventPagerAdapter
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.receiver.GPSLocationReceiver
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.staff.SchlageStaffDoorFragment
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import timber.log.Timber

class StaffMkaListActivity : BaseActivityToolbarWithBackground(), TabLayout.OnTabSelectedListener {
    //region =================BaseActivityToolbarWithBackground=================
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // Retries the Schlage step that failed last
        when (actionToBePerformed) {
            "INITIALIZE_FAILED" -> {
                SchlageHelper.getInstance(applicationContext).getSchlageConfigInfo()
            }

            "GENERATE_CREDENTIALS_FAILED" -> {
                SchlageHelper.getInstance(applicationContext).generateCredentials()
            }

            "REGISTER_FAILED" -> {
                SchlageHelper.getInstance(applicationContext).enrollDevice()
            }

            "FETCH_RIGHTS_FAILED" -> {
                SchlageHelper.getInstance(applicationContext).fetchRights()
            }

            "FETCH_PAYLOADS_FAILED" -> {
                SchlageHelper.getInstance(applicationContext).fetchCredentialPayload()
            }

            "SCANNING_FAILED" -> {
                // A scan retry passes the same SchlageHelper and permission checks as event-driven
                // scans, so it does nothing until both pass.
                startSchlageSdkScan()
            }
        }
    }
    //endregion

    //region =================Variables=================
    private var binding: ActivityStaffMkaListBinding? = null
    /**
     * The viewModels delegate scopes this view model to the activity and creates it lazily on
     * first access, which happens at the reset call in onCreate.
     */
    private val schlageViewModel: SchlageViewModel by viewModels()
    private var bluetoothAdapter: BluetoothAdapter? = null
    var tabPagerAdapter: EventPagerAdapter? = null
    var disposable: Disposable? = null
    var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    var gpsLocationBroadcastReceiver: GPSLocationReceiver? = null
    var locationService: LocationManager? = null
    /**
     * Both fragments are built with the instance, with arguments 1 and 2; the order of addFragment
     * in onCreate makes them tab positions 0 and 1.
     */
    var commonDoorListFragment: SchlageStaffDoorFragment = SchlageStaffDoorFragment.newInstance(1)
    var unitsDoorListFragment: SchlageStaffDoorFragment = SchlageStaffDoorFragment.newInstance(2)
    private var searchViewIsExpanded: Boolean = false
    private var searchView: SearchView? = null
    private var progressSnackbar: Snackbar? = null
    /**
     * Holds the last failure state string, or empty when there is nothing to retry; every state
     * emission clears it first, so only the most recent failure can be retried.
     */
    private var actionToBePerformed = ""

    //endregion


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated without a parent and then set as the content view, so the
        // binding's root is the whole screen.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_staff_mka_list, null, false)
        setContentView(binding?.root)
        binding?.toolbar?.let { setToolbar(it) }

        // IntegrationHelper gets the app, this activity and the data helpers before any
        // SchlageHelper call below; onDestroy removes the link again through removeMkaComponent.
        IntegrationHelper.getInstance(this).initApp(getApplication() as App)
        IntegrationHelper.getInstance(this).updateMkaActivityLink(this)
        IntegrationHelper.getInstance(this).initDataHelper(dbHelper, dataManager)

        schlageViewModel.resetPreviousInstances()

        // The shared SchlageHelper gets this activity's view model, so the states it posts reach
        // the observers registered below.
        SchlageHelper.getInstance(applicationContext).updateSchlageViewModel(schlageViewModel)

        tabPagerAdapter = EventPagerAdapter(baseContext, supportFragmentManager)
        binding?.tlSchlageDoorTabs?.setTabTextColors(
            ContextCompat.getColor(baseContext, R.color.inactiveTabTextColor),
            ContextCompat.getColor(baseContext, R.color.activeTabTextColor)
        )
        // Swiping is locked, so the pages change only through the tab strip.
        binding?.vpPager?.setSwipeLocked(true)
        binding?.tlSchlageDoorTabs?.visible()

        tabPagerAdapter?.addFragment(resources.getString(R.string.schlage_common_door_tab), commonDoorListFragment)
        tabPagerAdapter?.addFragment(BaseUtil.getUnitsString(this), unitsDoorListFragment)
        binding?.tlSchlageDoorTabs?.addOnTabSelectedListener(this)
        binding?.vpPager?.adapter = tabPagerAdapter
        binding?.tlSchlageDoorTabs?.setupWithViewPager(binding?.vpPager)

        binding?.tvEnable?.setOnClickListener {
            enableBluetooth()
        }

        locationService = getSystemService(LOCATION_SERVICE) as LocationManager

        // On a new activity instance both receiver fields are null, so both receivers are always
        // registered here and unregistered in onDestroy.
        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
            val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            registerReceiver(bluetoothBroadcastReceiver, intentFilter)
        }

        if (gpsLocationBroadcastReceiver == null) {
            gpsLocationBroadcastReceiver = GPSLocationReceiver()
            val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
            registerReceiver(gpsLocationBroadcastReceiver, intentFilter)
        }

        // Events are handled on the thread they are emitted on. Errors are only logged, and under
        // the RxJava contract the subscription gets no more events after onError.
        disposable = EventBus.getEvents().subscribe({ event ->
            Timber.d("StaffMkaListActivity - addObservableEventBus - Event : ${event.event}")
            when (event.event) {
                "EVENT_LOCATION_PERMISSION" -> {
                    checkBluetoothAndLocation()
                }

                "EVENT_SCHLAGE_CREDENTIALS_DELETE" -> {
                    // The revoked flag is nullable, so only an explicit true closes the screen;
                    // finish is posted to the UI thread because the event may arrive on another
                    // thread.
                    if (dataManager.isSchlageCredentialsRevoked() == true) {
                        runOnUiThread {
                            finish()
                        }
                    }
                }

                "event_gps_location_off", "event_gps_location_on", "event_bluetooth_on", "event_bluetooth_off" -> {
                    // Any Bluetooth or GPS toggle retries the scan, hides any progress dialog and
                    // recomputes the banner text.
                    startSchlageSdkScan()
                    hideProgAlertDialog()
                    checkBluetoothAndLocation()
                }
            }
        }, { throwable ->
            Timber.d("StaffMkaListActivity - addObservableEventBus - throwable : $throwable")
        })

        // removeObservers(this) drops only the observers bound to this lifecycle owner before the
        // new one is attached.
        if (schlageViewModel.observeOnSchlageState().hasActiveObservers()) {
            schlageViewModel.observeOnSchlageState().removeObservers(this)
        }
        schlageViewModel.observeOnSchlageState().observe(this) {
            Timber.d("StaffMkaListActivity - observeOnSchlageState - schlageState: $it")
            actionToBePerformed = ""
            when (it) {
                "INITIALIZE_PROGRESS" -> {
                    // Each progress state replaces the stored snackbar reference without
                    // dismissing the previous one; only the success and failure states dismiss the
                    // current one.
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.initializing_schlage), Snackbar.LENGTH_SHORT)
                }

                "FETCH_RIGHTS_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.fetching_rights), Snackbar.LENGTH_SHORT)
                }

                "SCANNING_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.scanning_doors), Snackbar.LENGTH_SHORT)
                }

                "FETCH_PAYLOADS_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.fetching_payloads), Snackbar.LENGTH_SHORT)
                }

                "REGISTER_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.registering_device), Snackbar.LENGTH_SHORT)
                }

                "SCANNING_SUCCESS" -> {
                    progressSnackbar?.dismiss()
                }

                "GENERATE_CREDENTIALS_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.getting_credentials), Snackbar.LENGTH_SHORT)
                }

                "INITIALIZE_FAILED", "GENERATE_CREDENTIALS_FAILED", "REGISTER_FAILED", "FETCH_RIGHTS_FAILED",
                "FETCH_PAYLOADS_FAILED", "SCANNING_FAILED" -> {
                    // A failure is stored for retry only when the revoked flag is exactly false.
                    // For example, "FETCH_RIGHTS_FAILED" is saved here, and the next staff SDK
                    // operation emission makes onContentLoadStart call fetchRights. A null flag
                    // stores nothing and shows no snackbar.
                    progressSnackbar?.dismiss()
                    if (dataManager.isSchlageCredentialsRevoked() == false) {
                        // it is non-null here because it matched one of the string cases above.
                        actionToBePerformed = it!!
                        showSnackBarWithAction(resources.getString(R.string.operation_failed_try_again))
                    }
                }
            }
        }

        schlageViewModel.observeOnStaffSchlageSdkOperation().observe(this) {
            // A retry runs only after a failure was recorded. Because every state emission clears
            // actionToBePerformed, a retry that reports a new progress state is not repeated
            // unless it fails again.
            if (dataManager.isSchlageCredentialsRevoked() == false && actionToBePerformed.isNotEmpty()) {
                onContentLoadStart()
            }
        }

        // If the revoked flag is true or null, no Schlage setup starts. A registered user whose
        // stored expiry gives a difference above 5 minutes takes the short path: initialize the
        // SDK, then fetch rights. A value of exactly 5, or an unregistered user, takes the full
        // path through getSchlageConfigInfo.
        if (dataManager.isSchlageCredentialsRevoked() == false) {
            if (dataManager.isUserRegisteredOnSchlage() &&
                BaseUtil.minutesDifferenceFromCurrentTimeInMs(dataManager.getGetSchlageCredentialsExpiryTime()) > 5
            ) {
                SchlageHelper.getInstance(applicationContext).initializeSchlageSDK()
                SchlageHelper.getInstance(applicationContext).fetchRights()
            } else {
                SchlageHelper.getInstance(applicationContext).getSchlageConfigInfo()
            }
        }

        // This runs last so that the tabs, the revoked message and the menu match the stored
        // revoke flag.
        checkCredentialsRevokeStatus()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffMobileKeyAccess)
        // The banner is rebuilt on every resume because permissions or radios may have been
        // changed in system settings while the screen was hidden.
        checkBluetoothAndLocation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.search_menu, menu)
        val searchItem = menu.findItem(R.id.action_search)

        // mutate gives this menu icon its own drawable state, so the tint does not change other
        // users of the same drawable.
        searchItem?.icon?.mutate()?.setTint(ContextCompat.getColor(this, R.color.icon_color))

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        if (searchItem != null)
            searchView = searchItem.actionView as SearchView

        if (searchView != null) {
            // The safe cast leaves the hint and colours unset if the inner view is not an
            // EditText.
            val searchEditText = searchView!!.findViewById<View>(androidx.appcompat.R.id.search_src_text) as? EditText
            searchEditText?.hint = resources.getString(R.string.mka_search_doors)
            searchEditText?.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary))
            searchEditText?.setHintTextColor(ContextCompat.getColor(this, R.color.textHintColor))

            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }
        // The focus state is tracked so that Up navigation can collapse the search field before it
        // leaves the screen.
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            searchViewIsExpanded = hasFocus
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke posts the full query to the shared filter; submitting is
                // consumed with no further action.
                schlageViewModel.observeOnDeviceFilter().postValue(newText)
                return true
            }
        })

        return super.onCreateOptionsMenu(menu)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up first collapses an expanded search field and only goes back when search is not
        // focused.
        if (searchViewIsExpanded) {
            searchView?.onActionViewCollapsed()
        } else {
            onBackPressed()
        }
        return true
    }

    override fun onDestroy() {
        // Teardown releases the subscription, the helper link and both receivers.
        // unregisterReceiver throws if a receiver is not registered, so each call is wrapped and
        // the field is cleared either way.
        super.onDestroy()
        disposable?.dispose()
        IntegrationHelper.getInstance(this).removeMkaComponent()
        if (bluetoothBroadcastReceiver != null) {
            try {
                unregisterReceiver(bluetoothBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bluetoothBroadcastReceiver = null
        }
        if (gpsLocationBroadcastReceiver != null) {
            try {
                unregisterReceiver(gpsLocationBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            gpsLocationBroadcastReceiver = null
        }
        // Hides a progress dialog that may still be shown from the Bluetooth/GPS event handler.
        hideProgAlertDialog()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // When the tab is null, the pager's current item is used; the range check skips positions
        // outside the adapter.
        val position = tab?.position ?: binding?.vpPager?.currentItem
        if (position != null && position in 0 until (tabPagerAdapter?.count ?: 0)) {
            tabPagerAdapter?.getFragment(position)?.onTabReselected()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The done action from the shared menu is always hidden on this screen.
        menu.findItem(R.id.action_done)?.isVisible = false

        // Search is shown only when the revoked flag is exactly false, and
        // checkCredentialsRevokeStatus refreshes this through invalidateOptionsMenu.
        menu.findItem(R.id.action_search)?.isVisible = dataManager.isSchlageCredentialsRevoked() == false

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // When the grant passes, Bluetooth enabling resumes. If all three Bluetooth permissions
        // can still be requested, the permission check runs again. Otherwise the user is sent to
        // the app's permission settings.
        if (grantResults.isNotEmpty() && isRequestedPermissionGranted(grantResults)) {
            enableBluetooth()
        } else if (canAskPermission(Manifest.permission.BLUETOOTH_SCAN) && canAskPermission(Manifest.permission.BLUETOOTH_CONNECT) && canAskPermission(
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        ) {
            checkBluetoothPermission()
        } else {
            BaseUtil.startSettingForPermission(this)
        }
    }

    //region =================Methods=================
    private fun checkCredentialsRevokeStatus() {
        // A null revoked flag hides the tabs and the pager, and the revoked message below also
        // stays hidden, so the screen shows neither.
        binding?.tlSchlageDoorTabs?.setVisible(dataManager.isSchlageCredentialsRevoked() == false)
        binding?.tabsShadow?.setVisible(dataManager.isSchlageCredentialsRevoked() == false)
        binding?.vpPager?.setVisible(dataManager.isSchlageCredentialsRevoked() == false)

        if (dataManager.isSchlageCredentialsRevoked() == true) {
            binding?.tvMobileKeyCredentialRevoked?.setVisible(true)
        } else {
            binding?.tvMobileKeyCredentialRevoked?.setVisible(false)
        }
        // Invalidating the menu reruns onPrepareOptionsMenu, so search visibility follows the
        // revoke flag.
        invalidateOptionsMenu()
    }

    /**
     * The banner is hidden first, then each failing check overwrites the text, so the last failing
     * check decides what is shown. For example, with Bluetooth off and GPS off, the Bluetooth text
     * replaces the location text and the combined text then replaces both. When the flag is not
     * exactly false, the banner is left as it is.
     */
    private fun checkBluetoothAndLocation() {
        if (dataManager.isSchlageCredentialsRevoked() == false) {
            binding?.clInfo?.gone()
            if (!isForegroundLocationPermissionGranted() || (locationService != null && !locationService!!.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                binding?.clInfo?.visible()
                binding?.tvInfo?.text = resources.getString(R.string.mobile_key_access_location_permission)
            }

            // The adapter is looked up on every check and is null on devices without Bluetooth, in
            // which case the Bluetooth messages are skipped.
            bluetoothAdapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
            if (bluetoothAdapter != null && !bluetoothAdapter!!.isEnabled) {
                binding?.clInfo?.visible()
                binding?.tvInfo?.text = resources.getString(R.string.mobile_key_access_bluetooth_permission)
            }

            if (!BaseUtil.isBluetoothPermissionGranted(this)) {
                binding?.clInfo?.visible()
                binding?.tvInfo?.text = resources.getString(R.string.mka_nearby_permission_android_12_higher)
            }

            if (bluetoothAdapter != null && !bluetoothAdapter!!.isEnabled &&
                (!isForegroundLocationPermissionGranted() || (locationService != null && !locationService!!.isProviderEnabled(LocationManager.GPS_PROVIDER)))
            ) {
                binding?.clInfo?.visible()
                binding?.tvInfo?.text = resources.getString(R.string.mobile_key_access_location_and_bluetooth_permission)
            }
        }
    }

    private fun enableBluetooth() {
        if (checkBluetoothPermission()) {
            // This runs only after checkBluetoothPermission returns true. If the system enable
            // request cannot be started, it falls back to the Bluetooth settings screen, and that
            // failure is only printed.
            if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) {
                val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                try {
                    startActivity(enableIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        val intent = Intent()
                        intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun startSchlageSdkScan() {
        // The search starts only when SchlageHelper allows a device search and IntegrationHelper
        // reports the location and Bluetooth permissions.
        if (SchlageHelper.getInstance(applicationContext).canSchlageDeviceSearchPerformed() &&
            IntegrationHelper.getInstance(applicationContext).hasLocationBluetoothPermission()
        ) {
            SchlageHelper.getInstance(applicationContext).searchDevices()
        }
    }

    fun hasLocationPermission(): Boolean {
        // Below Android 12, when background-location integration is off, only the single location
        // permission is checked; otherwise the combined Bluetooth and location check decides.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !dbHelper.isBgLocationIntegration()) {
            isPermissionGranted(locationPermission)
        } else {
            isBluetoothLocationPermissionGranted()
        }
    }
    //endregion
}
