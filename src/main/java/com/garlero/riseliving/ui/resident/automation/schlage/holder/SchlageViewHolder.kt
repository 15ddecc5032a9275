/*
 * Binds one list row for Schlage door access: it fills in the user name, property name, logo and
 * credential expiry, then drives a single status button (tvShowHideDoor) from state strings. On
 * construction it starts setup through the SchlageHelper singleton, replays the helper's current
 * state, and observes the view model's state, door-count and permission LiveData on the given
 * lifecycle owner. The button's text and tag are the state all handlers share: each handler sets
 * them and the click listener reads them back. The door list lives in a SchlageDoorFragment that
 * is added to flSchlageDoor once, the first time a positive door count arrives.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.holder

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorFragment
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import timber.log.Timber

class SchlageViewHolder(
    private val context: Context,
    itemView: View,
    private val dataManager: DataManager,
    private val fragmentManager: FragmentManager,
    private val schlageViewModel: SchlageViewModel?,
    private val mkaViewModel: MkaViewModel?,
    private val lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Safe casts leave a field null when the layout lacks the id or holds another view type, so
     * every later use goes through ?. and a missing view is skipped.
     */
    private val pbSchlageLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbSchlageLoading) as? ProgressBar
    private val tvShowHideDoor: TextView? = itemView.findViewById<View>(R.id.tvShowHideDoor) as? TextView
    private val flSchlageDoor: FrameLayout? = itemView.findViewById<View>(R.id.flSchlageDoor) as? FrameLayout
    private val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
    private val tvPropertyName: TextView? = itemView.findViewById<View>(R.id.tvPropertyName) as? TextView
    private val tvExpirationDate: TextView? = itemView.findViewById<View>(R.id.tvExpirationDate) as? TextView
    private val ivLogo: ImageView? = itemView.findViewById<View>(R.id.ivLogo) as? ImageView

    /**
     * Stays null until the door-count observer first sees a count above zero, so calls made on it
     * before then do nothing.
     */
    private var schlageDoorFragment: SchlageDoorFragment? = null
    private var transaction: FragmentTransaction? = null

    /**
     * Lazy, so the Bluetooth service is only looked up when the permission observer first runs; a
     * missing service or adapter gives null.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter
    }
    /**
     * Looked up at construction, unlike the lazy adapter above; null if the service cannot be cast
     * to LocationManager.
     */
    private var locationService: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    init {
        hideLoading()
        // Hands the view model, possibly null, to the shared helper before any of the helper calls
        // made further down in this block.
        SchlageHelper.getInstance(context.applicationContext).updateSchlageViewModel(schlageViewModel)
        tvShowHideDoor?.setOnClickListener {
            // A press is routed by the button's tag, or by its visible text while a step is in
            // progress. Each state handler below sets both, so changing one without the other changes what a press does.
            if (tvShowHideDoor.text.toString() == context.getString(R.string.initializing_schlage)
                || tvShowHideDoor.text.toString() == context.getString(R.string.fetching_rights)
                || tvShowHideDoor.text.toString() == context.getString(R.string.fetching_payloads)
                || tvShowHideDoor.text.toString() == context.getString(R.string.scanning_doors)
            ) {
                // While a step is running, a press only collapses the door list and does not
                // restart anything.
                hideDoorListButton()
            } else if (tvShowHideDoor.tag == "resetCredentials") {
                schlageViewModel?.observeOnResetCredentialsCommonPopup()?.postValue(true)
            } else if (tvShowHideDoor.tag == context.getString(R.string.initializing_schlage)
                || tvShowHideDoor.tag == context.getString(R.string.getting_credentials)
            ) {
                // Failure states set tags such as "scanning", "fetchingRights" or
                // "fetchingPayloads", which match no branch here and reach the final else, so a
                // Retry press also restarts setup.
                initSdkInitializeProcess()
            } else if (tvShowHideDoor.tag == "hideDoor") {
                hideDoorListButton()
                schlageDoorFragment?.setDoorVisibility(0)
            } else if (tvShowHideDoor.tag == "register") {
                SchlageHelper.getInstance(context.applicationContext).registerDevice()
            } else {
                // The "showDoor" and "noDoorExist" tags also land here, so pressing Show door runs
                // setup again instead of only showing the frame.
                initSdkInitializeProcess()
            }
        }
        tvUserName?.text = dataManager.userName
        tvPropertyName?.text = dataManager.propertyName
        ivLogo?.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_schlage_logo
            )
        )
        setCredentialsExpiryInfo()
        // A null flag counts as not revoked and starts setup.
        if (dataManager.isSchlageCredentialsRevoked == true) {
            showSchlageCredentialsReset()
        } else {
            initSdkInitializeProcess()
        }
        Timber.d("SchlageViewHolder - initiateSchlageSetup - state: ${SchlageHelper.getInstance(context.applicationContext).schlageState}")
        // Replays the state the helper already holds, read after the setup call above, so a row
        // bound mid-flow shows the matching label; unlisted states leave the button as it is.
        when (SchlageHelper.getInstance(context.applicationContext).schlageState) {
            "INITIALIZE_PROGRESS" -> {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.initializing_schlage)
            }

            "FETCH_RIGHTS_PROGRESS" -> {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.fetching_rights)
            }

            "SCANNING_PROGRESS" -> {
                searchingDevice()
            }

            "FETCH_PAYLOADS_PROGRESS" -> {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.fetching_payloads)
            }

            "REGISTER_PROGRESS" -> {
                setCredentialsExpiryInfo()
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.registering_device)
            }

            "GENERATE_CREDENTIALS_PROGRESS" -> {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.getting_credentials)
            }

            else -> {
            }
        }
        // Drops this owner's earlier state observers so a rebuilt holder does not add a second
        // callback for every update.
        if (schlageViewModel?.observeOnSchlageState()?.hasActiveObservers() == true) {
            schlageViewModel.observeOnSchlageState().removeObservers(lifecycleOwner)
        }
        schlageViewModel?.observeOnSchlageState()?.observe(lifecycleOwner) {
            Timber.d("SchlageViewHolder - observeOnSchlageState - schlageState: $it")
            when (it) {
                "INITIALIZE_PROGRESS" -> {
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.initializing_schlage)
                }

                "INITIALIZE_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "initializing"
                }

                "SCANNING_PROGRESS" -> {
                    // Scan progress, scan success, revoked credentials and every door-count update
                    // all post true to the mobile key setup flag.
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    searchingDevice()
                }

                "SCANNING_SUCCESS" -> {
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    // The row switches to the no-door label only when both of the fragment's lists
                    // count as empty; otherwise the door-count observer keeps control of the
                    // frame.
                    if (schlageDoorFragment?.deviceItemListNearby.isNullOrEmpty() && schlageDoorFragment?.deviceItemListOnline.isNullOrEmpty()) {
                        hideDoorListButton()
                        hideLoading()
                        flSchlageDoor?.gone()
                        tvShowHideDoor?.text = context.getString(R.string.no_door_exist)
                        tvShowHideDoor?.tag = "noDoorExist"
                    }
                }

                "SCANNING_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "scanning"
                }

                "FETCH_RIGHTS_PROGRESS" -> {
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.fetching_rights)
                }

                "FETCH_RIGHTS_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "fetchingRights"
                }

                "GENERATE_CREDENTIALS_PROGRESS" -> {
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.getting_credentials)
                }

                "GENERATE_CREDENTIALS_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "gettingCredentials"
                }

                "CREDENTIALS_REVOKED" -> {
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    showSchlageCredentialsReset()
                }

                "FETCH_PAYLOADS_PROGRESS" -> {
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.fetching_payloads)
                }

                "FETCH_PAYLOADS_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "fetchingPayloads"
                }

                "REGISTER_PROGRESS" -> {
                    setCredentialsExpiryInfo()
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.registering_device)
                }

                "REGISTER_FAILED" -> {
                    hideLoading()
                    // Unlike the other failures, a register failure labels the button Register and
                    // tags it "register", so the next press calls registerDevice instead of
                    // restarting setup.
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.register)
                    tvShowHideDoor?.tag = "register"
                }
            }
        }
        // Cleared unconditionally, unlike the state observer above, so only this holder's callback
        // for this owner remains.
        schlageViewModel?.observeOnSchlageDoorList()?.removeObservers(lifecycleOwner)
        schlageViewModel?.observeOnSchlageDoorList()?.observe(lifecycleOwner) {
            Timber.d("SchlageViewHolder - observeOnSchlageDoorList - SchlageDoorList Size: $it")
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            // A count of 3 shows the frame and the Hide door label, adding the fragment on the
            // first such count; a count of 0 hides the frame and shows the no-door label.
            if (it > 0) {
                hideLoading()
                tvShowHideDoor?.text = context.getString(R.string.hide_door)
                tvShowHideDoor?.tag = "hideDoor"
                // The null check keeps later positive counts from adding a second fragment to the
                // same container.
                if (schlageDoorFragment == null) {
                    schlageDoorFragment = SchlageDoorFragment.newInstance()
                    transaction = fragmentManager.beginTransaction()
                    schlageDoorFragment?.let {
                        transaction?.add(
                            R.id.flSchlageDoor,
                            it,
                            "SchlageDoorFragment"
                        )
                        // Committing with state loss allowed avoids an exception after the
                        // fragment manager has saved its state, at the cost that this add may not
                        // survive a restore.
                        transaction?.commitAllowingStateLoss()
                    }
                }
                flSchlageDoor?.visible()
                hideLoading()
                tvShowHideDoor?.text = context.getString(R.string.hide_door)
                tvShowHideDoor?.tag = "hideDoor"
            } else {
                hideLoading()
                tvShowHideDoor?.text = context.getString(R.string.no_door_exist)
                tvShowHideDoor?.tag = "noDoorExist"
                flSchlageDoor?.gone()
            }
        }
        // observe bluetooth and location permission GRANT
        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
            val permissionAccessCoarseLocationApproved =
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED

            // The elvis defaults count a missing adapter or location manager as enabled; with
            // coarse location granted, no adapter and GPS on, the result is true.
            val isBackgroundPermissionGranted = permissionAccessCoarseLocationApproved &&
                    ((bluetoothAdapter?.isEnabled
                        ?: true) && (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        ?: true))

            Timber.d("SchlageViewHolder - onBluetoothLocationPermissionChanges - isPermissionGranted: $isBackgroundPermissionGranted")

            // The door list is refreshed only while it is shown and the user is registered with
            // Schlage; otherwise the change is just logged.
            if (flSchlageDoor?.isVisible() == true && dataManager.isUserRegisteredOnSchlage)
                schlageDoorFragment?.updateDoorList()
        }

    }

    /**
     * Shows the spinner with the scanning label; that label is one of the texts that makes the
     * next press collapse the list.
     */
    fun searchingDevice() {
        showLoading()
        tvShowHideDoor?.text = context.getString(R.string.scanning_doors)
    }

    /**
     * Sets the "showDoor" tag, which no click branch matches, so the next press goes to the final
     * else.
     */
    fun hideDoorListButton() {
        tvShowHideDoor?.text = context.getString(R.string.show_door)
        tvShowHideDoor?.tag = "showDoor"
        flSchlageDoor?.gone()
    }

    /**
     * Makes the button visible with the reset label; its "resetCredentials" tag makes the next
     * press post the reset popup request.
     */
    fun showSchlageCredentialsReset() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.reset_credentials)
        tvShowHideDoor?.tag = "resetCredentials"
    }

    /**
     * Reads the stored expiry in milliseconds; 0L means none is stored and leaves the date text as
     * it was.
     */
    fun setCredentialsExpiryInfo() {
        val credentialExpiryTime = dataManager.getSchlageCredentialsExpiryTime
        if (credentialExpiryTime != 0L) {
            // Formats as full weekday, short month, day and four-digit year.
            tvExpirationDate?.text =
                TimeUtil.msToFormat(credentialExpiryTime, "EEEE, MMM d, yyyy")
        } else {
            val credentialsNotSet = context.resources.getString(R.string.mka_not_set)
        }
    }

    fun showLoading() {
        pbSchlageLoading?.visible()
    }

    fun hideLoading() {
        pbSchlageLoading?.gone()
    }

    /**
     * Asks the helper for config info when the user is not registered or BaseUtil's minute
     * difference for the stored expiry is 5 or less; otherwise it initializes the SDK and then
     * fetches rights, in that order.
     */
    fun initSdkInitializeProcess() {
        if (dataManager.isUserRegisteredOnSchlage == false || BaseUtil.minutesDifferenceFromCurrentTimeInMs(
                dataManager.getSchlageCredentialsExpiryTime
            ) <= 5
        ) {
            SchlageHelper.getInstance(context.applicationContext).getSchlageConfigInfo()
        } else {
            SchlageHelper.getInstance(context.applicationContext).initializeSchlageSDK()
            SchlageHelper.getInstance(context.applicationContext).fetchRights()
        }
    }

}
