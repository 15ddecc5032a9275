/*
 * A RecyclerView row that walks the user through mobile-key setup for the Salto locks and then
 * shows lock-scanning status. Setup state lives in DataManager flags and the SaltoHelper
 * singleton; initiateSaltoSetup reads them to pick the next step: fetch the SDK key, fetch key
 * data, register or log in. Network results arrive through LiveData observers tied to
 * lifecycleOwner, and those observers call initiateSaltoSetup again. The single action button's
 * tag records the current step, and each show* method sets that tag together with view visibility.
 * Lock events come back through a listener registered on SaltoHelper.
 */
package com.garlero.riseliving.ui.resident.automation.salto.holder

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.elririx.claysdk.api.error.ClayException
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.salto.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoLoginDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoRegisterDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

/**
 * Both view models may be null; every observe call is then skipped, so network-driven steps stay
 * on the loading text.
 */
class SaltoViewHolder(
    val context: Context,
    itemView: View,
    val dataManager: DataManager,
    val fragmentManager: FragmentManager,
    val saltoViewModel: SaltoViewModel?,
    val mkaViewModel: MkaViewModel?,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    val tvSaltoLoading = itemView.findViewById<View>(R.id.tvLoadingInfo) as? TextView
    val pbSaltoLoading = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    val tvLoginSalto = itemView.findViewById<View>(R.id.tvLogin) as? TextView
    /**
     * Each holder creates one instance of each dialog and reuses it for every show call.
     */
    val saltoLoginDialogFragment = SaltoLoginDialogFragment()
    val saltoRegisterDialogFragment = SaltoRegisterDialogFragment()
    /**
     * Compared against ClayException.errorCode in onFailure: 501 or 504 shows the
     * location-permission message, and 502 or 505 shows the location-disabled message.
     */
    val locationPermissionError = arrayListOf(501, 504)
    val deviceLocationPermissionError = arrayListOf(502, 505)
    /**
     * Null when there is no BluetoothManager or no adapter; checkPermission treats a null adapter
     * as passing the Bluetooth check.
     */
    val bluetoothAdapter by lazy {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    }
    var locationService: LocationManager? = null

    init {
        locationService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        (tvLoginSalto?.background as? GradientDrawable)?.apply {
            // mutate() gives this view its own drawable state, so changing the corner radius does
            // not change other views that share the same drawable.
            mutate()
            cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimen_5dp).toFloat()
        }

        // A tag that matches no branch does nothing. "open_lock" goes through restartScanning,
        // which checks permissions again without a snackbar.
        tvLoginSalto?.setOnClickListener {
            // Permissions and services are checked first (a snackbar if any are missing); the
            // button's tag then picks the step.
            if (checkPermission(true)) when (tvLoginSalto?.tag) {
                "register" -> saltoRegisterDialogFragment.show(fragmentManager, "SaltoRegisterDialogFragment")
                "login" -> saltoLoginDialogFragment.show(fragmentManager, "NewSaltoLoginDialogFragment")
                "TAG_GET_SDK_KEY", "retry" -> initiateSaltoSetup()
                "open_lock" -> restartScanning()
            }
        }

        // When an open is already in progress, the scanning view is shown right away.
        // initiateSaltoSetup still runs below and may replace it.
        if (
            (SaltoHelper.getInstance(context.applicationContext)).getSaltoCurrentState() == "DOOR_OPEN_PROGRESS"
        ) {
            openLock()
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
        }

        addSaltoLockListener()
        initiateSaltoSetup()

        // Observers that another holder left on the same lifecycleOwner would also react to
        // registration. They are removed, and the view model is reset, before this holder
        // subscribes. Only this LiveData is cleared this way; the observers below are added
        // without removal.
        if (saltoViewModel?.observeOnRegistrationSuccess()?.hasActiveObservers() == true) {
            saltoViewModel?.reset()
            saltoViewModel?.observeOnRegistrationSuccess()?.removeObservers(lifecycleOwner)
        }

        saltoViewModel?.observeOnRegistrationSuccess()?.observe(lifecycleOwner) { isRegistered ->
            (SaltoHelper.getInstance(context.applicationContext)).logSaltoInfo("observeOnSaltoChanges - observeOnRegistrationSuccess, isRegistered: $isRegistered", "SaltoViewHolder")
            if (isRegistered) {
                // Sets the button to the login or register step from the stored flag, then opens
                // the login dialog in either case.
                if (dataManager.isSaltoUser) showLogin() else showRegister()
                saltoLoginDialogFragment.show(fragmentManager, "NewSaltoLoginDialogFragment")
            }
        }

        saltoViewModel?.observeOnLoginSuccess()?.observe(lifecycleOwner) { isLoggedIn ->
            (SaltoHelper.getInstance(context.applicationContext)).logSaltoInfo("observeOnSaltoChanges - observeOnLoginSuccess, isLoggedIn: $isLoggedIn", "SaltoViewHolder")
            // Both the emitted value and the persisted logged-in flag must be true before scanning
            // starts.
            if (isLoggedIn && dataManager.isSaltoUserLoggedIn) {
                openLock()
                addSaltoLockListener()
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            }
        }

        // Dismisses only when the dialog is attached and visible, so a dialog that was never shown
        // is not dismissed.
        saltoViewModel?.observeOnLoginDialog()?.observe(lifecycleOwner) { dismissDialog ->
            if (dismissDialog && saltoRegisterDialogFragment.isAdded && saltoRegisterDialogFragment.isVisible)
                saltoRegisterDialogFragment.dismiss()
        }

        // The emitted value is ignored. restartScanning does nothing unless checkPermission(false)
        // passes and the button is in the open_lock state.
        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
            restartScanning()
        }
    }

    /**
     * Fallback after lock errors. It shows the card text and an open-lock button so that a click
     * can restart scanning.
     */
    private fun showMkeyCard() {
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_key_access_card)
        showOpenLock(itemView.context.resources.getString(R.string.open_lock))
    }

    private fun showSaltoSdkApiSetupError() {
        showRetryOption()
        tvLoginSalto?.tag = "TAG_GET_SDK_KEY"
    }

    /**
     * Each call registers a new anonymous listener. It is called from init, after login success,
     * after key data arrives and after a restartScanning delay.
     */
    fun addSaltoLockListener() {
        (SaltoHelper.getInstance(context.applicationContext)).addSaltoLockListener(
            object : SaltoLockListener {
                override fun onSaltoLockFound() {}

                override fun onLockOpenSuccess() {
                    tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_lock_open_success)
                    showOpenLock(itemView.context.resources.getString(R.string.salto_restart_scan))
                }

                // Branches are tested top to bottom. For example, errorCode 502 is not the
                // incorrect-key code and is not in the first list, so it matches the second list:
                // card state plus the location-disabled snackbar. In the last branch, an exception
                // with no message shows the card but no snackbar.
                override fun onFailure(exception: ClayException) {
                    when {
                        (exception.errorCode == ClayException.ErrorCodes.INCORRECT_MOBILE_KEY_DATA_ERROR) -> {
                            showRetryOption()
                        }
                        (locationPermissionError.contains(exception.errorCode)) -> {
                            showMkeyCard()
                            SnackbarUtil.displaySnackbar(tvSaltoLoading, itemView.context.resources.getString(R.string.salto_location_permission_not_given))
                        }
                        (deviceLocationPermissionError.contains(exception.errorCode)) -> {
                            showMkeyCard()
                            SnackbarUtil.displaySnackbar(tvSaltoLoading, itemView.context.resources.getString(R.string.salto_location_not_enabled))
                        }
                        else -> {
                            showMkeyCard()
                            exception.message?.let { SnackbarUtil.displaySnackbar(tvSaltoLoading, it) }
                        }
                    }
                }

                override fun onSDKInitError() {
                    SaltoHelper.getInstance(context.applicationContext).logSaltoInfo("addSaltoLockListener - onSDKInitError", "SaltoViewHolder")
                    showMkeyCard()
                    Toast.makeText(context, context.resources.getString(R.string.salto_permission_error), Toast.LENGTH_SHORT).show()
                }

                // Logging out runs the setup chain again from the current flags.
                override fun onUserLoggedOut() {
                    initiateSaltoSetup()
                }
            }
        )
    }

    /**
     * Passes when location permission is granted, Bluetooth is absent or enabled, and the location
     * service is absent or GPS is enabled. For example, permission granted with Bluetooth off
     * returns false, and a snackbar appears only if shouldSnackbarShown is true.
     */
    fun checkPermission(shouldSnackbarShown: Boolean): Boolean {
        if (
            (ContextCompat.checkSelfPermission(context, BaseUtil.locationPermission) == PackageManager.PERMISSION_GRANTED)
            && ((bluetoothAdapter == null) || (bluetoothAdapter?.isEnabled == true))
            && ((locationService == null) || (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true))
        ) return true
        if (shouldSnackbarShown) SnackbarUtil.displaySnackbar(tvSaltoLoading, context.resources.getString(R.string.salto_permission_error))
        return false
    }

    /**
     * Sends the endpoint id and the SDK public key. Each call attaches a new observer to the
     * LiveData that the view model returns for this request.
     */
    fun getSaltoMkeyData() {
        showLoading()
        val request = SaltoLoginRequest()
        request.endpointId = dataManager.endPointID
        request.saltoSDKPublicKey = (SaltoHelper.getInstance(context.applicationContext)).getSaltoPublicKey()
        saltoViewModel?.observeOnSaltoMkeyData(request)?.observe(lifecycleOwner) { saltoMkeyDataResponse ->
            (SaltoHelper.getInstance(context.applicationContext)).logSaltoInfo("getSaltoMkeyData - observeOnSaltoMkeyData, saltoMkeyData exist: ${!saltoMkeyDataResponse?.saltoMkeyData.isNullOrEmpty()}", "SaltoViewHolder")
            // Non-empty key data marks the user logged in, stores the data in SaltoHelper, then
            // shows scanning and re-adds the lock listener.
            if (saltoMkeyDataResponse?.saltoMkeyData?.isNotEmpty() == true) {
                dataManager.isSaltoLoginRequired = false
                dataManager.isSaltoUserLoggedIn = true
                SaltoHelper.getInstance(context.applicationContext).resetSaltoMkeyData(saltoMkeyDataResponse?.saltoMkeyData)
                openLock()
                addSaltoLockListener()
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            } else if (saltoMkeyDataResponse?.action == "salto_login") {
                SaltoHelper.getInstance(context.applicationContext).resetSaltoMkeyData(null)
                dataManager.resetSalto()
                initiateSaltoSetup()
            } else {
                showRetryOption()
            }
        }
    }

    /**
     * On success the key is stored and the SDK is initialised. initiateSaltoSetup then runs again
     * and moves past its first branch because the key is no longer empty.
     */
    fun getSaltoSdkApiKey() {
        showLoading()
        tvSaltoLoading?.text = Utils.getStringWithEllipsize(context, R.string.salto_initializing)
        saltoViewModel?.observeOnSaltoSdkApiKey()?.observe(lifecycleOwner) { saltoSdkApiKeyResponse ->
            (SaltoHelper.getInstance(context.applicationContext)).logSaltoInfo("getSaltoSdkApiKey - observeOnSaltoSdkApiKey, saltoApiKey exist: ${!saltoSdkApiKeyResponse?.data?.saltoApiKey.isNullOrEmpty()}", "SaltoViewHolder")
            if (saltoSdkApiKeyResponse?.data?.saltoApiKey?.isNotEmpty() == true) {
                dataManager.setSaltoSdkApiKey(saltoSdkApiKeyResponse?.data?.saltoApiKey)
                SaltoHelper.getInstance(context.applicationContext).initializeClaySDK()
                initiateSaltoSetup()
            } else {
                // The TAG_GET_SDK_KEY tag makes the retry click call initiateSaltoSetup, which
                // fetches the key again while it is still empty.
                showSaltoSdkApiSetupError()
            }
        }
    }

    /**
     * Runs as an ordered chain where the first match wins. For example, with a key stored,
     * isSaltoUser true, login not required and no key data, it fetches key data. A user who needs
     * login but is already logged in, or who already has key data, matches no branch, and the
     * views stay unchanged.
     */
    fun initiateSaltoSetup() {
        SaltoHelper.getInstance(context.applicationContext).logSaltoInfo("initiateSaltoSetup", "SaltoViewHolder")
        if (dataManager.saltoSdkApiKey.isNullOrEmpty()) {
            getSaltoSdkApiKey()
        } else if (
            dataManager.isSaltoUser
            && dataManager.isSaltoLoginRequired.not()
            && (SaltoHelper.getInstance(context.applicationContext)).getSaltoMkeyData().isNullOrEmpty()
        ) {
            getSaltoMkeyData()
        } else if (dataManager.isSaltoUser.not()) {
            showRegister()
        } else if (
            dataManager.isSaltoLoginRequired
            && dataManager.isSaltoUserLoggedIn.not()
        ) {
            showLogin()
        }
    }

    /**
     * Changes only the views and leaves the button tag as it was.
     */
    fun openLock() {
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.scanning_for_locks)
        tvLoginSalto?.gone()
        tvSaltoLoading?.visible()
        pbSaltoLoading?.visible()
    }

    fun removeSaltoLockListener() {
        (SaltoHelper.getInstance(context.applicationContext)).removeSaltoLockListener()
    }

    /**
     * The tag check limits restarts to the state set by showOpenLock. The mobile-key flag is
     * posted at once, but the listener is added one second later on the main thread.
     */
    fun restartScanning() {
        if (checkPermission(false) && tvLoginSalto?.tag == "open_lock") {
            openLock()
            Handler(Looper.getMainLooper()).postDelayed({
                addSaltoLockListener()
            }, 1000L)
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
        }
    }

    fun showLoading() {
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_setting_up)
        tvSaltoLoading?.visible()
        pbSaltoLoading?.visible()
        tvLoginSalto?.gone()
    }

    fun showLogin() {
        // Hiding and then showing tvSaltoLoading leaves it visible; only the progress bar stays
        // hidden.
        tvSaltoLoading?.gone()
        pbSaltoLoading?.gone()
        tvSaltoLoading?.visible()
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_login)
        tvLoginSalto?.visible()
        tvLoginSalto?.text = itemView.context.resources.getString(R.string.common_login)
        tvLoginSalto?.tag = "login"
    }

    fun showOpenLock(buttonText: String) {
        tvLoginSalto?.text = buttonText
        // restartScanning requires this tag, so only this state lets a click or permission event
        // restart scanning.
        tvLoginSalto?.tag = "open_lock"
        tvSaltoLoading?.visible()
        tvLoginSalto?.visible()
        pbSaltoLoading?.gone()
    }

    fun showRegister() {
        pbSaltoLoading?.gone()
        tvSaltoLoading?.visible()
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_register)
        tvLoginSalto?.visible()
        tvLoginSalto?.text = itemView.context.resources.getString(R.string.register)
        tvLoginSalto?.tag = "register"
    }

    fun showRetryOption() {
        tvSaltoLoading?.gone()
        pbSaltoLoading?.gone()
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.operation_failed_try_again)
        tvSaltoLoading?.visible()
        tvLoginSalto?.visible()
        tvLoginSalto?.text = itemView.context.resources.getString(R.string.common_retry)
        // The retry tag sends the next click to initiateSaltoSetup.
        tvLoginSalto?.tag = "retry"
    }
}
