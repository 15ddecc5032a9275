/*
 * Runs one RecyclerView row that takes the resident through setting up a mobile key and then shows
 * that key. When the row is built, it reads the helper's in-progress state and the flags stored in
 * DataManager to choose which step to show or start. It then observes the view model's state
 * strings to switch between the loading, retry and reset screens. The action button keeps its next
 * step in its tag, and the click listener branches on that tag. Key details arrive later through
 * setVingCardKeyInformation, and scanning starts only once permissions pass and the key panel is
 * visible.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard.view

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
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
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import org.jetbrains.anko.imageResource
import timber.log.Timber

/**
 * The observers set up in init are tied to lifecycleOwner, not to this holder, so they stay active
 * for as long as that owner is alive.
 */
class VingCardViewHolder(
    private val context: Context,
    itemView: View,
    private val dataManager: DataManager,
    vingCardViewModel: VingCardViewModel,
    private val mkaViewModel: MkaViewModel,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The spinner, status text and action button share one area, and the show methods switch
     * between them: loading hides the button, while retry and reset hide the spinner and show the
     * button.
     */
    private var pbVingCardLoading             : ProgressBar?        = null
    private var tvVingCardLoading             : TextView?           = null
    /**
     * The tag on this button holds the string the click listener branches on. showRetryOption sets
     * "retry" and the revoke reset sets "reset", and some error observers replace the tag right
     * after showRetryOption.
     */
    private var tvVingCardAction              : TextView?           = null

    private var tvKeyOrderNumber              : TextView?           = null
    private var tvExpirationDate              : TextView?           = null
    private var tvMobileId                    : TextView?           = null
    private var tvCardCode                    : TextView?           = null
    /**
     * Only setVingCardKeyInformation makes this panel visible, and its visibility is one of the
     * conditions for starting a scan in the permission observer.
     */
    private var clVingCardKeysInfo            : ConstraintLayout?   = null

    // Check Bluetooth is enabled or not..
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * In checkPermission, a null adapter or a null location service counts as enabled.
     */
    private var locationService: LocationManager? = null

    /**
     * Holds the last key passed to setVingCardKeyInformation, even when that key's mobileKey is
     * null.
     */
    var mobileAccessKey: MobileAccessKey? = null

    init {
        // Each view is looked up with a safe cast, so a missing id or a different view type leaves
        // the field null, and every later ?. call on it does nothing.
        pbVingCardLoading                    = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
        val ivLogo                      = itemView.findViewById<View>(R.id.ivLogo) as? ImageView
        tvVingCardLoading                    = itemView.findViewById<View>(R.id.tvLoadingInfo) as? TextView
        tvVingCardAction                     = itemView.findViewById<View>(R.id.tvLogin) as? TextView

        tvKeyOrderNumber                = itemView.findViewById<View>(R.id.tvKeyOrderNumber) as? TextView
        tvExpirationDate                = itemView.findViewById<View>(R.id.tvExpirationDate) as? TextView
        tvMobileId                      = itemView.findViewById<View>(R.id.tvMobileId) as? TextView
        tvCardCode                      = itemView.findViewById<View>(R.id.tvCardCode) as? TextView
        clVingCardKeysInfo               = itemView.findViewById<View>(R.id.clKeyInfo) as? ConstraintLayout

        bluetoothAdapter                = BluetoothAdapter.getDefaultAdapter()
        locationService                 = itemView.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // The drawable is mutated before its corner radius changes, so other views that share the
        // same drawable state keep their original radius.
        val actionBackground = tvVingCardAction?.background as? GradientDrawable
        actionBackground?.mutate()
        actionBackground?.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimen_5dp).toFloat()
        ivLogo?.imageResource = R.drawable.seos
        // Passes this row's view model to the shared helper before any of the helper calls further
        // down in init.
        VingCardHelper.getInstance(context)
            .updateVingcardViewModel(vingCardViewModel = vingCardViewModel)
        // The listener branches on the button's current tag, and a tag that matches no branch, or
        // a null tag, does nothing.
        tvVingCardAction?.setOnClickListener {
            when (it.tag) {
                "reset" -> {
                    showVingCardReset()
                    // Clears the saved credential, endpoint and invitation progress along with the
                    // helper reset, so the stored flags no longer describe a half-finished setup.
                    dataManager.isVingCardCredentialsSaved = false
                    dataManager.isVingCardEndPointSetup = false
                    dataManager.vingCardInvitationCode = ""
                    VingCardHelper.getInstance(context)
                        .resetVingcard()
                }
                "revoke" -> {
                    showVingCardKeyRevokeReset()
                    VingCardHelper.getInstance(context)
                        .revokeKey()
                }
                "invitation_code" -> {
                    // If an invitation code is already stored, setup goes straight to the endpoint
                    // step with it. If the code is null or empty, the flags are cleared and a new
                    // code is requested.
                    if (dataManager.vingCardInvitationCode?.isNotEmpty() == true) {
                        showEndPointSetupProcess()
                        VingCardHelper.getInstance(context)
                            .setupInvitationCode(invitationCode = dataManager.vingCardInvitationCode)
                    } else {
                        dataManager.isVingCardCredentialsSaved = false
                        dataManager.isVingCardEndPointSetup = false
                        dataManager.vingCardInvitationCode = ""
                        showInvitationCodeProcess()
                        VingCardHelper.getInstance(context)
                            .getVingCardInvitationCode()
                    }
                }
                "retry" -> {
                    // Retry picks its path from the stored flags. Credentials not saved (false or
                    // null) leads to a full reset, saved credentials on a revoked key also lead to
                    // a full reset, and otherwise only the endpoint is updated. Each path needs a
                    // connection; without one the click does nothing.
                    if (dataManager.isVingCardCredentialsSaved != true) {
                        if (BaseUtil.checkConnection(context)) {
                            dataManager.isVingCardCredentialsSaved = false
                            dataManager.isVingCardEndPointSetup = false
                            dataManager.vingCardInvitationCode = ""
                            showVingCardReset()
                            VingCardHelper.getInstance(context)
                                .resetVingcard()
                        }
                    } else if (dataManager.isVingCardKeyWasRevoked == true) {
                        if (BaseUtil.checkConnection(context)) {
                            dataManager.isVingCardCredentialsSaved = false
                            dataManager.isVingCardEndPointSetup = false
                            dataManager.vingCardInvitationCode = ""
                            showVingCardReset()
                            VingCardHelper.getInstance(context)
                                .resetVingcard()
                        }
                    } else {
                        if (BaseUtil.checkConnection(context)) {
                            updateVingCardEndPoint()
                        }
                    }
                }
                "save_card" -> {
                    // This tag comes from the save-card error observer, so retrying re-runs only
                    // the credential save, and only when online.
                    if (BaseUtil.checkConnection(context)) {
                        showSaveCredentialsProcess()
                        VingCardHelper.getInstance(context)
                            .saveVingCardCredentials()
                    }
                }
                "get_info" -> {
                    // Only refreshes the endpoint, and only when a connection is available.
                    if (BaseUtil.checkConnection(context)) {
                        updateVingCardEndPoint()
                    }
                }
            }
        }
        itemView.setOnClickListener {
        }

        Timber.d("VingCard, vingCardState: ${VingCardHelper.getInstance(context).vingcardState}")
        // Only the first matching branch runs, and the order matters. A step the helper already
        // has in progress is shown rather than started again, then come the revoked key, a stored
        // code without an endpoint, no endpoint, unsaved credentials, and finally an online update
        // or the offline credential. For example, with the code "ABC" stored and no endpoint,
        // endpoint setup runs with "ABC" instead of fetching a new code.
        when {
            // Reset is in progress.
            VingCardHelper.getInstance(context).vingcardState == "RESET_PROGRESS" -> {
                showVingCardReset()
            }
            VingCardHelper.getInstance(context).vingcardState == "REVOKE_PROGRESS" -> {
                showVingCardRevoking()
            }
            VingCardHelper.getInstance(context).vingcardState == "INVITATION_CODE_SETUP_PROGRESS" -> {
                showInvitationCodeProcess()
            }
            VingCardHelper.getInstance(context).vingcardState == "END_POINT_SETUP_PROGRESS" -> {
                showEndPointSetupProcess()
            }
            VingCardHelper.getInstance(context).vingcardState == "SAVE_CARD_CODE_PROGRESS" -> {
                showSaveCredentialsProcess()
            }
            // Unlike the other progress states, this branch calls updateVingCardEndPoint, which
            // asks the helper to update the endpoint again instead of only showing the loading
            // screen.
            VingCardHelper.getInstance(context).vingcardState == "END_POINT_UPDATE_PROGRESS" -> {
                updateVingCardEndPoint()
            }
            // Check key was revoked.
            dataManager.isVingCardKeyWasRevoked == true -> {
                showVingCardKeyRevokeReset()
            }
            // An invitation code exists but the endpoint is not set up yet.
            (dataManager.vingCardInvitationCode?.isNotEmpty() == true && !dataManager.isVingCardEndPointSetup) -> {
                showEndPointSetupProcess()
                VingCardHelper.getInstance(context)
                    .setupInvitationCode(invitationCode = dataManager.vingCardInvitationCode)
            }
            // End Point is not setup. Getting Invitation process.
            !dataManager.isVingCardEndPointSetup                      -> {
                showInvitationCodeProcess()
                VingCardHelper.getInstance(context)
                    .getVingCardInvitationCode()
            }
            // Save credentials.
            dataManager.isVingCardCredentialsSaved == false           -> {
                // Here the helper call is made before the loading screen is shown, the opposite
                // order from the other branches.
                VingCardHelper.getInstance(context)
                    .saveVingCardCredentials()
                showSaveCredentialsProcess()
            }
            // Update Endpoint.
            dataManager.isVingCardEndPointSetup       -> {
                // Check Internet Connection.
                if (BaseUtil.checkConnection(context)) {
                    updateVingCardEndPoint()
                } else {
                    // No connection: use the offline credential.
                    VingCardHelper.getInstance(context)
                        .getOfflineCredential()
                }
            }
        }

        // Observe VingCard state changes.
        Timber.d("observeOnVingCardState, hasActiveObservers: ${vingCardViewModel.observeOnVingcardState().hasActiveObservers()}")
        // removeObservers(lifecycleOwner) drops every observer tied to that owner before this one
        // is added, so rebuilding the row does not pile up duplicate observers on the shared state
        // LiveData.
        if (vingCardViewModel.observeOnVingcardState().hasActiveObservers()) vingCardViewModel.observeOnVingcardState().removeObservers(lifecycleOwner)
        vingCardViewModel.observeOnVingcardState()
            .observe(lifecycleOwner) {
                Timber.d("observeOnVingcardState, vingCardState: $it")
                // Strings not listed here are ignored. Each error branch calls showRetryOption,
                // which tags the button "retry", and most then retag it so retry repeats the
                // failed step; the endpoint update error keeps "retry".
                when (it) {
                    "VINGCARD_INVITATION_CODE_SETUP_ERROR"          -> {
                        showRetryOption()
                        // With this tag, Retry runs the invitation-code branch of the click
                        // listener.
                        tvVingCardAction?.tag = "invitation_code"
                    }
                    "VINGCARD_INVITATION_CODE_SETUP_PROGRESS"        -> showInvitationCodeProcess()

                    "VINGCARD_REVOKE_ERROR"                         -> {
                        showRetryOption()
                        tvVingCardAction?.tag = "revoke"
                    }
                    "VINGCARD_REVOKE_SUCCESS"                       -> {
                        showVingCardKeyRevokeReset()
                        mkaViewModel.observeOnMobileKeySetup().postValue(false)
                    }
                    "VINGCARD_REVOKING_PROGRESS"                     -> showVingCardRevoking()

                    "VINGCARD_INVITATION_CODE_SETUP_SUCCESS"         -> showEndPointSetupProcess()
                    "VINGCARD_RESETTING_PROGRESS"                   -> showVingCardReset()

                    "VINGCARD_SAVE_CARD_CODE_ERROR"                 -> {
                        showRetryOption()
                        tvVingCardAction?.tag = "save_card"
                    }
                    "VINGCARD_SAVE_CARD_CODE_PROGRESS"               -> if (dataManager.isVingCardEndPointSetup        && dataManager.isVingCardKeyWasRevoked == false) showSaveCredentialsProcess()

                    "VINGCARD_END_POINT_UPDATE_ERROR"               -> showRetryOption()
                    "VINGCARD_END_POINT_UPDATE_PROGRESS"             -> if (dataManager.isVingCardCredentialsSaved == true && dataManager.isVingCardKeyWasRevoked == false) showGetVingCardInfoProcess()
                    "VINGCARD_END_POINT_SETUP_ERROR"                -> {
                        // Reset all the data if the endpoint setup failed.
                        dataManager.resetVingCardData()
                        // The tag is set to "invitation_code", so Retry uses the invitation-code
                        // branch: it fetches a new code when none is stored, or sets up the
                        // endpoint with the stored one.
                        showRetryOption()
                        tvVingCardAction?.tag = "invitation_code"
                    }
                }
            }

        vingCardViewModel.observeOnVingcardKeysList()?.observe(lifecycleOwner) {
            // A null or empty key list falls back to the retry screen, with the button tagged
            // "retry".
            if (it.isNullOrEmpty()) {
                showRetryOption()
            }
        }

        mkaViewModel.observeOnBluetoothLocationPermission()
            .observe(lifecycleOwner) {
                Timber.d("onBluetoothLocationPermissionChanges: ${checkPermission(false)}")
                // Scanning starts only when permission, Bluetooth and GPS all pass, the key panel
                // is showing, and the endpoint is set up. This observer re-checks all of these
                // each time the permission LiveData changes.
                if (checkPermission(false) && clVingCardKeysInfo?.isVisible() == true && dataManager.isVingCardEndPointSetup) {
                    VingCardHelper.getInstance(context)
                        .startScanning()
                }
            }
    }

    /**
     * Update UI accordingly.
     */

    private fun showVingCardReset() {
        showLoading()
        // Each step method first calls showLoading, then replaces its placeholder text with the
        // message for that step.
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_setting_up)
    }

    private fun showVingCardRevoking() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_revoking)
    }


    private fun showInvitationCodeProcess() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_creating_virtual_key_card)
    }

    private fun showEndPointSetupProcess() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_setting_up_endpoint)
    }

    private fun showSaveCredentialsProcess() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_save_card_info)
    }

    private fun showGetVingCardInfoProcess() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_getting_card_info)
    }

    private fun showLoading() {
        // Every caller in this class overwrites this placeholder text right away.
        tvVingCardLoading?.text = itemView.context.getString(R.string.salto_setting_up)
        tvVingCardLoading?.visible()
        pbVingCardLoading?.visible()
        tvVingCardAction?.gone()
    }

    /**
     * Hides the spinner, shows the failure message and turns the button into Retry. Callers may
     * retag the button afterwards.
     */
    private fun showRetryOption() {
        tvVingCardLoading?.gone()
        pbVingCardLoading?.gone()
        tvVingCardLoading?.text = itemView.context.getString(R.string.operation_failed_try_again)
        tvVingCardLoading?.visible()
        tvVingCardAction?.visible()
        tvVingCardAction?.text = itemView.context.getString(R.string.common_retry)
        tvVingCardAction?.tag = "retry"
    }

    private fun showVingCardKeyRevokeReset() {
        // Shown for a revoked key: no spinner, a support message, and a button tagged "reset" that
        // clears the stored flags and resets through the helper.
        pbVingCardLoading?.gone()
        tvVingCardLoading?.visible()
        tvVingCardLoading?.text = itemView.context.getString(R.string.common_support_reset_mobile_credential)
        tvVingCardAction?.visible()
        tvVingCardAction?.text = itemView.context.getString(R.string.common_reset)
        tvVingCardAction?.tag = "reset"
    }

    /**
     * Update VingCard Endpoint.
     */
    private fun updateVingCardEndPoint() {
        // The loading screen is shown before the helper is asked to update the endpoint, so the
        // state strings that follow start from a loading view.
        showGetVingCardInfoProcess()
        VingCardHelper.getInstance(context)
            .updateEndpoint()
    }

    @SuppressLint("SetTextI18n")
    fun setVingCardKeyInformation(mobileAccessKey: MobileAccessKey) {
        this.mobileAccessKey = mobileAccessKey
        // When mobileKey is null, only the stored key field changes, and any loading or retry
        // screen stays as it is.
        if (mobileAccessKey.mobileKey != null) {
            tvVingCardLoading?.gone()
            pbVingCardLoading?.gone()
            // Brings the key panel in front of the loading views, which share the same parent
            // area.
            clVingCardKeysInfo?.bringToFront()
            clVingCardKeysInfo?.visible()
            // Set Card Code.
            tvCardCode?.text = if (!mobileAccessKey.mobileKey?.cardNumber.isNullOrEmpty())
                mobileAccessKey.mobileKey?.cardNumber
            else
                context.resources.getString(R.string.none)

            // Set Expiration Date
            try {
                Timber.d("mobileKey.getEndDate().getTime(): ${mobileAccessKey.mobileKey?.endDate?.time}")
                // endDate.time is in milliseconds. A null endDate leaves expireDate null, which
                // the catch below handles.
                val expireDate = mobileAccessKey.mobileKey?.endDate?.time?.let { DateUtils.getDateToFormat("MMM d yyyy", it) }
                // The formatted text is split at index 6 and rejoined from characters 0–5 and
                // 6 to the end. A null date fails on !! and is caught below, showing "none".
                tvExpirationDate?.text = expireDate!!.substring(0, 6) + expireDate.substring(6)
            } catch (e: Exception) {
                Timber.d("Exception: ${e.message}")
                // Any failure in formatting or splitting the date shows "none" instead of an
                // expiration date.
                tvExpirationDate?.text = context.getString(R.string.none)
            }

            // Set Mobile Id.
            tvMobileId?.text = mobileAccessKey.mobileKey?.externalId
        }
    }

    fun setKeyCardNumber(position: Int) {
        // position is zero-based and the label is one-based, so position 0 is shown as key number
        // 1.
        tvKeyOrderNumber?.text = String.format(context.getString(R.string.mka_key_number), position + 1)
    }

    /**
     * Returns true only when the location permission is granted and Bluetooth and GPS are each
     * either missing or enabled. For example, permission granted with Bluetooth off gives false.
     */
    private fun checkPermission(showRequest: Boolean = true): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(context, BaseUtil.locationPermission)
        return permissionCheck == PackageManager.PERMISSION_GRANTED && (bluetoothAdapter == null || bluetoothAdapter?.isEnabled == true) && (locationService == null || locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true)
    }
}
