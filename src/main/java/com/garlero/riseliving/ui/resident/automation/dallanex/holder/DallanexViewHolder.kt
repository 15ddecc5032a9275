/*
 * Drives one list row that shows the state of a Dallanex mobile key and reacts to taps on it. At
 * construction it fills in the user details and picks a first display from the state string held
 * by the shared DallanexHelper. It then subscribes to three streams: view-model state changes, SDK
 * permission results and Bluetooth/location permission changes, and each of them redraws the row
 * through the show* methods. Every show* method sets the label text and a tag string on
 * tvDallanexLoading, and the click listener reads that tag to decide whether to show the key name,
 * open the PIN verification dialog or show a support message. checkPermission gates Bluetooth work
 * on location permission, Bluetooth being on and GPS being enabled.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex.holder

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.interfaces.DallanexReaderListener
import com.garlero.riseliving.ui.resident.automation.dallanex.view.DallanexPinVerifyFragment
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

/**
 * Row that shows the Dallanex mobile-key status. The tag on tvDallanexLoading records which state is
 * on screen, and the click handler branches on it.
 */
class DallanexViewHolder(
    private val context: Context,
    itemView: View,
    dataManager: DataManager,
    dallanexViewModel: DallanexViewModel,
    private val mkaViewModel: MkaViewModel?,
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Both views are optional: if the layout lacks the id or holds another view type, the field is
     * null and every safe call on it does nothing. The tag of tvDallanexLoading is the state
     * marker that the click handler reads.
     */
    private val tvDallanexLoading: TextView? = itemView.findViewById<View>(R.id.tvLoadingInfo) as? TextView
    private val pbDallanexLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    /**
     * Assigned in init with a non-safe cast, so construction fails if getSystemService returns
     * null or another type.
     */
    private var locationService: LocationManager?
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter
    }
    /**
     * Zero-based row index shown one-based in the key label: position 0 gives the key string
     * followed by " 1". Set from bindingAdapterPosition only on a tap, so openLock uses whatever
     * value was last captured.
     */
    var dallanexPosition = 0

    init {
        val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvPropertyName: TextView? = itemView.findViewById<View>(R.id.tvPropertyName) as? TextView
        val tvEmail: TextView? = itemView.findViewById<View>(R.id.tvEmail) as? TextView
        locationService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        tvUserName?.text = dataManager.userName
        tvPropertyName?.text = dataManager.propertyName
        tvEmail?.text = dataManager.userEmail
        // Gives this row's view model to the application-wide helper instance before any state is
        // read or observed below.
        DallanexHelper.getInstance(context.applicationContext).updateDallanexViewModel(dallanexViewModel)
        // Taps do nothing beyond a snackbar unless checkPermission passes.
        tvDallanexLoading?.setOnClickListener {
            if (checkPermission(true)) {
                val tag = tvDallanexLoading?.tag
                // The tag "open_lock" comes from showDallanexKeyCard; "TAG_KEY_NAME" comes from
                // openLock or from this branch itself, so tapping a key name repeats the same
                // redraw.
                if (tag?.equals("open_lock") == true || tag?.equals("TAG_KEY_NAME") == true) {
                    // The position is captured at tap time, so the label follows the row's current
                    // adapter position; a row at index 2 is labelled with the key string plus "
                    // 3".
                    dallanexPosition = bindingAdapterPosition
                    if (DallanexHelper.getInstance(context.applicationContext).isUserLoggedIn()) {
                        tvDallanexLoading?.typeface = null
                        tvDallanexLoading?.setTextColor(ContextCompat.getColor(context, R.color.black))
                        val image = context.resources.getString(R.string.key) + " ${dallanexPosition + 1}"
                        tvDallanexLoading?.text = image
                        tvDallanexLoading?.tag = "TAG_KEY_NAME"
                        tvDallanexLoading?.visible()
                        pbDallanexLoading?.gone()
                    } else {
                        setLoadingTextFont()
                        tvDallanexLoading?.text = context.resources.getString(R.string.verifying_credentials)
                        setLoadingTextFont()
                        DallanexPinVerifyFragment().show(fragmentManager, "DallanexPinVerifyFragment")
                    }
                } else if (tag == "TAG_NO_KEY_AVAILABLE") {
                    setLoadingTextFont()
                    pbDallanexLoading?.gone()
                    tvDallanexLoading?.visible()
                    tvDallanexLoading?.text = context.resources.getString(R.string.calling_dallanex_support)
                } else if (tag == "TAG_DALLANEX_SDK_REGISTER") {
                    setLoadingTextFont()
                    DallanexPinVerifyFragment().show(fragmentManager, "DallanexPinVerifyFragment")
                }
            }
        }
        Timber.d("DallanexViewHolder, dallanexState: ${DallanexHelper.getInstance(context.applicationContext).getDallanexState()}, dallanexUserGUID: ${dataManager.dallanexUserGUID}")
        Timber.d("initiateDallanexSetup, dataManager.hasDallanexAccessProfile: ${dataManager.hasDallanexAccessProfile}")
        // With a null or empty GUID the row shows the no-key message and no Dallanex setup is
        // started from this constructor; otherwise the first display follows the helper's current
        // state.
        if (dataManager.dallanexUserGUID.isNullOrEmpty()) {
            setLoadingTextFont()
            pbDallanexLoading?.gone()
            tvDallanexLoading?.visible()
            tvDallanexLoading?.let {
                it.text = context.resources.getString(R.string.no_mobile_key_available)
            }
            tvDallanexLoading?.tag = "TAG_NO_KEY_AVAILABLE"
        } else {
            val dallanexState = DallanexHelper.getInstance(context.applicationContext).getDallanexState()
            when (dallanexState) {
                "LOG_IN_PROGRESS" -> {
                    showDallanexUserAuthorizing()
                }

                "REGISTER_DALLANEX_PROGRESS" -> {
                    showLoading()
                }

                "LOGGED_IN_SUCCESS",
                "INIT_BLE" -> {
                    // Both states start BLE only when checkPermission passes; otherwise the row
                    // falls back to the open-lock card, and a tap on it re-checks the permissions.
                    if (checkPermission(false)) {
                        DallanexHelper.getInstance(context.applicationContext).initBLE()
                        showLoading()
                    } else showDallanexKeyCard()
                }

                "DOOR_OPEN_PROGRESS" -> {
                    if (checkPermission(false)) openLock() else showDallanexKeyCard()
                }

                else -> {
                    showDallanexUserAuthorizing()
                    DallanexHelper.getInstance(context.applicationContext).initDallanexIntegration()
                }
            }
        }
        addDallanexLockListener()
        // If the state LiveData already has observers, the view model is reset and the observers
        // tied to this lifecycle owner are dropped before this holder adds its own. As a result,
        // rows bound earlier for the same owner stop redrawing.
        if (dallanexViewModel.observeOnDallanexState().hasActiveObservers()) {
            dallanexViewModel.reset()
            dallanexViewModel.observeOnDallanexState().removeObservers(lifecycleOwner)
        }
        dallanexViewModel.observeOnDallanexState().observe(lifecycleOwner) { dallanexState ->
            Timber.d("observeOnDallanexState, dallanexState: $dallanexState")
            dallanexState?.let {
                when (it) {
                    "LOG_IN_PROGRESS" -> {
                        showDallanexUserAuthorizing()
                    }

                    "REGISTER_REQUIRED",
                    "REGISTER_DALLANEX_PROGRESS" -> {
                        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                        showLoading()
                    }

                    "LOGGED_IN_SUCCESS" -> {
                        openLock()
                    }

                    "DALLANEX_BLE_SUCCESS" -> {
                        openLock()
                        addDallanexLockListener()
                        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    }

                    "DALLANEX_BLE_ERROR" -> showDallanexKeyCard()

                    "LOG_IN_FAILED" -> {
                        showRetryOption()
                        tvDallanexLoading?.let { textView ->
                            textView.text = context.resources.getString(R.string.dallanex_register)
                        }
                        tvDallanexLoading?.tag = "TAG_DALLANEX_SDK_REGISTER"
                        DallanexPinVerifyFragment().show(fragmentManager, "DallanexPinVerifyFragment")
                    }

                    "REGISTER_DALLANEX_FAILED" -> {
                        showRetryOption()
                        tvDallanexLoading?.let { textView ->
                            textView.text = context.resources.getString(R.string.dallanex_register)
                        }
                        tvDallanexLoading?.tag = "TAG_DALLANEX_SDK_REGISTER"
                    }
                }
            }
        }
        // Observers of this owner are cleared first, so only the newest holder forwards permission
        // results to the helper.
        dallanexViewModel.observeOnDallanexPermissionResult().removeObservers(lifecycleOwner)
        dallanexViewModel.observeOnDallanexPermissionResult().observe(lifecycleOwner) {
            Timber.d("observeOnDallanexPermissionResult")
            DallanexHelper.getInstance(context.applicationContext).updateSDKPermissionResult()
        }
        // When the permissions pass and the user is logged in, the row switches to the key label
        // unless it is showing the scanning text. When the permissions fail during a door-open
        // attempt, it falls back to the open-lock card.
        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
            Timber.d("onBluetoothLocationPermissionChanges: ${checkPermission(false)}")
            if (checkPermission(false)) {
                val isUserLoggedIn =
                    DallanexHelper.getInstance(context.applicationContext).isUserLoggedIn()
                Timber.d("onBluetoothLocationPermissionChanges, isUserLoggedIn: $isUserLoggedIn, dallanexState: ${DallanexHelper.getInstance(context.applicationContext).getDallanexState()}")
                if (checkPermission(false)) {
                    if (DallanexHelper.getInstance(context.applicationContext).isUserLoggedIn()) {
                        // True for any non-null label other than the scanning text; for example,
                        // the open-lock text gives true and leads to openLock, while the scanning
                        // text gives false and leaves the row unchanged.
                        val showLoadingOfKeys = tvDallanexLoading?.text.let { text ->
                            text != null && text != context.resources.getString(R.string.scanning_for_locks)
                        }
                        if (showLoadingOfKeys) {
                            openLock()
                            // One second later the permissions are checked again with a snackbar,
                            // and if they now fail, mobile-key setup is marked inactive.
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (!checkPermission(true)) {
                                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(false)
                                }
                            }, 1000)
                        }
                    }
                }
            } else {
                if (DallanexHelper.getInstance(context.applicationContext).getDallanexState() == "DOOR_OPEN_PROGRESS") {
                    showDallanexKeyCard()
                }
            }
        }
    }

    /**
     * Called from init and again on DALLANEX_BLE_SUCCESS; each call passes a new listener object
     * to the helper.
     */
    fun addDallanexLockListener() {
        DallanexHelper.getInstance(context.applicationContext).registerReaderCallBack(object : DallanexReaderListener {
            // Finding a lock does not change this row.
            override fun onDallanexLockFound() {
            }

            override fun onNotifyStateError(statusCode: Int?, message: String?) {
                // Status codes 0 and 7 do not reset the key card
                if (statusCode != 0 && statusCode != 7) {
                    // View updates must run on the main thread, so the redraw is posted there. A
                    // null statusCode passes the check above and also resets the card.
                    context.runOnUiThread {
                        showDallanexKeyCard()
                    }
                }
            }
        })
    }

    /**
     * Counterpart of addDallanexLockListener; nothing in this class calls it.
     */
    fun removeDallanexLockListener() {
        DallanexHelper.getInstance(context.applicationContext).unregisterReaderCallback()
    }

    /**
     * Returns the label currently shown, or null when the label view is absent.
     */
    fun getDallanexCurrentDisplayableStatus(): String? = tvDallanexLoading?.text?.toString()

    /**
     * Fails if location permission is missing, Bluetooth is off or the GPS provider is disabled;
     * with showError set, it also shows a snackbar anchored on the label. A missing location
     * service or adapter does not fail its check.
     */
    fun checkPermission(showError: Boolean): Boolean {
        if ((ContextCompat.checkSelfPermission(context, BaseUtil.locationPermission) != PackageManager.PERMISSION_GRANTED) || (bluetoothAdapter?.isEnabled == false) || (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false)) {
            if (showError) {
                SnackbarUtil.displaySnackbar(
                    tvDallanexLoading,
                    context.resources.getString(R.string.salto_permission_error)
                )
            }
            return false
        }
        return true
    }

    /**
     * Does nothing when the helper reports no logged-in user; otherwise it sets the same key label
     * and tag as the tap branch.
     */
    fun openLock() {
        if (DallanexHelper.getInstance(context.applicationContext).isUserLoggedIn()) {
            tvDallanexLoading?.setTypeface(null, Typeface.NORMAL)
            tvDallanexLoading?.setTextColor(ContextCompat.getColor(context, R.color.black))
            tvDallanexLoading?.text = context.resources.getString(R.string.key) + " ${dallanexPosition + 1}"
            tvDallanexLoading?.tag = "TAG_KEY_NAME"
            tvDallanexLoading?.visible()
            pbDallanexLoading?.gone()
        }
    }

    /**
     * Accent colour plus a bold font loaded from the app assets on each call; the key-name views
     * reset both to plain black.
     */
    fun setLoadingTextFont() {
        tvDallanexLoading?.setTextColor(ContextCompat.getColor(context, R.color.dark_sky_blue))
        tvDallanexLoading?.typeface = Typeface.createFromAsset(tvDallanexLoading?.context?.assets, "fonts/sf_pro_display_bold.ttf")
    }

    fun showDallanexUserAuthorizing() {
        setLoadingTextFont()
        tvDallanexLoading?.text = Utils.getStringWithEllipsize(context, R.string.dallanex_authorizing_user)
        tvDallanexLoading?.visible()
        pbDallanexLoading?.visible()
        tvDallanexLoading?.tag = "TAG_AUTHORISING_USER"
    }

    /**
     * The access-card text is overwritten within the same call, so the row ends with the open-lock
     * text and the "open_lock" tag that the click handler acts on.
     */
    fun showDallanexKeyCard() {
        setLoadingTextFont()
        tvDallanexLoading?.let { textView ->
            textView.text = context.resources.getString(R.string.dallanex_key_access_card)
        }
        val text = context.resources.getString(R.string.open_lock)
        setLoadingTextFont()
        tvDallanexLoading?.text = text
        tvDallanexLoading?.tag = "open_lock"
        tvDallanexLoading?.visible()
        pbDallanexLoading?.gone()
    }

    /**
     * Shows the registering text with the spinner visible; the tap handler has no branch for this
     * tag, so taps are ignored while it is shown.
     */
    fun showLoading() {
        setLoadingTextFont()
        tvDallanexLoading?.text = Utils.getStringWithEllipsize(context, R.string.dallanex_registering_user)
        tvDallanexLoading?.visible()
        pbDallanexLoading?.visible()
        tvDallanexLoading?.tag = "TAG_REGISTERING_USER"
    }

    /**
     * Leaves the label visible with the retry text and "retry" tag and the spinner hidden; both
     * callers in this class then replace the text and tag.
     */
    fun showRetryOption() {
        setLoadingTextFont()
        tvDallanexLoading?.gone()
        pbDallanexLoading?.gone()
        tvDallanexLoading?.let { it.text = context.resources.getString(R.string.common_retry) }
        tvDallanexLoading?.visible()
        tvDallanexLoading?.tag = "retry"
    }
}
