/*
 * Runs the VingCard key lifecycle as one shared object: it fetches an invitation code, registers
 * the endpoint with the mobile keys SDK, saves the credential on the server, updates the endpoint
 * to receive the key, and then scans for locks. Each step starts the next from its result
 * callback, so a successful invitation code flows through setupInvitationCode,
 * endPointSetupCallback, saveVingCardCredentials, updateEndpoint and this object's own SDK
 * callbacks until startScanning. The vingcardState string blocks duplicate requests and tells
 * callbacks what is running. Flags stored through dataManager persist progress across runs. The
 * database and data manager must be set through initDataHelper first; until then every property
 * check fails and the flow does nothing.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.models.resident.vinCard.SaveVingCardCredentialVisionLineResponse
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.UnlockNotification
import com.garlero.riseliving.ui.resident.automation.vingcard.repository.VingCardRepository
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.selbevia.origo.api.OrigoApiConfiguration
import com.selbevia.origo.api.OrigoMobileKey
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback
import com.selbevia.origo.api.OrigoProgressEvent
import com.selbevia.origo.api.ble.OrigoBluetoothMode
import com.selbevia.origo.api.ble.OrigoScanConfiguration
import com.selbevia.origo.api.ble.OrigoTapOpeningTrigger
import timber.log.Timber

/**
 * VingCard (ASSA ABLOY Seos) mobile key flow, a process-wide singleton: invitation code from the
 * server, endpoint setup with it in the mobile keys SDK, credential saved in Visionline, endpoint
 * updates that bring the key, and BLE scanning while a key exists. Progress is kept in
 * vingcardState ("IDEAL" when nothing runs) and posted as VINGCARD_* states to the view model.
 */
class VingCardHelper private constructor(val context: Context) : OrigoMobileKeysProgressCallback {

    /**
     * The private constructor leaves this holder as the only way to build an instance.
     * LOCK_SERVICE_CODE is passed to the scan configuration in initializeSdk.
     */
    companion object : SingletonHolder<VingCardHelper, Context>(::VingCardHelper) {
        private const val APPLICATION_ID_VINGCARD = "VINGCARD-RISE-BUILDINGS"
        private const val APPLICATION_DESCRIPTION = "Rise Software VingCard implementation"
        private const val LOCK_SERVICE_CODE = 1
    }

    /**
     * Set from outside and read only through safe calls, so a null value makes the guarded steps
     * return early or skip their updates.
     */
    var dbHelper: DBHelper? = null
    var dataManager: DataManager? = null
    var activityInstance: BaseActivity? = null
    var vingCardViewModel: VingCardViewModel? = null

    /**
     * One of IDEAL, INVITATION_CODE_SETUP_PROGRESS, INVITATION_CODE_SETUP, END_POINT_SETUP_PROGRESS,
     * END_POINT_SETUP, SAVE_CARD_CODE_PROGRESS, END_POINT_UPDATE_PROGRESS, END_POINT_UPDATED,
     * RESET_PROGRESS, REVOKE_PROGRESS.
     */
    var vingcardState = "IDEAL"
    /**
     * Becomes true only after startForegroundScanning is called and false only after stopScanning
     * is called on an initialised SDK.
     */
    var isVingCardScanning = false
        private set

    private val vingCardRepository = VingCardRepository()
    /**
     * Filled on the first initializeSdk call and null before it.
     */
    private var mobileKeysApi: OrigoMobileKeysApi? = null

    /**
     * Each request replaces this with the repository's new LiveData, so the observer detaches from
     * the instance it was attached to.
     */
    var mutableVingCardInvitationCodeData: MutableLiveData<VingCardInvitationCodeResponse> = MutableLiveData()
    var mutableVingCardSaveCardData: MutableLiveData<SaveVingCardCredentialVisionLineResponse> = MutableLiveData()
    var mutableVingCardRevokeData: MutableLiveData<VingCardInvitationCodeResponse> = MutableLiveData()

    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun updateActivityLink(activity: BaseActivity) {
        activityInstance = activity
    }

    fun updateVingcardViewModel(vingCardViewModel: VingCardViewModel?) {
        this.vingCardViewModel = vingCardViewModel
    }

    /**
     * A null dbHelper counts as not a VingCard property.
     */
    private fun isVingCardProperty(): Boolean = dbHelper?.isVingCardProperty() == true

    /**
     * Logs the state together with the stored VingCard flags and the permission information from
     * IntegrationHelper.
     */
    fun logVingCardInfo(msg: String) {
        Timber.d(
            "VingCardHelper - $msg, vingcardState: $vingcardState, isVingCardProperty: ${dbHelper?.isVingCardProperty()}, " +
                "isSdkInitialized: ${mobileKeysApi?.isInitialized == true}, isActive: ${dataManager?.isActive()}, " +
                "isVingCardEndPointSetup: ${dataManager?.isVingCardEndPointSetup()}, " +
                "isVingCardCredentialsSaved: ${dataManager?.isVingCardCredentialsSaved()}, " +
                "isVingCardKeyWasRevoked: ${dataManager?.isVingCardKeyWasRevoked()}, " +
                IntegrationHelper.getInstance(context).getPermissionInformation()
        )
    }

    fun logVingCardInformation(dbHelper: DBHelper?, dataManager: DataManager?) {
        Timber.d(
            "VingCardHelper - logVingCardInformation - isVingCardProperty: ${dbHelper?.isVingCardProperty()}, " +
                "isActive: ${dataManager?.isActive()}, isVingCardEndPointSetup: ${dataManager?.isVingCardEndPointSetup()}"
        )
    }

    /** Sets up the mobile keys SDK once; false when it could not be initialised. */
    private fun initializeSdk(): Boolean {
        // getInstance is called every time, but configuration happens only while the SDK reports
        // it is not initialised, so repeated calls are cheap.
        val api = OrigoMobileKeysApi.getInstance()
        mobileKeysApi = api
        if (!api.isInitialized) {
            try {
                // Scanning uses the tap opening trigger, allows background scanning and asks for
                // dual Bluetooth mode where the device supports it.
                val scanConfiguration = OrigoScanConfiguration.Builder(arrayOf(OrigoTapOpeningTrigger(context)), LOCK_SERVICE_CODE)
                    .setAllowBackgroundScanning(true)
                    .setBluetoothModeIfSupported(OrigoBluetoothMode.DUAL)
                    .build()
                val apiConfiguration = OrigoApiConfiguration.Builder()
                    .setApplicationId(APPLICATION_ID_VINGCARD)
                    .setApplicationDescription(APPLICATION_DESCRIPTION)
                    .build()
                api.initialize(context, apiConfiguration, scanConfiguration, APPLICATION_ID_VINGCARD)
            } catch (e: Exception) {
                // An exception is only logged; the return value below still reports the outcome
                // because isInitialized stays false.
                logVingCardInfo("initializeSdk - exception: ${e.message}")
            }
        }
        return api.isInitialized
    }

    /**
     * For a VingCard property, scanning starts only if the endpoint is set up and permissions are
     * granted, as checked inside startScanning; otherwise all running work is stopped.
     */
    fun checkVingCardIntegration() {
        if (isVingCardProperty()) {
            startScanning()
        } else {
            stopVingCardProcess()
        }
    }

    /** Asks the server for an invitation code (none stored yet). */
    fun getVingCardInvitationCode() {
        logVingCardInfo("getVingCardInvitationCode - invoked")
        // Only a running invitation request blocks a new one; any other state, including a running
        // reset or update, does not.
        if (!isVingCardProperty() || vingcardState == "INVITATION_CODE_SETUP_PROGRESS") return
        vingcardState = "INVITATION_CODE_SETUP_PROGRESS"
        vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_INVITATION_CODE_SETUP_PROGRESS")
        // observeForever is used because the helper has no lifecycle owner; the observer removes
        // itself after the first response.
        mutableVingCardInvitationCodeData = vingCardRepository.getVingCardInvitationCode()
        mutableVingCardInvitationCodeData.observeForever(vingCardInvitationCodeDataObserver)
    }

    /**
     * The lazy delegate returns the same Observer instance on every access, so the same object is
     * added and removed.
     */
    val vingCardInvitationCodeDataObserver: Observer<VingCardInvitationCodeResponse> by lazy {
        Observer<VingCardInvitationCodeResponse> { response ->
            val invitationCode = response?.invitationCode
            // An empty code is treated like a missing one, and the state returns to IDEAL so that
            // a new request is accepted.
            if (!invitationCode.isNullOrEmpty()) {
                vingcardState = "INVITATION_CODE_SETUP"
                dataManager?.setVingCardInvitationCode(invitationCode)
                vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_INVITATION_CODE_SETUP_SUCCESS")
                // The chain continues straight into endpoint setup with the code just stored.
                setupInvitationCode(invitationCode)
            } else {
                response?.err?.let { activityInstance?.showSnackBarMessage(it) }
                vingcardState = "IDEAL"
                vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_INVITATION_CODE_SETUP_ERROR")
            }
            // Removing the observer after one delivery keeps a later request from triggering this
            // handler twice.
            mutableVingCardInvitationCodeData.removeObserver(vingCardInvitationCodeDataObserver)
        }
    }

    /** Sets the endpoint up in the SDK with the invitation code. */
    fun setupInvitationCode(invitationCode: String?) {
        logVingCardInfo("setupInvitationCode - invoked")
        // If the SDK cannot be initialised, nothing is posted, and the state stays at whatever it
        // was before, such as INVITATION_CODE_SETUP when reached from the observer.
        if (!initializeSdk()) return
        vingcardState = "END_POINT_SETUP_PROGRESS"
        vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_END_POINT_SETUP_PROGRESS")
        // Setup results go to endPointSetupCallback rather than to this object, so they are kept
        // apart from endpoint update results.
        mobileKeysApi?.mobileKeys?.endpointSetup(endPointSetupCallback, invitationCode)
    }

    private val endPointSetupCallback = object : OrigoMobileKeysProgressCallback {
        override fun handleMobileKeysTransactionCompleted() {
            logVingCardInfo("endpointSetup - completed")
            // For an inactive account, the completed setup is not recorded and the chain stops.
            if (dataManager?.isActive() != true) {
                vingcardState = "IDEAL"
                return
            }
            vingcardState = "END_POINT_SETUP"
            // The endpoint flag unlocks the guards of saveVingCardCredentials, updateEndpoint and
            // startScanning, and a new endpoint clears any earlier revocation.
            dataManager?.setVingCardEndPointSetup(true)
            dataManager?.setIsVingCardKeyWasRevoked(false)
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_END_POINT_SETUP_SUCCESS")
            saveVingCardCredentials()
        }

        override fun handleMobileKeysTransactionFailed(exception: OrigoMobileKeysException?) {
            logVingCardInfo("endpointSetup - failed, errCode: ${exception?.errorCode}, errMsg: ${exception?.message}")
            exception?.message?.let { activityInstance?.showSnackBarMessage(it) }
            // A refused invitation code is dropped so that the next attempt asks for a new one.
            dataManager?.setVingCardInvitationCode("")
            vingcardState = "IDEAL"
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_END_POINT_SETUP_ERROR")
        }

        override fun handleMobileKeysTransactionProgress(event: OrigoProgressEvent?) {
            logVingCardInfo("endpointSetup - progress ${event?.progressType()}")
        }
    }

    /** Saves the endpoint's credential in Visionline; on success the endpoint is updated. */
    fun saveVingCardCredentials() {
        logVingCardInfo("saveVingCardCredentials - invoked")
        // Requires a completed endpoint setup; without it, the save is skipped and the state is
        // unchanged.
        if (!isVingCardProperty() || dataManager?.isVingCardEndPointSetup() != true) return
        vingcardState = "SAVE_CARD_CODE_PROGRESS"
        mutableVingCardSaveCardData = vingCardRepository.saveVingCardCredentials()
        mutableVingCardSaveCardData.observeForever(vingCardSaveCardCodeDataObserver)
    }

    val vingCardSaveCardCodeDataObserver: Observer<SaveVingCardCredentialVisionLineResponse> by lazy {
        Observer<SaveVingCardCredentialVisionLineResponse> { response ->
            if (!isVingCardProperty() || response?.code != 200) {
                response?.err?.let { activityInstance?.showSnackBarMessage(it) }
                vingcardState = "END_POINT_SETUP"
                vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_SAVE_CARD_CODE_ERROR")
            } else {
                // The credential flag is stored before the update starts, so it stays set even if
                // the update fails.
                dataManager?.setVingCardCredentialsSaved(true)
                vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_SAVE_CARD_CODE_SUCCESS")
                updateEndpoint()
            }
            mutableVingCardSaveCardData.removeObserver(vingCardSaveCardCodeDataObserver)
        }
    }

    /** Endpoint update: the SDK fetches the keys issued to it. */
    fun updateEndpoint() {
        logVingCardInfo("updateEndpoint - invoked")
        // An inactive account, a missing endpoint or an update already running returns without
        // changing the state.
        if (dataManager?.isActive() != true || !isVingCardProperty()) return
        if (dataManager?.isVingCardEndPointSetup() != true || vingcardState == "END_POINT_UPDATE_PROGRESS") return
        if (!initializeSdk()) return
        vingcardState = "END_POINT_UPDATE_PROGRESS"
        // Passing this object means the three overrides below receive the update's outcome.
        mobileKeysApi?.mobileKeys?.endpointUpdate(this)
    }

    override fun handleMobileKeysTransactionCompleted() {
        logVingCardInfo("handleMobileKeysTransactionCompleted")
        // When the account became inactive or the endpoint flag was cleared while the update ran,
        // no keys are posted and scanning does not start.
        if (dataManager?.isActive() != true || dataManager?.isVingCardEndPointSetup() != true) {
            // Only the update's own state is released; a reset or revoke started meanwhile keeps its state.
            if (vingcardState == "END_POINT_UPDATE_PROGRESS") vingcardState = "IDEAL"
            return
        }
        vingcardState = "END_POINT_UPDATED"
        // The posted list is null when the SDK cannot be initialised.
        vingCardViewModel?.observeOnVingcardKeysList()?.postValue(loadKeys())
        // Scanning starts only after an update has delivered keys, and still depends on the guards
        // in startScanning.
        startScanning()
    }

    override fun handleMobileKeysTransactionFailed(exception: OrigoMobileKeysException?) {
        logVingCardInfo("handleMobileKeysTransactionFailed - errCode: ${exception?.errorCode}, errMsg: ${exception?.message}")
        // Falling back to END_POINT_SETUP clears END_POINT_UPDATE_PROGRESS, so a retry passes the
        // duplicate guard in updateEndpoint.
        vingcardState = "END_POINT_SETUP"
        vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_END_POINT_UPDATE_ERROR")
    }

    override fun handleMobileKeysTransactionProgress(event: OrigoProgressEvent?) {
        logVingCardInfo("handleMobileKeysTransactionProgress - ${event?.progressType()}")
    }

    /**
     * Returns null if the SDK is not initialised; otherwise it returns the keys the SDK already
     * holds, with no network call.
     */
    fun loadKeys(): List<OrigoMobileKey>? {
        if (!initializeSdk()) return null
        return mobileKeysApi?.mobileKeys?.listMobileKeys()
    }

    /** Without a connection the keys already on the endpoint are shown. */
    fun getOfflineCredential() {
        logVingCardInfo("getOfflineCredential - invoked")
        // No property or endpoint checks happen here; the state is marked as updated, and
        // startScanning applies its own checks.
        vingcardState = "END_POINT_UPDATED"
        vingCardViewModel?.observeOnVingcardKeysList()?.postValue(loadKeys())
        startScanning()
    }

    fun startScanning() {
        logVingCardInfo("startScanning - invoked")
        // Scanning needs a VingCard property, a set-up endpoint, location and Bluetooth
        // permission, and an initialised SDK, checked in that order.
        if (!isVingCardProperty() || dataManager?.isVingCardEndPointSetup() != true) return
        if (!IntegrationHelper.getInstance(context).hasLocationBluetoothPermission()) return
        if (!initializeSdk()) return
        // Foreground scanning is started with the notification built by UnlockNotification.
        mobileKeysApi?.origiReaderConnectionController?.startForegroundScanning(UnlockNotification.create(context))
        isVingCardScanning = true
    }

    fun stopScanning() {
        logVingCardInfo("stopScanning - invoked")
        // Before the SDK is initialised there is nothing to stop, and isVingCardScanning is left
        // unchanged.
        if (mobileKeysApi?.isInitialized != true) return
        mobileKeysApi?.origiReaderConnectionController?.stopScanning()
        isVingCardScanning = false
    }

    /** Removes the endpoint from the SDK (the key goes with it). */
    fun unregisterVingCard(isRegistered: Boolean) {
        logVingCardInfo("unregisterVingCard - isRegistered: $isRegistered")
        // A false isRegistered or an SDK that cannot start skips the unregister call entirely.
        if (!isRegistered || !initializeSdk()) return
        // The outcome is only logged; vingcardState and the stored flags are not touched here.
        mobileKeysApi?.mobileKeys?.unregisterEndpoint(object : OrigoMobileKeysProgressCallback {
            override fun handleMobileKeysTransactionCompleted() {
                logVingCardInfo("unregisterVingCard - completed")
            }

            override fun handleMobileKeysTransactionFailed(exception: OrigoMobileKeysException?) {
                logVingCardInfo("unregisterVingCard - failed, errMsg: ${exception?.message}")
            }

            override fun handleMobileKeysTransactionProgress(event: OrigoProgressEvent?) {
            }
        })
    }

    /** Starts over: endpoint removed, stored VingCard data cleared, new invitation code. */
    fun resetVingcard() {
        logVingCardInfo("resetVingcard - invoked")
        if (!isVingCardProperty()) return
        vingcardState = "RESET_PROGRESS"
        vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_RESETTING_PROGRESS")
        stopScanning()
        // The endpoint flag is read before resetVingCardData runs, so the unregister decision uses
        // the value from before the reset.
        unregisterVingCard(dataManager?.isVingCardEndPointSetup() == true)
        dataManager?.resetVingCardData()
        // Leaving RESET_PROGRESS before the request lets getVingCardInvitationCode set its own
        // progress state.
        vingcardState = "IDEAL"
        getVingCardInvitationCode()
    }

    /** The card's revoke action: the server revokes the key. */
    fun revokeKey() {
        revokeVingCardKey()
    }

    fun revokeVingCardKey() {
        logVingCardInfo("revokeVingCardKey - invoked")
        // A revoke already running blocks a second one; other states do not.
        if (!isVingCardProperty() || vingcardState == "REVOKE_PROGRESS") return
        vingcardState = "REVOKE_PROGRESS"
        vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_REVOKE_PROGRESS")
        mutableVingCardRevokeData = vingCardRepository.revokeVingCardKey()
        mutableVingCardRevokeData.observeForever(vingCardRevokeDataObserver)
    }

    val vingCardRevokeDataObserver: Observer<VingCardInvitationCodeResponse> by lazy {
        Observer<VingCardInvitationCodeResponse> { response ->
            vingcardState = "IDEAL"
            if (response?.code == 200) {
                stopScanning()
                // After a successful revoke, the endpoint is unregistered whatever the stored flag
                // says, and the revoked flag is set after the stored data is reset.
                unregisterVingCard(true)
                dataManager?.resetVingCardData()
                dataManager?.setIsVingCardKeyWasRevoked(true)
                vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_REVOKE_SUCCESS")
            } else {
                response?.err?.let { activityInstance?.showSnackBarMessage(it) }
                vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_REVOKE_ERROR")
            }
            mutableVingCardRevokeData.removeObserver(vingCardRevokeDataObserver)
        }
    }

    /**
     * Only the view model and activity links are dropped; any running step keeps going, and its
     * later posts and snackbars are skipped through the null checks.
     */
    fun removeMkaComponent() {
        updateVingcardViewModel(null)
        activityInstance = null
    }

    /**
     * All three response observers are detached, so responses that arrive afterwards are not
     * handled and the state stays IDEAL.
     */
    fun stopVingCardProcess() {
        vingcardState = "IDEAL"
        stopScanning()
        mutableVingCardInvitationCodeData.removeObserver(vingCardInvitationCodeDataObserver)
        mutableVingCardSaveCardData.removeObserver(vingCardSaveCardCodeDataObserver)
        mutableVingCardRevokeData.removeObserver(vingCardRevokeDataObserver)
    }
}
