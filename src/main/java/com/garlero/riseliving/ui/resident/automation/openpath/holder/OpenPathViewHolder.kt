/*
 * Drives a step-by-step door-access setup inside a RecyclerView row, using one progress bar, one
 * multi-purpose button and a frame that hosts a door-list fragment. On construction it binds the
 * views and picks a first screen from the OpenPathHelper singleton's state string and the flags
 * stored in DataManager. It then observes view-model LiveData for state changes, door lists and
 * Bluetooth or location changes. The button's tag records which setup step a click runs, so every
 * helper that changes the label also sets the matching tag. The door fragment is added to the
 * frame once, and later door lists are only passed on to it.
 */
package com.garlero.riseliving.ui.resident.automation.openpath.holder

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.norvevik.mobileaccesscore.OpenpathItem
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathDoorFragment
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

import timber.log.Timber

/**
 * openPathViewModel is a plain constructor parameter, not a property, so only the init block can
 * reach it.
 */
class OpenPathViewHolder(
    val context: Context,
    itemView: View,
    val dataManager: DataManager,
    val fragmentManager: FragmentManager,
    openPathViewModel: OpenPathViewModel?,
    val mkaViewModel: MkaViewModel?,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Stays null until the first non-empty door list reaches loadOpenPathDoorFragment. While it is
     * null, a SCANNING_SUCCESS state falls back to the no-door screen.
     */
    var openPathDoorFragment: OpenPathDoorFragment? = null
    /**
     * Assigned only when the fragment is first created, so it always holds that first add
     * transaction.
     */
    var transaction: FragmentTransaction? = null
    val tvShowHideDoor: TextView?
    val flOpenPathDoor: FrameLayout?
    val tvMobileId: TextView?
    val pbOpenPathLoading: ProgressBar?
    var locationService: LocationManager? = null

    /**
     * Lazy, so the Bluetooth service is looked up only when the permission observer first fires.
     * It is null if the service is missing.
     */
    private val bluetoothAdapter by lazy {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    }

    init {
        // Safe casts make a missing or mismatched view id give null instead of throwing, which is
        // why every later view access is null-safe.
        pbOpenPathLoading = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
        tvShowHideDoor = itemView.findViewById<View>(R.id.tvShowHideDoor) as? TextView
        flOpenPathDoor = itemView.findViewById<View>(R.id.flOpenPathDoor) as? FrameLayout
        val tvUserName = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvPropertyName = itemView.findViewById<View>(R.id.tvPropertyName) as? TextView
        tvMobileId = itemView.findViewById<View>(R.id.tvMobileId) as? TextView
        locationService = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // The spinner starts hidden, and the state chain below shows it again only for steps that
        // are still in progress.
        pbOpenPathLoading?.gone()
        // Runs before any helper call below, which all go through the same application-context
        // singleton.
        OpenPathHelper.getInstance(context.applicationContext).updateOpenPathModel(openPathViewModel)

        // The tag of the button decides which step of the setup it runs
        tvShowHideDoor?.setOnClickListener {
            // The tag is compared by equality with each string. A null or unknown tag reaches the
            // final else branch, which only collapses the door list.
            if (tvShowHideDoor?.tag == "retry_door_list") {
                hideDoorListButton()
                hideLoading()
                // Order matters here: hideDoorListButton sets the tag to showDoor, then
                // holderHideFrame overwrites it with noDoorExist. A second click therefore
                // restarts the scan instead of showing doors.
                holderHideFrame()
                OpenPathHelper.getInstance(context.applicationContext).getOpenPathToken()
            } else if (tvShowHideDoor?.tag == "noDoorExist") {
                showLoading()
                hideDoorListButton()
                OpenPathHelper.getInstance(context.applicationContext).startOpenPath()
            } else if (tvShowHideDoor?.tag == "authorizing") {
                hideDoorListButton()
                OpenPathHelper.getInstance(context.applicationContext).getOpenPathToken()
            } else if (tvShowHideDoor?.tag == "provisioning") {
                hideDoorListButton()
                OpenPathHelper.getInstance(context.applicationContext).callProvision()
            } else if (tvShowHideDoor?.tag == "showDoor") {
                // loadDoorList sets the tag to hideDoor, so the next click collapses the frame
                // again.
                loadDoorList()
                flOpenPathDoor?.visible()
            } else if (tvShowHideDoor?.tag == "hideDoor") {
                hideDoorListButton()
            } else if (tvShowHideDoor?.tag == "register") {
                showLoading()
                hideDoorListButton()
                OpenPathHelper.getInstance(context.applicationContext).registerUser()
            } else {
                hideDoorListButton()
            }
        }
        tvUserName?.text = dataManager.getUserName()
        tvPropertyName?.text = dataManager.getPropertyName()
        setUserId()

        Timber.d(
            "getOpenPathDoorList, openPathState: ${
                OpenPathHelper.getInstance(context.applicationContext).openPathState
            }, OpenPathDoorList Size: ${
                OpenPathHelper.getInstance(
                    context.applicationContext
                ).getOpenPathDoorList().size
            }"
        )
        // The branches are checked in order, so a reset in progress wins over everything else, and
        // a stale token wins over any other in-progress state. For example, a token created nine
        // days ago with the state REGISTER_PROGRESS takes the second branch and restarts setup. A
        // stored time of 0 skips the age check.
        if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "RESET_PROGRESS") {
            showOpenPathReset()
        } else if (dataManager.getOpenPathTokenCreatedTime() > 0 &&
            // A token older than 7 days restarts the setup
            BaseUtil.daysDifferenceFromCurrentTime(
                dataManager.getOpenPathTokenCreatedTime()
            ) > 7
        ) {
            showLoading()
            tvShowHideDoor?.let { it.text = context.getString(R.string.mka_setting_up) }
            OpenPathHelper.getInstance(context.applicationContext).resetOpenPathSetup()
        } else if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "REGISTER_PROGRESS") {
            startRegisterProcess()
        } else if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "MOBILE_TOKEN_PROGRESS") {
            showOpenPathTokenProcess()
        } else if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "PROVISION_PROCESSING") {
            startOpenPathProvisioningProcess()
        } else if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "SCANNING_PROGRESS") {
            startOpenPathServiceProcess()
        } else if (dataManager.isOpenPathUserRegistered() == false) {
            showRegister()
        } else if (dataManager.getOpenPathMobileAccessToken().isNullOrEmpty()) {
            OpenPathHelper.getInstance(context.applicationContext).getOpenPathToken()
            showOpenPathTokenProcess()
        } else if (dataManager.isOpenPathProvisionSet() == false) {
            OpenPathHelper.getInstance(context.applicationContext).callProvision()
        } else if (!OpenPathHelper.getInstance(context.applicationContext).getOpenPathDoorList().isNullOrEmpty()) {
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            loadDoorList()
            loadOpenPathDoorFragment(
                OpenPathHelper.getInstance(context.applicationContext).getOpenPathDoorList()
            )
            showFrame()
        } else {
            // Every stored step is done but no doors are cached, so a new scan is started.
            OpenPathHelper.getInstance(context.applicationContext).startOpenPath()
        }

        openPathViewModel?.let {
            // Observers tied to this lifecycle owner are removed before a new one is added, so
            // building another holder with the same owner does not stack duplicate callbacks on
            // the same LiveData.
            if (it.observeOnOpenPathState()?.hasActiveObservers() == true) {
                openPathViewModel.observeOnOpenPathState()?.removeObservers(lifecycleOwner)
            }
            openPathViewModel.observeOnOpenPathState()?.observe(lifecycleOwner) {
                Timber.d("observeOnOpenPathState, openPathState: $it")
                // Runs on every state change, so the user ID appears as soon as any step has
                // stored it.
                setUserId()
                // States not listed here are ignored, and the screen keeps its last text and tag.
                when (it) {
                    "SCANNING_FAILED" -> {
                        hideDoorListButton()
                        holderShowOpenPathServiceError()
                    }
                    "SCANNING_PROGRESS" -> {
                        startOpenPathServiceProcess()
                    }
                    "REGISTER_PROGRESS" -> {
                        startRegisterProcess()
                    }
                    "REGISTER_FAILED" -> {
                        showRegister()
                    }
                    "MOBILE_TOKEN_PROGRESS" -> {
                        showOpenPathTokenProcess()
                    }
                    "MOBILE_TOKEN_FAILED" -> {
                        holderShowAuthenticate()
                    }
                    "PROVISION_PROCESSING" -> {
                        startOpenPathProvisioningProcess()
                    }
                    "PROVISION_FAILED" -> {
                        // The failed provisioning is undone first, then the retry button is tagged
                        // provisioning, so a click calls callProvision again.
                        OpenPathHelper.getInstance(context.applicationContext).callUnProvision()
                        holderShowOpenPathProvision()
                    }
                    "RESET_PROGRESS" -> {
                        showOpenPathReset()
                    }

                    "RESTART_SCANNING" -> {
                        // Scanning restarts only after provisioning has been stored. Otherwise the
                        // state is ignored.
                        if (dataManager.isOpenPathProvisionSet() == true) {
                            startOpenPathServiceProcess()
                            OpenPathHelper.getInstance(context.applicationContext).startOpenPath()
                        }
                    }

                    "SCANNING_SUCCESS" -> {
                        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                        // This is true when the fragment is null or its list is empty. The two
                        // calls then leave the tag at noDoorExist, so a click starts the scan
                        // again.
                        if (openPathDoorFragment?.openPathItemList.isNullOrEmpty()) {
                            hideDoorListButton()
                            holderHideFrame()
                        }
                    }
                }
            }

            openPathViewModel.observeOnOpenPathDoorList()?.removeObservers(lifecycleOwner)
            // Old observers are removed first for the same reason as the state observer. A
            // non-empty list fills the fragment and opens the frame. An empty list shows the
            // no-door button.
            openPathViewModel.observeOnOpenPathDoorList()?.observe(lifecycleOwner) {
                Timber.d("observeOnOpenPathDoorList, openPathDoorList: ${it.size}")
                // The mobile-key setup flag is posted true on every emission, including an empty
                // list.
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)

                if (it.isNotEmpty()) {
                    loadDoorList()
                    loadOpenPathDoorFragment(it)
                    showFrame()
                } else {
                    holderHideFrame()
                }
            }
        }

        // On each emission, whatever its value, the door fragment is refreshed, but only when the
        // frame is visible and provisioning is stored.
        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
            val locationPermission = ContextCompat.checkSelfPermission(
                context,
                BaseUtil.getLocationPermission()
            )

            // The `!= false` checks treat a missing Bluetooth adapter or location manager as
            // enabled. Only a definite false counts as off.
            val isPermissionGranted =
                (locationPermission == PackageManager.PERMISSION_GRANTED) &&
                        (bluetoothAdapter?.isEnabled != false) && (locationService?.isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                ) != false)

            Timber.d("onBluetoothLocationPermissionChanges: $isPermissionGranted")
            if (flOpenPathDoor?.isVisible() == true && dataManager.isOpenPathProvisionSet() == true) {
                openPathDoorFragment?.updateDoorList()
            }
        }
    }

    /**
     * Tags the button noDoorExist, so a click shows the spinner and calls startOpenPath.
     */
    private fun holderHideFrame() {
        hideLoading()
        flOpenPathDoor?.gone()
        tvShowHideDoor?.let { it.text = context.getString(R.string.no_door_exist) }
        tvShowHideDoor?.tag = "noDoorExist"
    }

    /**
     * Reached after SCANNING_FAILED. The retry tag makes a click request a fresh token.
     */
    private fun holderShowOpenPathServiceError() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.let { it.text = context.getString(R.string.common_retry) }
        tvShowHideDoor?.tag = "retry_door_list"
    }

    /**
     * Shown after MOBILE_TOKEN_FAILED. The authorizing tag makes a click request the token again.
     */
    private fun holderShowAuthenticate() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.let { it.text = context.getString(R.string.authenticate_open_path) }
        tvShowHideDoor?.tag = "authorizing"
    }

    private fun holderShowOpenPathProvision() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.let { it.text = context.getString(R.string.openpath_start_provision) }
        tvShowHideDoor?.tag = "provisioning"
    }

    /**
     * This and the other progress helpers below change only the spinner and the label. They leave
     * the tag as it was, so a click during progress runs whatever step the tag last held.
     */
    fun showOpenPathTokenProcess() {
        showLoading()
        tvShowHideDoor?.let { it.text = context.getString(R.string.authorizing_open_path) }
    }

    /**
     * Takes the string from the item view's context rather than the holder's context.
     */
    fun showOpenPathReset() {
        showLoading()
        tvShowHideDoor?.let { it.text = itemView.context.getString(R.string.mka_setting_up) }
    }

    fun startRegisterProcess() {
        showLoading()
        tvShowHideDoor?.let { it.text = context.getString(R.string.openpath_creating_account) }
    }

    fun startOpenPathServiceProcess() {
        showLoading()
        tvShowHideDoor?.let { it.text = context.getString(R.string.processing) }
    }

    fun startOpenPathProvisioningProcess() {
        showLoading()
        tvShowHideDoor?.let { it.text = context.getString(R.string.start_provision) }
    }

    fun showRegister() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.let { it.text = context.getString(R.string.register) }
        tvShowHideDoor?.tag = "register"
    }

    /**
     * Differs from loadDoorList only in also making the frame visible. Both leave the tag at
     * hideDoor.
     */
    fun showFrame() {
        flOpenPathDoor?.visible()
        hideLoading()
        tvShowHideDoor?.let { it.text = context.getString(R.string.hide_door) }
        tvShowHideDoor?.tag = "hideDoor"
    }

    fun loadDoorList() {
        hideLoading()
        tvShowHideDoor?.let { it.text = context.getString(R.string.hide_door) }
        tvShowHideDoor?.tag = "hideDoor"
    }

    /**
     * Sets the collapsed state, tagged showDoor, so the next click expands the list again.
     */
    fun hideDoorListButton() {
        tvShowHideDoor?.let { it.text = context.getString(R.string.show_door) }
        tvShowHideDoor?.tag = "showDoor"
        flOpenPathDoor?.gone()
    }

    fun showLoading() {
        pbOpenPathLoading?.visible()
    }

    fun hideLoading() {
        pbOpenPathLoading?.gone()
    }

    fun setUserId() {
        Timber.d("setUserId, dataManager.getOpenPathUserId(): ${dataManager.getOpenPathUserId()}")
        // An ID of 0 counts as not yet assigned, and the label keeps whatever text it had.
        if (dataManager.getOpenPathUserId() != 0) {
            tvMobileId?.text = dataManager.getOpenPathUserId().toString()
        }
    }

    fun loadOpenPathDoorFragment(openPathDoorList: ArrayList<OpenpathItem>) {
        // The fragment is created and added only once per holder. Later lists are only handed to
        // the existing instance.
        if (openPathDoorFragment == null) {
            openPathDoorFragment = OpenPathDoorFragment.newInstance()
            transaction = fragmentManager.beginTransaction()
            openPathDoorFragment?.let {
                transaction?.add(R.id.flOpenPathDoor, it, "OpenPathDoorFragment")
                // commitAllowingStateLoss lets the add go ahead even after the activity state has
                // been saved, instead of throwing.
                transaction?.commitAllowingStateLoss()
            }
        }
        openPathDoorFragment?.setDoorList(openPathDoorList)
    }

}
