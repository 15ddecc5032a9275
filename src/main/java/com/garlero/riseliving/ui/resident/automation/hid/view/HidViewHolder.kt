/*
 * Shows and drives the setup of one HID mobile key card inside a list row, switching the row
 * between progress text, a retry or reset button, and the key details. The init block first gives
 * the view model to the shared HidHelper, then picks a starting screen from the helper's current
 * state string and the flags kept in DataManager, and often starts the matching helper step. After
 * that, observers on the view models map each reported state string, an empty key list, or a
 * permission change to one of the show methods. The action button's tag, set by those methods,
 * decides which step a tap repeats.
 */
package com.garlero.riseliving.ui.resident.automation.hid.view

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import timber.log.Timber

class HidViewHolder(
    val context: Context,
    itemView: View,
    val dataManager: DataManager,
    hidViewModel: HidViewModel,
    val mkaViewModel: MkaViewModel,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The safe casts give null when a view is missing or of another type, so every use below goes
     * through ?.
     */
    val pbHidLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    val tvHidLoading: TextView? = itemView.findViewById<View>(R.id.tvLoadingInfo) as? TextView
    val tvHidAction: TextView? = itemView.findViewById<View>(R.id.tvLogin) as? TextView
    val tvKeyOrderNumber: TextView? = itemView.findViewById<View>(R.id.tvKeyOrderNumber) as? TextView
    val tvExpirationDate: TextView? = itemView.findViewById<View>(R.id.tvExpirationDate) as? TextView
    val tvMobileId: TextView? = itemView.findViewById<View>(R.id.tvMobileId) as? TextView
    val tvCardCode: TextView? = itemView.findViewById<View>(R.id.tvCardCode) as? TextView
    val clHidKeysInfo: ConstraintLayout? = itemView.findViewById<View>(R.id.clKeyInfo) as? ConstraintLayout
    var locationService : LocationManager? = itemView.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Looked up only on the first checkPermission call; it stays null when the system returns no
     * BluetoothManager.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter
    }

    init {
        val ivLogo = itemView.findViewById<View>(R.id.ivLogo) as? ImageView

        (tvHidAction?.background as? GradientDrawable)?.let {
            // mutate gives this button its own drawable state, so changing the corner radius does
            // not reach other views built from the same background resource.
            it.mutate()
            it.cornerRadius =
                context.resources.getDimensionPixelSize(R.dimen.dimen_5dp).toFloat()
        }

        ivLogo?.setImageResource(R.drawable.seos)

        HidHelper.getInstance(context).updateHidViewModel(hidViewModel)

        // The action button's tag tells which step to repeat
        tvHidAction?.setOnClickListener { view ->
            when (view.tag) {
                "retry" -> updateHidEndPoint()
                "invitation_code" -> {
                    // Progress is shown before the request starts, and the button is hidden so it
                    // cannot be tapped again meanwhile.
                    showInvitationCodeProcess()
                    HidHelper.getInstance(context).getHidInvitationCode()
                }
                "reset" -> {
                    // Stored data is cleared first, so the new invitation code starts from an
                    // empty record.
                    dataManager.resetHidData()
                    showInvitationCodeProcess()
                    HidHelper.getInstance(context).getHidInvitationCode()
                }
            }
        }

        // The helper's state is checked before the stored flags, so a step already running is only
        // shown, not started again; the one exception is END_POINT_UPDATE_PROGRESS, which goes
        // through updateHidEndPoint and so calls updateEndpoint again.
        if (HidHelper.getInstance(context).hidState == "RESET_PROGRESS") {
            showHidCardReset()
        } else if (HidHelper.getInstance(context).hidState == "INVITATION_CODE_SETUP_PROGRESS") {
            showInvitationCodeProcess()
        } else if (HidHelper.getInstance(context).hidState == "END_POINT_SETUP_PROGRESS") {
            showEndPointSetupProcess()
        } else if (HidHelper.getInstance(context).hidState == "END_POINT_UPDATE_PROGRESS") {
            updateHidEndPoint()
        } else if (dataManager.hidInvitationCode.isNullOrEmpty().not() && !dataManager.isHidEndPointSetup){
            showEndPointSetupProcess()
            HidHelper.getInstance(context).setupInvitationCode(dataManager.hidInvitationCode)
        } else {
            // The revoked flag is checked first, so a revoked card shows the reset prompt whatever
            // the endpoint state is.
            if (dataManager.isHidCardRevoked) {
                showHidKeyRevokeReset()
            } else if(!dataManager.isHidEndPointSetup) {
                showInvitationCodeProcess()
                HidHelper.getInstance(context).getHidInvitationCode()
            }else if (dataManager.isHidEndPointSetup && !BaseUtil.checkConnection(context)) {
                HidHelper.getInstance(context).getOfflineCredential()
            } else {
                updateHidEndPoint()
            }
        }

        hidViewModel.observeOnHidState().observe(lifecycleOwner) {
            Timber.d("observeOnHidState, hidState: $it")

            // State strings not listed here leave the row as it is.
            when (it) {
                "HID_INVITATION_CODE_SETUP_SUCCESS" -> {
                    showEndPointSetupProcess()
                }
                "HID_INVITATION_CODE_SETUP_PROGRESS" -> {
                    showInvitationCodeProcess()
                }
                "HID_END_POINT_SETUP_SUCCESS" -> {
                    showGetHidInfoProcess()
                }
                "HID_END_POINT_SETUP_ERROR" -> {
                    // The tag is set after showRetryOption, which sets it to "retry", so a tap
                    // here fetches a new invitation code instead of running an endpoint update.
                    dataManager.resetHidData()
                    showRetryOption()
                    tvHidAction?.tag = "invitation_code"
                }
                "HID_INVITATION_CODE_SETUP_ERROR" -> {
                    showRetryOption()
                    tvHidAction?.tag = "invitation_code"
                }
                "HID_END_POINT_UPDATE_ERROR" -> {
                    // The tag stays "retry", so a tap runs updateHidEndPoint again.
                    showRetryOption()
                }
                "HID_RESETTING_PROGRESS" -> {
                    showHidCardReset()
                }
                "HID_REVOKE_SUCCESS" -> {
                    showHidKeyRevokeReset()
                    // postValue hands the false value to the main thread, so it works from any
                    // thread.
                    mkaViewModel.observeOnMobileKeySetup()?.postValue(false)
                }
            }
        }

        hidViewModel.observeOnHidKeysList()?.observe(lifecycleOwner) {
            // Only a null or empty list changes the row; it shows the in-progress text with a
            // Retry button tagged "retry". Non-empty lists are not handled here.
            if (isNullOrEmpty(it)) {
                tvHidLoading?.gone()
                pbHidLoading?.gone()
                tvHidLoading?.text = itemView.context.getString(R.string.access_key_generation_in_progress)
                tvHidLoading?.visible()
                tvHidAction?.visible()
                tvHidAction?.text = itemView.context.getString(R.string.common_retry)
                tvHidAction?.tag = "retry"
            }
        }

        mkaViewModel.observeOnBluetoothLocationPermission().observe(lifecycleOwner) {
            Timber.d("onBluetoothLocationPermissionChanges: ${checkPermission(false)}")
            // Scanning starts only when all checks pass, the key panel is visible and the endpoint
            // is set up.
            if (checkPermission(false)) {
                if (clHidKeysInfo != null && clHidKeysInfo.isVisible() && dataManager.isHidEndPointSetup) {
                    HidHelper.getInstance(this@HidViewHolder.context).startScanning()
                }
            }
        }
    }


    /**
     * Returns true only when location permission is granted and neither Bluetooth nor the GPS
     * provider is reported as disabled. A null adapter or location service makes its comparison
     * with false come out false, so that check counts as passing.
     */
    fun checkPermission(isRequest: Boolean): Boolean {
        val locationPermitted = ContextCompat.checkSelfPermission(
            context,
            BaseUtil.getLocationPermission()
        ) == PackageManager.PERMISSION_GRANTED

        val isBluetooth = bluetoothAdapter?.isEnabled == false
        val isLocation = locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false

        // Example: permission granted, GPS on, Bluetooth off gives isBluetooth true, so the result
        // is false.
        return !(isBluetooth || isLocation || !locationPermitted )
    }

    /**
     * A null mobileKey leaves the row unchanged.
     */
    fun setHidKeyInformation(mobileAccessKey: MobileAccessKey) {
        mobileAccessKey.mobileKey?.let { hidKey ->
            tvHidLoading?.gone()
            pbHidLoading?.gone()
            // bringToFront draws the key panel above the loading views in the same layout.
            clHidKeysInfo?.bringToFront()
            clHidKeysInfo?.visible()
            tvCardCode?.apply {
                text = if (hidKey.cardNumber.isNullOrEmpty().not()) {
                    hidKey.cardNumber
                } else {
                    this@HidViewHolder.context.resources.getString(R.string.none)
                }
            }
            // A null endDate makes date null and the !! throws; this and any formatting error are
            // caught and show the "none" text.
            try {
                Timber.d("mobileKey.getEndDate().getTime(): ${hidKey.endDate?.time}")
                val date = hidKey.endDate?.time?.let { DateUtils.getDateToFormat("MMM d yyyy", it) }
                // take(11) keeps at most eleven characters; a three-letter month, a two-digit day
                // and a four-digit year with two spaces come to exactly eleven.
                tvExpirationDate?.text = date!!.take(11)
            } catch (e: Exception) {
                Timber.d("Exception: ${e.message}")
                tvExpirationDate?.text = context.getString(R.string.none)
            }
            tvMobileId?.text = hidKey.externalId
        }
    }

    fun setKeyCardNumber(position: Int) {
        tvKeyOrderNumber?.apply {
            // position is zero-based, so position 0 shows key number 1.
            text = String.format(this@HidViewHolder.context.getString(R.string.mka_key_number), position + 1)
        }
    }

    fun updateHidEndPoint() {
        showGetHidInfoProcess()
        HidHelper.getInstance(context).updateEndpoint()
    }

    fun showEndPointSetupProcess() {
        showLoading()
        tvHidLoading?.text = itemView.context.getString(R.string.mka_setting_up_endpoint)
    }

    fun showInvitationCodeProcess() {
        showLoading()
        tvHidLoading?.text = itemView.context.getString(R.string.mka_creating_virtual_key_card)
    }

    /**
     * Sets a general text that each caller then replaces, and hides the action button while a step
     * runs.
     */
    fun showLoading() {
        tvHidLoading?.text = itemView.context.getString(R.string.salto_setting_up)
        tvHidLoading?.visible()
        pbHidLoading?.visible()
        tvHidAction?.gone()
    }

    fun showGetHidInfoProcess() {
        showLoading()
        tvHidLoading?.text = itemView.context.getString(R.string.mka_getting_card_info)
    }

    fun showHidCardReset() {
        showLoading()
        tvHidLoading?.text = itemView.context.getString(R.string.mka_setting_up)
    }

    fun showRetryOption() {
        // The text is hidden, changed and shown again, so it ends up visible with the failure
        // message.
        tvHidLoading?.gone()
        pbHidLoading?.gone()
        tvHidLoading?.text = itemView.context.getString(R.string.operation_failed_try_again)
        tvHidLoading?.visible()
        tvHidAction?.visible()
        tvHidAction?.text = itemView.context.getString(R.string.common_retry)
        tvHidAction?.tag = "retry"
    }

    /**
     * Hides the progress bar and shows a Reset button; its "reset" tag makes a tap clear stored
     * data and request a new invitation code.
     */
    fun showHidKeyRevokeReset() {
        pbHidLoading?.gone()
        tvHidLoading?.visible()
        tvHidLoading?.text = itemView.context.getString(R.string.common_support_reset_mobile_credential)
        tvHidAction?.visible()
        tvHidAction?.text = itemView.context.getString(R.string.common_reset)
        tvHidAction?.tag = "reset"
    }
}
