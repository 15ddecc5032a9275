/*
 * Shows the door and elevator access lists in a tabbed pager. For residents with beacons enabled,
 * the lists appear only once Bluetooth and the needed permissions are in place; until then an
 * "enable Bluetooth" block is shown. Bluetooth state changes arrive as event bus events and toggle
 * that block, while permission results and returns from the settings screen lead back to
 * startService. hideBluetoothEnableBlock loads the door list through the view model and splits it
 * by item type into one or two fragments. Each fragment receives the shared list only after it
 * reports through the view model that it has loaded. Search text goes to both fragments.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.app.AlertDialog
import android.app.SearchManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.addOnTabSelectedListener
import com.garlero.riseliving.databinding.ActivityDoorAccessBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * initUi and onContentLoadStart override hooks of the base activity, and onCreate calls initUi
 * directly after the binding is set.
 */
class DoorAccessActivity : BaseActivityToolbarWithBackground() {

    lateinit var binding: ActivityDoorAccessBinding
    /**
     * Created on the first successful load and reused afterwards. Only its fragment list is
     * rebuilt on each load.
     */
    var adapter: DoorAccessPagerAdapter? = null
    /**
     * Both fragments are created at most once and kept across reloads, so search queries and list
     * data always reach the same instances.
     */
    private var doorAccessFragment: DoorAccessFragment? = null
    private var liftAccessFragment: DoorAccessFragment? = null
    private var doorAccessViewModel: DoorAccessViewModel? = null
    private var searchView: SearchView? = null
    /**
     * Driven by the query field's focus listener. It decides whether Up collapses the search or
     * leaves the screen.
     */
    private var searchViewIsExpanded = false
    private var searchEditText: EditText? = null
    /**
     * Set when the permission dialog sends the user to settings. onResume consumes it once to
     * check permissions again.
     */
    private var isSettingOpened = false
    private var isBluetoothEnabled = false
    var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Subscription to the event bus. It is disposed in onDestroy.
     */
    var disposable: Disposable? = null
    /**
     * Registered only in onCreate, for residents with beacons enabled. The null check prevents a
     * second registration.
     */
    private var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    /**
     * Holds the latest door list. It is cleared and refilled on each load, and this same instance
     * is handed to the fragments.
     */
    private var doorAccessList: ArrayList<DoorBeaconItem> = arrayListOf()

    /**
     * handle on item back pressed
     */
    override fun onSupportNavigateUp(): Boolean {
        // While the search field has focus, Up only collapses the search instead of navigating
        // back.
        if (searchViewIsExpanded) {
            searchView?.onActionViewCollapsed()
        } else {
            onBackPressed()
        }
        return true
    }

    override fun initUi() {
        super.initUi()
        binding.vpPager.setSwipeLocked(true)
        // Uses the "title" intent extra. It falls back to the default access title when the extra
        // or the intent is missing.
        binding.toolbar.title = intent?.getStringExtra("title")
            ?: resources.getString(R.string.access_title)
        // Opens the system Bluetooth settings. The block is hidden again only through a later
        // event_bluetooth_on event or a permission check.
        binding.tvEnableBluetooth.setOnClickListener {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // checkBluetooth already shows the enable block when Bluetooth is off, so the false case
        // needs no handling here.
        if (checkBluetooth()) {
            startBeaconService()
            hideBluetoothEnableBlock()
        }
    }

    /**
     * initialize all the views, listeners and variables here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setToolbar and initUi, because both read views from it.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_door_access, null, false)
        setContentView(binding.root)
        doorAccessViewModel = ViewModelProvider(this)[DoorAccessViewModel::class.java]
        setToolbar(binding.toolbar)
        initUi()
        // The == true check treats a null isBeaconEnable as disabled. Non-residents and residents
        // without beacons skip the Bluetooth gate and load the list directly.
        if (isResident() && dataManager.isBeaconEnable == true) {
            // This either starts the service at once or requests permissions, whose outcome
            // arrives in onRequestPermissionsResult.
            verifyBluetoothLocationPermission()
            if (bluetoothBroadcastReceiver == null) {
                bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
                val intent = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                registerReceiver(bluetoothBroadcastReceiver, intent)
            }
            // Only the two Bluetooth event names are handled, and any other event is logged and
            // ignored.
            disposable = EventBus.events.subscribe({ event ->
                Timber.d("DoorAccessActivity, Event : ${event.event}")
                when (event.event) {
                    "event_bluetooth_off" -> {
                        showBluetoothEnableBlock()
                    }
                    "event_bluetooth_on" -> {
                        // The list is reloaded only if the block is actually showing, so an on
                        // event while the list is visible does nothing.
                        if (binding.bluetoothEnableBlock.isVisible()) {
                            hideBluetoothEnableBlock()
                        }
                    }
                }
            }, {
                // Errors are only logged. After onError the RxJava subscription stops receiving
                // events.
                Timber.d("DoorAccessActivity, throwable : $it")
            })
        } else {
            hideBluetoothEnableBlock()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.search_menu, menu)
        // If the item or its action view is missing, searchView stays null and the search setup
        // below does nothing.
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchItem?.let {
            searchView = it.actionView as SearchView
        }
        searchView?.let {
            // Reaches the inner text field through the appcompat id so its text and hint colors
            // can be set.
            searchEditText = it.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
            searchEditText?.setTextColor(ContextCompat.getColor(this@DoorAccessActivity,
                R.color.textColorSecondary))
            searchEditText?.setHintTextColor(ContextCompat.getColor(this@DoorAccessActivity,
                R.color.textHintColor))
            searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            // Starts with the doors hint. Tab changes switch it to elevators later.
            setSearchViewHint(false)
        }
        searchView?.setOnQueryTextFocusChangeListener { _, isFocus ->
            searchViewIsExpanded = isFocus
        }
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submit is consumed without action, because filtering already happens on every
                // text change.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // The query goes to whichever fragments exist, so each tab stays filtered by the
                // same text.
                doorAccessFragment?.searchDoorAccess(newText)
                liftAccessFragment?.searchDoorAccess(newText)
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver isn't registered. The try block keeps that
        // from breaking destruction.
        disposable?.dispose()
        if (isResident()) {
            bluetoothBroadcastReceiver?.let {
                try {
                    unregisterReceiver(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bluetoothBroadcastReceiver = null
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val doneMenuItem = menu.findItem(R.id.action_done)
        val searchMenuItem = menu.findItem(R.id.action_search)
        doneMenuItem?.isVisible = false
        // The done item is always hidden, and the search item is shown only to non-residents.
        searchMenuItem?.isVisible = !dataManager.isResident
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * This method checks and verify user permission request results
     *
     * @param _requestCode requested code for permission
     * @param permissions these are the list of permission.
     * @param grantResults result of permission. You have to check here for the permission
     * status.
     */
    override fun onRequestPermissionsResult(
        _requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Permissions are checked by name through isPermissionGranted rather than by reading
        // grantResults. An empty result always falls through to the dialog for code 10, and does
        // nothing at all for code 11.
        when (_requestCode) {
            10 -> {
                // With two or more permissions, either of the first two being granted is enough.
                // For example, [A denied, B granted] still calls startService.
                if (grantResults.isNotEmpty() && permissions.size > 1) {
                    if (isPermissionGranted(permissions[0]) ||
                        isPermissionGranted(permissions[1])
                    ) {
                        startService()
                    } else {
                        showDialogForAccessPermission()
                    }
                } else if (grantResults.isNotEmpty() && isPermissionGranted(permissions[0])) {
                    // With a single granted permission, the Bluetooth permission must also pass
                    // before the service starts.
                    if (checkBluetoothPermission()) {
                        startService()
                    }
                } else {
                    showDialogForAccessPermission()
                }
            }
            11 -> {
                // Code 11 needs at least three permissions with the first three all granted.
                // Location is then checked separately before starting.
                if (grantResults.isNotEmpty() && permissions.size > 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        if (!isPermissionGranted(
                                locationPermission)) {
                            checkLocationPermission()
                        } else {
                            startService()
                        }
                    } else {
                        showDialogForAccessPermission()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the user is a resident or staff.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentDoorAccess)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffDoorAccess)
        }

        // Runs once after returning from the settings screen opened by the permission dialog.
        if(isSettingOpened){
            isSettingOpened = false
            verifyBluetoothLocationPermission()
        }
    }

    /**
     * Formats the access_search_door string with the lowercased "doors" or "elevators" text, using
     * LocaleHelper.locale.
     */
    private fun setSearchViewHint(isLift: Boolean) {
        searchEditText?.hint = resources?.getString(R.string.access_search_door)?.let {
            String.format(
                it,
                resources?.getString(if (isLift) R.string.access_elevators else R.string.access_doors)
                    ?.lowercase(LocaleHelper.locale))
        }
    }

    /**
     * hide bluetooth block and search for beacon
     */
    private fun hideBluetoothEnableBlock() {
        // Shows the pager and starts the beacon service before loading. Without a connection, no
        // data is requested.
        binding.bluetoothEnableBlock.gone()
        binding.vpPager.visible()
        startBeaconService()

        if (checkConnection()) {
            // Tabs and pager stay hidden behind the progress dialog until the response arrives.
            binding.tlTabs.gone()
            binding.vpPager.gone()
            showProgAlertDialog()
            doorAccessViewModel?.getDoorAccessData("DOOR_ACCESS_MAIN",
                dataManager)?.observe(this) {
                // A null or empty errorMessage counts as success.
                if (it.errorMessage.isNullOrEmpty()) {
                    if (!it.doorList.isNullOrEmpty()) {
                        binding.tvNoResults.gone()
                        // Items of type 4 go to the elevator tab, and every other type goes to the
                        // door tab. For example, types [1, 4, 2] give one lift item and two doors,
                        // so both tabs appear.
                        val liftDoorCount = it.doorList?.count { item ->
                            item.type == 4
                        } ?: 0
                        val doorCount = it.doorList?.count { item ->
                            item.type != 4
                        } ?: 0
                        doorAccessList.clear()
                        if (it.doorList != null) {
                            doorAccessList.addAll(it.doorList!!)
                        }

                        // One-time setup of tab colors, the tab listener and the loaded observers.
                        // It runs only when the adapter is first created.
                        if (adapter == null) {
                            adapter = DoorAccessPagerAdapter(this, supportFragmentManager)
                            binding.tlTabs.setTabTextColors(ContextCompat.getColor(this,
                                R.color.inactiveTabTextColor),
                                ContextCompat.getColor(this, R.color.activeTabTextColor))
                            binding.tlTabs.addOnTabSelectedListener {
                                // Tab position 1 gets the elevator hint, and any other position
                                // gets the doors hint.
                                setSearchViewHint(it?.position == 1)
                                // A non-empty query is cleared and the search collapsed on each
                                // tab switch, so a filter does not carry over.
                                if (searchEditText?.text.isNullOrEmpty().not()) {
                                    searchEditText?.setText("")
                                    searchView?.isIconified = true
                                }
                            }

                            // The fragment reports being ready through this flag. The activity
                            // then hides the progress dialog, resets the flag to false and hands
                            // over the list. The reset value reaches this observer again and is
                            // ignored by the if, while a null value would throw at it!!.
                            doorAccessViewModel?.mutableDoorAccessFragmentLoaded?.observe(this) {
                                if (it!!) {
                                    hideProgAlertDialog()
                                    doorAccessViewModel?.mutableDoorAccessFragmentLoaded?.postValue(
                                        false)
                                    doorAccessFragment?.setListData(doorAccessList)
                                }
                            };

                            doorAccessViewModel?.mutableLiftAccessFragmentLoaded?.observe(this) {
                                if (it!!) {
                                    hideProgAlertDialog()
                                    doorAccessViewModel?.mutableLiftAccessFragmentLoaded?.postValue(
                                        false)
                                    liftAccessFragment?.setListData(doorAccessList)
                                }
                            }
                        }
                        // Pages are rebuilt in a fixed order, doors first and then elevators, so
                        // they match the current counts.
                        adapter?.fragmentList?.clear()
                        if (doorCount > 0) {
                            if (doorAccessFragment == null) {
                                doorAccessFragment =
                                    DoorAccessFragment.newInstance(isLift = false)
                            }
                            doorAccessFragment?.let {
                                adapter?.addFragment(it)
                            }
                        }

                        if (liftDoorCount > 0) {
                            if (liftAccessFragment == null) {
                                liftAccessFragment =
                                    DoorAccessFragment.newInstance(isLift = true)
                            }
                            liftAccessFragment?.let {
                                adapter?.addFragment(it)
                            }
                        }
                        adapter?.let {
                            // Tabs are shown only when both pages exist.
                            binding.tlTabs.setVisible(it.count > 1)
                        }
                        binding.vpPager.visible()
                        binding.vpPager.adapter = adapter
                        // setupWithViewPager links the tabs to the pager's pages.
                        binding.tlTabs.setupWithViewPager(binding.vpPager)
                        hideProgAlertDialog()
                    } else {
                        hideProgAlertDialog()
                        // An empty or null list shows the no-results text instead of the pager.
                        binding.tvNoResults.visible()
                    }
                } else {
                    binding.tvNoResults.gone()
                    hideProgAlertDialog()
                    // On error, the pager stays hidden and the message appears in a snackbar.
                    it.errorMessage?.let { it1 -> displayErrorSnackBar(it1) }
                }
            }
        }
    }

    /**
     * display bluetooth enable block
     */
    private fun showBluetoothEnableBlock() {
        binding.tlTabs.gone()
        binding.vpPager.gone()
        binding.tvNoResults.gone()
        binding.bluetoothEnableBlock.visible()
        // Posts false to the view model's Bluetooth and location LiveData.
        doorAccessViewModel?.observeOnBluetoothAndLocation()?.postValue(false)
    }

    /**
     * start service when enable permission
     */
    private fun startService() {
        // Nothing starts while the adapter is off. In that case checkBluetooth has already shown
        // the enable block.
        if (checkBluetooth()) {
            startBeaconService()
            hideBluetoothEnableBlock()
        }
    }

    // =============================================================================================
    //                                 Location services
    // =============================================================================================

    /**
     * verify the location and bluetooth permission
     */
    private fun verifyBluetoothLocationPermission() {
        if(isBluetoothForegroundLocationPermissionGranted()) {
            startService()
        } else {
            // The block is hidden while the permission request is pending.
            binding.bluetoothEnableBlock.gone()
            checkBluetoothAndLocationPermission()
        }
    }

    private fun checkBluetooth(): Boolean {
        val manager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = manager.adapter
        // A device without a Bluetooth adapter gives null here, which the == true check treats as
        // disabled.
        isBluetoothEnabled = bluetoothAdapter?.isEnabled == true
        if (isBluetoothEnabled.not()) {
            showBluetoothEnableBlock()
        }
        Timber.d("DoorAccessActivity isBluetoothEnabled: $isBluetoothEnabled")
        return isBluetoothEnabled
    }

    private fun showDialogForAccessPermission() {
        val builder = AlertDialog.Builder(this).apply {
            // On Android 12 and later, a missing Bluetooth permission selects the Bluetooth
            // wording. Otherwise the dialog asks about location services.
            setTitle(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && BaseUtil.isBluetoothPermissionGranted(this@DoorAccessActivity).not()) resources.getString(R.string.common_enable_bluetooth_permission) else resources.getString(R.string.common_enable_location_services))
            setMessage(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && BaseUtil.isBluetoothPermissionGranted(this@DoorAccessActivity).not()) resources.getString(R.string.common_for_use_door_access_you_need_bluetooth) else resources.getString(R.string.common_for_use_door_access_you_need_location))
            setPositiveButton(resources.getString(R.string.common_update_settings)) { dialog, _ ->
                dialog.dismiss()
                isSettingOpened = true
                BaseUtil.startSettingForPermission(this@DoorAccessActivity)
            }
            setNegativeButton(resources.getString(R.string.common_cancel)) { dialog, _ ->
                dialog.dismiss()
                // Cancelling closes the door access screen entirely.
                finish()
            }
            // Back presses can't dismiss the dialog, so the user has to choose settings or cancel.
            setCancelable(false)
        }
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        builder.show()
    }
}
