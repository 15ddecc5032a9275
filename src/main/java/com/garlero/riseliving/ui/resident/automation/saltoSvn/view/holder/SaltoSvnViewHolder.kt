/*
 * Binds one resident's Salto access card inside a RecyclerView row: it shows the name, property,
 * key expiry and a status button, and hosts a door-list fragment. The init block wires views,
 * chooses a setup step, and subscribes to view-model LiveData. Actions on the shared
 * SaltoSvnHelper (register, fetch a key, scan for doors) report back as state strings on
 * observeOnSaltoState. The observer turns those strings into button text, a button tag and spinner
 * visibility. The tag on tvShowHideDoor is what the state stays in: the click listener reads it to
 * choose retry, register or open-lock. Door lists arrive on a separate LiveData and are pushed
 * into a child fragment created once per holder.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoDigitalKeyDialog
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoSvnDoorFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

import com.saltosystems.justinmobile.sdk.exceptions.JustinException

/**
 * Holds no item model; all state comes from DataManager, the helper and the two optional view
 * models, so a null view model just silences the calls that go through it.
 */
class SaltoSvnViewHolder(
    context: Context,
    itemView: View,
    fragmentManager: FragmentManager,
    dataManager: DataManager,
    saltoSvnViewModel: SaltoSvnViewModel?,
    mkaViewModel: MkaViewModel?,
    lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    private val context: Context

    private val dataManager: DataManager

    private val fragmentManager: FragmentManager
    private val lifecycleOwner: LifecycleOwner
    /**
     * Error codes from a failed unlock that are answered with the location-permission toast.
     */
    private val locationPermissionError: ArrayList<Int> = arrayListOf(501, 504)
    /**
     * Error codes from a failed unlock that are answered with the location-not-enabled toast.
     */
    private val deviceLocationPermissionError: ArrayList<Int> = arrayListOf(502, 505)
    /**
     * Null is treated as "nothing to check" by checkPermission, which compares the provider result
     * with != false.
     */
    private var locationService: LocationManager?
    private val pbSaltoLoading: ProgressBar?

    private var saltoSvnDoorFragment: SaltoSvnDoorFragment? = null
    private val saltoSvnViewModel: SaltoSvnViewModel?
    private val mkaViewModel: MkaViewModel?

    private var transaction: FragmentTransaction? = null
    private val flActivateDigitalKey: FrameLayout?
    private val flSaltoSvnDoor: FrameLayout?
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    }
    private val tvExpirationDate: TextView?
    private val tvShowHideDoor: TextView?

    init {
        this.context = context
        this.saltoSvnViewModel = saltoSvnViewModel
        this.mkaViewModel = mkaViewModel
        this.lifecycleOwner = lifecycleOwner
        this.fragmentManager = fragmentManager
        this.dataManager = dataManager
        pbSaltoLoading = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
        tvShowHideDoor = itemView.findViewById<View>(R.id.tvShowHideDoor) as? TextView
        flSaltoSvnDoor = itemView.findViewById<View>(R.id.flSaltoSvnDoor) as? FrameLayout
        flActivateDigitalKey = itemView.findViewById<View>(R.id.flActivateDigitalKey) as? FrameLayout
        tvExpirationDate = itemView.findViewById<View>(R.id.tvExpirationDate) as? TextView
        locationService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        pbSaltoLoading?.gone()
        // Hands this holder's view model to the helper, which is fetched by getInstance with the
        // application context on every use and never kept in a field.
        SaltoSvnHelper.getInstance(context.applicationContext).updateSaltoSvnViewModel(saltoSvnViewModel)
        tvShowHideDoor?.setOnClickListener {
            // The tag decides the action: "retry" asks for a new key, "register" shows the
            // creating-account UI then registers, and any other value, including "open_lock" or no
            // tag, goes to openLock.
            when (tvShowHideDoor?.tag) {
                "retry" -> getSaltoMkeyData()
                "register" -> {
                    startRegisterProcess()
                    SaltoSvnHelper.getInstance(context.applicationContext).registerUser()
                }
                else -> openLock()
            }
        }
        // The tap passes true, so the digital key dialog is created with showMessage set, unlike
        // the automatic call from initiateSaltoSetup, which passes false.
        flActivateDigitalKey?.setOnClickListener {
            startDigitalKeyAccess(true)
        }
        (itemView.findViewById<View>(R.id.tvUserName) as? TextView)?.text = dataManager.getUserName()
        (itemView.findViewById<View>(R.id.tvPropertyName) as? TextView)?.text = dataManager.getPropertyName()
        // Run before the setup step so the activate button and expiry text reflect whatever
        // expiration DataManager already holds.
        setExpirationDate()
        val mkeyData: String? =
            SaltoSvnHelper.getInstance(this.context.applicationContext).getSaltoMkeyData()
        // A stored key means the user can already use doors, so the card is set to open-lock mode
        // and mobile key setup is flagged as done before the daily freshness check.
        if (mkeyData?.isNotEmpty() == true) {
            openLock()
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo(
                "getDailyNewCredential - getTodayByFormat: ${TimeUtil.getTodayByFormat("yyyyMMdd")}",
                TAG
            )
            if (SaltoSvnHelper.getInstance(this.context.applicationContext)
                    .getSaltoMkeyData()?.isNotEmpty() == true
            ) {
                // The saved date is compared as a yyyyMMdd string; if it is empty or differs from
                // today's, for example saved yesterday, the view model call below is made, and on
                // the same day it is skipped.
                if (dataManager.getSaltoSvnMkeySavedDate()
                        .isEmpty() || dataManager.getSaltoSvnMkeySavedDate() != TimeUtil.getTodayByFormat("yyyyMMdd")
                ) {
                    saltoSvnViewModel?.observeOnSaltoMkeyData()
                }
            }
        }
        // Runs after the stored-key branch, so its chain of checks can still replace the UI that
        // branch set.
        initiateSaltoSetup()
        // LiveData observers bound to lifecycleOwner are removed when that owner is destroyed;
        // each state string below sets the button, its tag and the spinner.
        saltoSvnViewModel?.observeOnSaltoState()
            ?.observe(lifecycleOwner) { observedSaltoState: String? ->
                SaltoSvnHelper.getInstance(context.applicationContext)
                    .logSaltoSvnInfo("observeOnSaltoState - observedSaltoState: $observedSaltoState", TAG)
                // Unlisted states, such as STOP_SCAN posted by this holder or DOOR_OPEN_PROGRESS,
                // match no branch and leave the UI unchanged.
                when (observedSaltoState) {
                    null -> {
                        return@observe
                    }
                    "MKEY_SUCCESS", "REGISTER_SUCCESS" -> {
                        openLock()
                        setExpirationDate()
                        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    }
                    "UNLOCK_TRIGGER_EVENT" -> {
                        SaltoSvnHelper.getInstance(this.context.applicationContext)
                            .logSaltoSvnInfo("Open Lock", TAG)
                        if (checkPermission(showMessage = true)) {
                            if (SaltoSvnHelper.getInstance(this.context.applicationContext)
                                    .getSaltoMkeyData()?.isNotEmpty() == true
                            ) {
                                // The listener reports the result of this unlock attempt; each
                                // callback closes the open-door dialog through the same LiveData
                                // before any other step.
                                SaltoSvnHelper.getInstance(context.applicationContext).addSaltoLockListener(object :
                                    SaltoLockListener {
                                    override fun onSaltoLockFound() {
                                    }

                                    override fun onLockOpenSuccess() {
                                        saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(
                                            true
                                        )
                                        Toast.makeText(context,
                                            context.resources.getString(R.string.salto_lock_open_success),
                                            Toast.LENGTH_SHORT).show()
                                    }

                                    override fun onFailure(exception: JustinException?) {
                                        SaltoSvnHelper.getInstance(context.applicationContext)
                                            .logSaltoSvnInfo("addSaltoLockListener - onFailure, exception msg: ${exception?.message}",
                                                              TAG)
                                        saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(
                                            true
                                        )
                                        // Code 402 turns the button into Retry with tag "retry",
                                        // so the next tap calls getSaltoMkeyData rather than
                                        // openLock.
                                        if (exception?.errorCode == 402) {
                                            saltoSvnViewModel?.observeOnSaltoState()?.postValue(
                                                "STOP_SCAN")
                                            saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(
                                                true
                                            )
                                            hideLoading()
                                            tvShowHideDoor?.visible()
                                            tvShowHideDoor?.setText(R.string.common_retry)
                                            tvShowHideDoor?.tag = "retry"
                                        } else if (exception?.errorCode == 410) {
                                            Toast.makeText(context,
                                                context.resources.getString(R.string.salto_no_lock_found),
                                                Toast.LENGTH_SHORT).show()
                                        } else if (locationPermissionError.contains(exception?.errorCode)) {
                                            showMkeyCard()
                                            Toast.makeText(context,
                                                context.resources.getString(R.string.salto_location_permission_not_given),
                                                Toast.LENGTH_SHORT).show()
                                        } else if (deviceLocationPermissionError.contains(exception?.errorCode)) {
                                            showMkeyCard()
                                            Toast.makeText(context,
                                                context.resources.getString(R.string.salto_location_not_enabled),
                                                Toast.LENGTH_SHORT).show()
                                        } else {
                                            showMkeyCard()
                                            exception?.message?.let {
                                                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }

                                    // Treated like an unregistered user: the scan stops, the
                                    // dialog closes and the card goes back through the setup
                                    // chain.
                                    override fun onUserLoggedOut() {
                                        saltoSvnViewModel?.observeOnSaltoState()?.postValue("STOP_SCAN")
                                        saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(
                                            true
                                        )
                                        resetOnUserNotExist()
                                    }
                                })
                            } else {
                                saltoSvnViewModel?.observeOnSaltoState()?.postValue("STOP_SCAN")
                                saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(
                                    true
                                )
                            }
                        } else {
                            saltoSvnViewModel?.observeOnSaltoState()?.postValue("STOP_SCAN")
                            saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(
                                true
                            )
                        }
                    }
                    "MKEY_FAIL" -> {
                        hideLoading()
                        tvShowHideDoor?.visible()
                        tvShowHideDoor?.setText(R.string.common_retry)
                        tvShowHideDoor?.tag = "retry"
                    }
                    "MKEY_PROGRESS" -> {
                        showCardSettingUp()
                    }
                    "REGISTER_PROGRESS" -> {
                        startRegisterProcess()
                    }
                    "REGISTER_REQUIRED" -> {
                        resetOnUserNotExist()
                    }
                    "REGISTER_FAIL" -> {
                        hideLoading()
                        tvShowHideDoor?.visible()
                        tvShowHideDoor?.setText(R.string.register)
                        tvShowHideDoor?.tag = "register"
                    }
                }
            }
        saltoSvnViewModel?.observeOnSaltoSvnDoorList()
            ?.observe(lifecycleOwner) { saltoSvnDoorList ->
                SaltoSvnHelper.getInstance(context.applicationContext)
                    .logSaltoSvnInfo("observeOnSaltoSvnDoorList - saltoSvnDoorList: ${saltoSvnDoorList?.size}",
                                      TAG)
                // A null or empty list hides the door frame; any non-empty list shows it and
                // replaces the fragment's content.
                if (saltoSvnDoorList != null && saltoSvnDoorList.isNotEmpty()) {
                    hideLoading()
                    hideIndicator()
                    // commitAllowingStateLoss lets the add go through even after the host's state
                    // was saved, where a plain commit would throw; the fragment is placed in
                    // flSaltoSvnDoor under the tag "SaltoSvnDoorFragment".
                    if (saltoSvnDoorFragment == null) {
                        saltoSvnDoorFragment = SaltoSvnDoorFragment.newInstance()
                        transaction = this.fragmentManager.beginTransaction()
                        saltoSvnDoorFragment?.let {
                            transaction?.add(R.id.flSaltoSvnDoor, it, "SaltoSvnDoorFragment")
                            transaction?.commitAllowingStateLoss()
                        }
                    }
                    saltoSvnDoorFragment?.setDoorList(saltoSvnDoorList)
                    flSaltoSvnDoor?.visible()
                    hideLoading()
                    hideIndicator()
                } else {
                    hideLoading()
                    flSaltoSvnDoor?.gone()
                    hideIndicator()
                }
            }
        // The emitted value is ignored; any emission, such as after a permission change, starts a
        // new door fetch.
        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
            restartScanning()
        }
    }

    /**
     * Acts only while the helper has no doors; hideIndicator hides the button, so this only
     * prepares its restart-scan text and "open_lock" tag for when it is shown again.
     */
    private fun showMkeyCard() {
        if (SaltoSvnHelper.getInstance(context.applicationContext).saltoSvnDoorsList.isEmpty()) {
            hideLoading()
            hideIndicator()
            tvShowHideDoor?.setText(R.string.salto_restart_scan)
            tvShowHideDoor?.tag = "open_lock"
        }
    }

    /**
     * Clears key-related UI, including the expiry label and the fragment's adapter, then reruns
     * initiateSaltoSetup, which registers the user when DataManager no longer marks them as a
     * Salto user.
     */
    private fun resetOnUserNotExist() {
        flSaltoSvnDoor?.gone()
        hideIndicator()
        tvExpirationDate?.setText(R.string.mka_not_set)
        flActivateDigitalKey?.gone()
        saltoSvnDoorFragment?.resetRecyclerViewAdapter()
        initiateSaltoSetup()
        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
    }

    /**
     * Returns true only when the location permission is granted and neither Bluetooth nor GPS
     * reports disabled; for example a granted permission, no adapter and GPS on gives true, while
     * Bluetooth off gives false and, with showMessage, a snackbar.
     */
    fun checkPermission(showMessage: Boolean): Boolean {
        // Location permission granted, Bluetooth on (or unavailable) and GPS on (or no location service)
        if (ContextCompat.checkSelfPermission(context, BaseUtil.getLocationPermission()) == PackageManager.PERMISSION_GRANTED
        ) {
            if (bluetoothAdapter?.isEnabled != false &&
                locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) != false
            ) {
                return true
            }
        }
        if (showMessage) {
            SnackbarUtil.displaySnackbar(
                tvShowHideDoor,
                context.resources.getString(R.string.salto_permission_error)
            )
        }
        return false
    }

    /**
     * The spinner is shown before the request; the state observer then handles MKEY_PROGRESS,
     * MKEY_SUCCESS and MKEY_FAIL.
     */
    fun getSaltoMkeyData() {
        showCardSettingUp()
        SaltoSvnHelper.getInstance(this.context.applicationContext).getNewMkeyData()
    }

    fun hideIndicator() {
        // Clearing the text as well as hiding the view means a later visible() call shows no old
        // label until new text is set.
        tvShowHideDoor?.text = ""
        tvShowHideDoor?.gone()
    }

    fun hideLoading() {
        pbSaltoLoading?.gone()
    }

    /**
     * The first matching branch wins: an ongoing register or key fetch only restores its UI, then
     * an unregistered user is registered, a missing key is fetched, a key near expiry is
     * refreshed, and an ongoing door open restores open-lock mode.
     */
    fun initiateSaltoSetup() {
        SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("initiateSaltoSetup", TAG)
        if (SaltoSvnHelper.getInstance(context.applicationContext).getSaltoCurrentState() == "REGISTER_PROGRESS") {
            startRegisterProcess()
        } else if (SaltoSvnHelper.getInstance(context.applicationContext).getSaltoCurrentState() == "MKEY_PROGRESS") {
            showCardSettingUp()
        } else if (!dataManager.isSaltoSvnUser()) {
            startRegisterProcess();
            SaltoSvnHelper.getInstance(context.applicationContext).registerUser()
        } else if (dataManager.isSaltoSvnUser() && (SaltoSvnHelper.getInstance(context.applicationContext).getSaltoMkeyData().isNullOrEmpty())) {
            getSaltoMkeyData()
        } else if (dataManager.getSaltoSvnMkeyExpiration() > 0L && BaseUtil.minutesDifferenceFromCurrentTimeInMs(
                dataManager.getSaltoSvnMkeyExpiration()) < 5
        ) {
            getSaltoMkeyData()
        } else if (SaltoSvnHelper.getInstance(context.applicationContext).getSaltoCurrentState() == "DOOR_OPEN_PROGRESS") {
            openLock()
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
        }
        // Evaluated apart from the chain above: a registered user with a stored key that is not
        // near expiry gets the digital key dialog, without the message flag.
        if (dataManager.isSaltoSvnUser() && !(dataManager.getSaltoSvnMkeyExpiration() > 0L && BaseUtil.minutesDifferenceFromCurrentTimeInMs(
                dataManager.getSaltoSvnMkeyExpiration()) < 5) && !SaltoSvnHelper.getInstance(
                context.applicationContext).getSaltoMkeyData().isNullOrEmpty()
        ) {
            startDigitalKeyAccess(false)
        }
    }

    /**
     * Does nothing once the helper holds doors; with no doors it hides the spinner and button and
     * sets the "open_lock" tag so a later tap routes back here.
     */
    fun openLock() {
        if (SaltoSvnHelper.getInstance(context.applicationContext).saltoSvnDoorsList.isEmpty()) {
            hideLoading()
            hideIndicator()
            tvShowHideDoor?.tag = "open_lock"
        }
    }

    /**
     * Without a stored key nothing happens; with one the helper fetches doors, and the card
     * switches to open-lock mode only if permissions pass, with no snackbar when they do not.
     */
    fun restartScanning() {
        SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("restartScanning - Restart scanning",
                                                                        TAG)
        if ((SaltoSvnHelper.getInstance(context.applicationContext).getSaltoMkeyData()?.isNotEmpty() == true)) {
            SaltoSvnHelper.getInstance(context.applicationContext).fetchDoorsListing(true)
            if (checkPermission(showMessage = false)) {
                openLock()
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            }
        }
    }

    /**
     * An expiration of 0 means no key, which hides the activate-digital-key button; any other
     * value shows it with the date as full weekday, short month, day and year.
     */
    fun setExpirationDate() {
        SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("Setting Up Expiration Date", TAG)
        val expiryDate = dataManager.getSaltoSvnMkeyExpiration()
        if (expiryDate != 0L) {
            flActivateDigitalKey?.visible()
            tvExpirationDate?.text = TimeUtil.msToFormat(expiryDate, "EEEE, MMM d, yyyy")
        } else {
            flActivateDigitalKey?.gone()
        }
    }

    /**
     * Sets the button text but leaves its tag unchanged, so a tap during setup still follows the
     * last tag that was set.
     */
    fun showCardSettingUp() {
        pbSaltoLoading?.visible()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.setText(R.string.salto_setting_up)
    }

    /**
     * Needs passing permission checks and a stored key; if either is missing, nothing is shown.
     */
    fun startDigitalKeyAccess(showMessage: Boolean) {
        if (checkPermission(showMessage = true)) {
            if (SaltoSvnHelper.getInstance(this.context.applicationContext)
                    .getSaltoMkeyData()?.isNotEmpty() == true
            ) {
                SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo(
                    "Activate Digital Key Tap Start - getSaltoCurrentState: ${
                        SaltoSvnHelper.getInstance(this.context.applicationContext).getSaltoCurrentState()
                    }", TAG)
                val saltoDigitalKeyDialog = SaltoDigitalKeyDialog.newInstance(showMessage)
                SaltoSvnHelper.getInstance(this.context.applicationContext).logSaltoSvnInfo("setOnClickListener - isAdded: ${saltoDigitalKeyDialog.isAdded}, isVisible: ${saltoDigitalKeyDialog.isVisible}, dialog: ${saltoDigitalKeyDialog.dialog}, isShowing: ${saltoDigitalKeyDialog.dialog?.isShowing}",
                                                                          TAG)
                // Showing is posted to the main looper so it runs on a later main-thread pass;
                // show commits a new transaction, and an IllegalStateException from it, such as
                // when the fragment manager's state is already saved, is printed and the dialog is
                // skipped.
                Handler(Looper.getMainLooper()).post {
                    try {
                        saltoDigitalKeyDialog.show(fragmentManager.beginTransaction(),
                                                   "saltoDigitalKeyDialog")
                    } catch (exception: IllegalStateException) {
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Updates only the UI. The actual registration call is made separately, by initiateSaltoSetup
     * or by a tap on the "register" button.
     */
    fun startRegisterProcess() {
        pbSaltoLoading?.visible()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.setText(R.string.salto_creating_account)
    }

    companion object {
        private const val TAG = "SaltoSvnViewHolder"
    }
}
