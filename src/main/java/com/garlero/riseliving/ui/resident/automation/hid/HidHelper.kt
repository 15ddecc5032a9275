/*
 * Drives the resident's mobile key lifecycle on top of the Origo SDK. It initializes the SDK,
 * fetches an invitation code from the server, sets up and updates the device endpoint, loads the
 * keys, and starts or stops reader scanning over Bluetooth and NFC card emulation. Progress is
 * kept in the string field hidState, which blocks duplicate requests and is read by resets and
 * callbacks. Results reach the linked view model as state strings or key lists. Server LiveData is
 * observed forever and detached by stopHidProcess or a one-shot observer. Reader and card
 * emulation events vibrate the device and go to the access log.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.content.Context
import android.nfc.NfcManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.selbevia.origo.OrigoKeysApiFacade
import com.selbevia.origo.OrigoKeysApiFactory
import com.selbevia.origo.api.OrigoApiConfiguration
import com.selbevia.origo.api.OrigoMobileKey
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback
import com.selbevia.origo.api.OrigoProgressEvent
import com.selbevia.origo.api.OrigoReaderConnectionController
import com.selbevia.origo.api.OrigoReaderConnectionInfoType
import com.selbevia.origo.api.ble.OrigoBluetoothMode
import com.selbevia.origo.api.ble.OrigoOpeningResult
import com.selbevia.origo.api.ble.OrigoOpeningStatus
import com.selbevia.origo.api.ble.OrigoOpeningType
import com.selbevia.origo.api.ble.OrigoReader
import com.selbevia.origo.api.ble.OrigoReaderConnectionCallback
import com.selbevia.origo.api.ble.OrigoReaderConnectionListener
import com.selbevia.origo.api.ble.OrigoScanConfiguration
import com.selbevia.origo.api.ble.OrigoTapOpeningTrigger
import com.selbevia.origo.api.hce.OrigoHceConnectionCallback
import com.selbevia.origo.api.hce.OrigoHceConnectionListener
import com.selbevia.origo.api.hce.OrigoNfcConfiguration
import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.LockTrigger
import com.garlero.riseliving.ui.resident.automation.common.UnlockNotification
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.hid.repository.HidRepository
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.interfaces.UnregisterCallBack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.garlero.riseliving.utils.ViewUtil
import timber.log.Timber

/**
 * One instance per process, reached through the companion holder. It serves both as the SDK's
 * key-access factory and as the progress callback for app startup and endpoint updates, so those
 * transaction results arrive in the override methods below.
 */
class HidHelper private constructor(val context: Context) : OrigoKeysApiFactory,
    OrigoMobileKeysProgressCallback {

    /**
     * The holder is given the private constructor reference, so callers reach the shared instance
     * through the companion instead of constructing one.
     */
    companion object : SingletonHolder<HidHelper, Context>(::HidHelper)

    /**
     * Set from OrigoMobileKeysApi.getInstance() in initializeOrigoSdk. Most SDK calls below check
     * its isInitialized flag first.
     */
    internal var origoMobileKeysFactory: OrigoMobileKeysApi? = null
    private var dbHelper: DBHelper? = null
    internal var dataManager: DataManager? = null
    internal var hidViewModel: HidViewModel? = null
    private var nfcManager: NfcManager? = null
    /**
     * Becomes true only once startScanning reaches foreground scanning. Becomes false only when
     * stopScanning gets past its endpoint and initialization checks.
     */
    var isHidScanning = false
        private set
    private val LOCK_SERVICE_CODE_1 = 1
    private val LOCK_SERVICE_CODE_2 = 2
    private val APPLICATION_ID_HID = "HID-RISE-BUILDINGS"
    private val AAMK_HID_APP_ID_DESCRIPTION = "Rise Software HID implementation"
    /**
     * Counts endpoint updates since the last resetCredentialRequest.
     * handleMobileKeysTransactionCompleted compares it with retryAttempt to cap retries when no
     * keys come back.
     */
    private var endPointAttemptCounter = 0
    /**
     * Captured in setupScanConfig and used by unregisterHid. It stays null if setupScanConfig
     * never ran, and unregistering then does nothing.
     */
    private var cachedMobileKeys: OrigoMobileKeys? = null
    /**
     * Time of the last reader or card emulation open event, and zero until the first one.
     * playSoundVibrate uses it to throttle vibration.
     */
    private var startMillis: Long = 0
    /**
     * This class sets it to IDEAL, INVITATION_CODE_SETUP_PROGRESS, END_POINT_SETUP_PROGRESS,
     * END_POINT_SETUP, END_POINT_UPDATE_PROGRESS, END_POINT_UPDATED and RESET_PROGRESS. Two of the
     * PROGRESS values block a repeated invitation fetch or endpoint update.
     */
    var hidState = "IDEAL"
        internal set
    private val retryAttempt = 5
    internal val endPointFetchDelay = 1000L
    /**
     * Starts as an empty LiveData, so stopHidProcess can remove the observer from it even before
     * any request has been made.
     */
    private var mutableInvitationCodeData: MutableLiveData<HidInvitationCodeResponse> =
        MutableLiveData()
    /**
     * Replaced on every saveHidCardCode call. stopHidProcess detaches the observer only from the
     * latest instance.
     */
    private var mutableHidSaveCardData: MutableLiveData<SaveHidCardCodeToAccessControlResponse> =
        MutableLiveData()
    private val accessLogRepository: AccessLogRepositoryImpl = AccessLogRepositoryImpl()
    private val hidRepository: HidRepository = HidRepository()
    /**
     * Main-thread handler that holds the delayed reset, so resetHidSetup can cancel a pending one.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set in setupScanConfig. Every facade-based call in this class is null-safe and does nothing
     * before then.
     */
    internal var mobileKeysApiFacade: OrigoKeysApiFacade? = null
    /**
     * Points to this helper once initializeOrigoSdk gets past its checks. Until then the facade's
     * getters return null.
     */
    private var mobileKeysApiFactory: HidHelper? = null

    /**
     * Used only to show the removed-credential snackbar. Cleared by removeMkaComponent.
     */
    internal var activityInstance: BaseActivity? = null

    /**
     * Stores the database helper and data manager used by the HID process.
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    /**
     * Initializes Origo SDK specifically for HID integration.
     */
    fun initializeOrigoSdk() {
        logHidInfo("initializeOrigoSdk - invoked")

        // setting up the hid value from old setup
        dataManager?.setHidDataFromOldSetup()
        // Without an HID subscription or perpetual license nothing is set up, so every getter
        // below then sees a null or uninitialized factory.
        if (dbHelper?.isHidSubscriptionOrPerpetual() != true) return
        origoMobileKeysFactory = OrigoMobileKeysApi.getInstance()
        // Returns when the SDK is already initialized, and also when getInstance yields null,
        // since null != false. This makes repeated calls cheap. It also stops the cycle
        // getMobileKeys, initializeOrigoSdk, setupScanConfig, getMobileKeys from recursing.
        if (origoMobileKeysFactory?.isInitialized() != false) return
        try {
            logHidInfo("initializeOrigoSdk - Process starting")
            // Scanning is triggered by tapping and uses the two lock service codes. It may run in
            // the background and uses dual Bluetooth mode where the device supports it.
            val origoScanConfiguration = OrigoScanConfiguration.Builder(
                arrayOf(
                    OrigoTapOpeningTrigger(context)
                ), LOCK_SERVICE_CODE_1, LOCK_SERVICE_CODE_2
            )
                .setAllowBackgroundScanning(true)
                .setBluetoothModeIfSupported(OrigoBluetoothMode.DUAL)
                .build()

            // Sets the application id and description, plus NFC settings that allow card emulation
            // attempts with the screen off.
            val apiConfiguration = OrigoApiConfiguration.Builder()
                .setApplicationId(APPLICATION_ID_HID)
                .setApplicationDescription(AAMK_HID_APP_ID_DESCRIPTION)
                .setNfcParameters(
                    OrigoNfcConfiguration.Builder()
                        .unsafeSetAttemptNfcWithScreenOff(true) // Enables nfc for screen off
                        .build()
                )
                .build()
            val origoMobileKeysApi = OrigoMobileKeysApi.getInstance()
            origoMobileKeysFactory = origoMobileKeysApi
            try {
                // Check if already initialized to avoid re-initialization
                if (origoMobileKeysApi?.isInitialized() != false) {
                    logHidInfo("initializeOrigoSdk - origoMobileKeysFactory is already Initialized")
                } else {
                    //Initialize Origo SDK with configurations
                    origoMobileKeysFactory?.initialize(
                        context,
                        apiConfiguration,
                        origoScanConfiguration,
                        APPLICATION_ID_HID
                    )
                    // A failed initialization returns before setupScanConfig, so no listeners are
                    // registered. An exception here is only logged, and the code goes on to
                    // setupScanConfig, which checks the flag itself.
                    if (origoMobileKeysFactory?.isInitialized() == false) {
                        logHidInfo("initializeOrigoSdk - origoMobileKeysFactory not Initialized")
                        return
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logHidInfo("initializeOrigoSdk - Exception in initialization, errMsg: ${e.message}")
            }

            // Linking the facade's source here means the facade getters return null until this
            // point is reached.
            mobileKeysApiFactory = this@HidHelper

            setupScanConfig()
        } catch (e: Exception) {
            e.printStackTrace()
            logHidInfo("initializeOrigoSdk - Exception in the process, errMsg: ${e.message}")
        }
    }

    /**
     * Logs general information related to the HID configuration.
     */
    fun logHidInfo(msg: String) {
        // Queries dbHelper, dataManager and IntegrationHelper on every call. Values print as null
        // while dbHelper or dataManager is not yet set.
        val isHidProperty = dbHelper?.isHidSubscriptionProperty()
        val isOrigoMobileKeysFactoryInitialized = origoMobileKeysFactory?.isInitialized == true
        val isLoggedInUser = dataManager?.isActive()
        val isHidEndPointSetup = dataManager?.isHidEndPointSetup()
        val isHidCardSaved = dataManager?.isHidCardSaved()
        val isHidCardCodeExist = dataManager?.isHidCardCodeExist()
        val isHidCardRevoked = dataManager?.isHidCardRevoked()
        val isEndpointHIDUpdated = dataManager?.isEndpointHIDUpdated()
        val permissionInformation = IntegrationHelper.getInstance(context).getPermissionInformation()
        Timber.d(
            "HidHelper - $msg, " +
                    "hidState: $hidState, isHidProperty(): $isHidProperty, " +
                    "origoMobileKeysFactory?.isInitialized: $isOrigoMobileKeysFactoryInitialized, " +
                    "IsLoggedInUser: $isLoggedInUser, " +
                    "isHidEndPointSetup: $isHidEndPointSetup, " +
                    "isHidCardSaved: $isHidCardSaved, " +
                    "isHidCardCodeExist: $isHidCardCodeExist, " +
                    "isHidCardRevoked: $isHidCardRevoked, " +
                    "isEndpointHIDUpdated: $isEndpointHIDUpdated, " +
                    "$permissionInformation"
        )
    }

    /**
     * Registers the reader and HCE listeners and starts the application on the mobile keys.
     */
    fun setupScanConfig() {
        try {
            logHidInfo("setupScanConfig - invoked")
            // Only an explicit false stops here. With a null factory the listeners are still
            // registered.
            if (origoMobileKeysFactory?.isInitialized() == false) return

            // Kept for startScanning, which enables card emulation only if this manager has an
            // enabled default adapter.
            nfcManager = context.getSystemService(Context.NFC_SERVICE) as? NfcManager
            mobileKeysApiFacade = origoKeysApiFacadeCallBack

            // Reader events. A closed connection is written to the access log, as a success only
            // when its opening status is SUCCESS, with type code 14 passed through as is. An
            // opened connection vibrates.
            OrigoReaderConnectionCallback(context).registerReceiver(
                object : OrigoReaderConnectionListener {
                    override fun onReaderConnectionClosed(
                        reader: OrigoReader?,
                        origoOpeningResult: OrigoOpeningResult?
                    ) {
                        logHidInfo(
                            "setupScanConfig - onReaderConnectionClosed, opening result: " + origoOpeningResult?.openingStatus + ", " + readerInformation(
                                reader
                            )
                        )
                        saveAccessLog(
                            origoOpeningResult?.openingStatus == OrigoOpeningStatus.SUCCESS,
                            reader,
                            14
                        )
                    }

                    override fun onReaderConnectionFailed(
                        reader: OrigoReader?,
                        origoOpeningType: OrigoOpeningType?,
                        origoOpeningStatus: OrigoOpeningStatus?
                    ) {
                        logHidInfo(
                            "setupScanConfig - onReaderConnectionFailed, origoOpeningType: $origoOpeningType, origoOpeningStatus: $origoOpeningStatus, " + readerInformation(
                                reader
                            )
                        )
                    }

                    override fun onReaderConnectionOpened(
                        reader: OrigoReader?,
                        origoOpeningType: OrigoOpeningType?
                    ) {
                        logHidInfo(
                            "setupScanConfig - onReaderConnectionOpened, origoOpeningType: " + origoOpeningType + ", " + readerInformation(
                                reader
                            )
                        )
                        playSoundVibrate()
                    }
                })
            // Calls initializeOrigoSdk again, which returns at once because the SDK is initialized
            // by now. The keys are cached for unregisterHid.
            cachedMobileKeys = getMobileKeys()
            mobileKeysApiFactory?.getOrigoScanConfiguration()
            // Card emulation events. Every closed session is logged as a success with type code 9,
            // whatever the close reason i is. An opened session vibrates.
            OrigoHceConnectionCallback(context).registerReceiver(object :
                OrigoHceConnectionListener {
                override fun onHceSessionClosed(i: Int) {
                    logHidInfo("setupScanConfig - onHceSessionClosed, reason: $i")
                    saveAccessLog(true, null, 9)
                }

                override fun onHceSessionInfo(origoReaderConnectionInfoType: OrigoReaderConnectionInfoType?) {
                    logHidInfo("setupScanConfig - onHceSessionInfo, origoReaderConnectionInfoType: $origoReaderConnectionInfoType")
                }

                override fun onHceSessionOpened() {
                    logHidInfo("setupScanConfig - onHceSessionOpened")
                    playSoundVibrate()
                }
            })
            LockTrigger(
                activity = object : ActivityToStartService {
                    override fun startHceService(callback: ((Boolean) -> Unit)?) {
                    }
                },
                notificationInitiator = null,
                context = context,
            )
            // Startup results come back to this helper's own handleMobileKeysTransaction methods.
            // So a completed startup, for an active account with an endpoint set up, loads the
            // keys and starts scanning.
            mobileKeysApiFacade?.mobileKeys?.applicationStartup(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Provides detailed information about a specific reader.
     */
    private fun readerInformation(reader: OrigoReader?): String {
        // Null-safe on every part, so a null reader yields a string of null values instead of
        // throwing.
        return "reader: $reader, " + "aamsRef: " + reader?.aamsRef + ", " + "rssi: " + reader?.rssi() + ", " + "isFavorite: " + reader?.isFavorite + ", " + "name: " + reader?.name + ", " + "readerState: " + reader?.readerState() + ", " + "isNfcTapPreferred: " + reader?.isNfcTapPreferred + ", " + "isInApplicationSpecificRange: " + reader?.isInApplicationSpecificRange + ", " + "isInMotionRange: " + reader?.isInMotionRange + ", " + "isInProximityRange: " + reader?.isInProximityRange + ", " + "isInSeamlessRange: " + reader?.isInSeamlessRange + ", " + "movement: " + reader?.movement + ", " + "address: " + reader?.address() + ", " + "scanHistory: " + reader?.scanHistory() + ", " + "readerSupportedOpeningTypes: " + reader?.readerSupportedOpeningTypes() + ", " + "lastScanTimeStamp: " + reader?.lastScanTimeStamp()
    }

    /**
     * Vibrates the device, at most once every three seconds.
     */
    private fun playSoundVibrate() {
        logHidInfo("playSoundVibrate")
        val startTime = System.currentTimeMillis()
        // The timestamp moves on every event, vibrating or not, so a burst vibrates only once.
        // Events at 0, 2000 and 4000 ms vibrate only at 0, because each gap is 2000 ms, which is
        // not over 3000.
        if (startMillis == 0L || startTime - startMillis > 3000) {
            startMillis = System.currentTimeMillis()
            ViewUtil.vibrate(context, 500)
        } else {
            startMillis = System.currentTimeMillis()
        }
    }

    /**
     * Starts scanning when HID is enabled for the property, otherwise stops the HID process.
     */
    fun checkHidIntegration() {
        // The subscription check decides both ways. The else branch also clears hidState and
        // detaches the observers.
        if (dbHelper?.isHidSubscriptionOrPerpetual() == true) {
            startScanning()
        } else {
            stopHidProcess()
        }
    }

    /**
     * Requests an HID invitation code from the server if required.
     */
    fun getHidInvitationCode() {
        logHidInfo("getHidInvitationCode - invoked")
        if (dbHelper?.isHidSubscriptionOrPerpetual() != true) return
        // A fetch already in flight is not repeated. The state changes when the observer handles
        // the response, or through reset, stop or revoke.
        if (hidState == "INVITATION_CODE_SETUP_PROGRESS") return
        // A stored invitation code means setup already ran, so nothing is fetched. An empty or
        // null code starts a new fetch.
        val isFetchNeeded = dataManager?.getHidInvitationCode().isNullOrEmpty()
        if (isFetchNeeded) {
            logHidInfo("getHidInvitationCode - Inside fetching")
            logHidInfo("checkExistingCredentialAlert - isHidAcsSpecificOrSkipCardCode: ${isHidAcsSpecificOrSkipCardCode()}")
            if (dbHelper?.isHidSubscriptionProperty() == true) {
                // The removed-credential snackbar appears only when the property has an HID
                // subscription, a card code exists and card code skipping applies. It also needs a
                // linked activity.
                if ((dataManager?.isHidCardCodeExist() == true) && isHidAcsSpecificOrSkipCardCode()) {
                    activityInstance?.showSnackBarMessage(
                        context.resources.getString(R.string.mka_hid_existing_credential_removed)
                    )
                }
            }
            // Set before the request, so a second call during the fetch returns at the state
            // check.
            hidState = "INVITATION_CODE_SETUP_PROGRESS"
            mutableInvitationCodeData.removeObserver(hidInvitationCodeDataObserver)
            mutableInvitationCodeData = hidRepository.getHidInvitationCode()
            // LiveData.observeForever must be called on the main thread. Each call detaches from
            // the previous LiveData and observes a new one, so stopHidProcess removes the only one.
            mutableInvitationCodeData.observeForever(hidInvitationCodeDataObserver)
            // Reaches the view only while a view model is linked. After removeMkaComponent the
            // null-safe call does nothing.
            hidViewModel?.observeOnHidState()
                ?.postValue("HID_INVITATION_CODE_SETUP_PROGRESS")
        }
    }

    /**
     * Observes changes in saving HID card information and handles the data update.
     */
    private val hidSaveCardCodeDataObserver =
        Observer<SaveHidCardCodeToAccessControlResponse?> { response ->
            response?.let {
                // Only a true success flag marks the card as saved, which makes later
                // saveHidCardCode calls return early. A null response is ignored.
                if (it.success == true) {
                    dataManager?.isHidCardSaved(true)
                    logHidInfo("hidSaveCardCodeDataObserver - Hid card saved at Access control")
                } else {
                    logHidInfo("hidSaveCardCodeDataObserver - Hid card not saved at Access control")
                }
            }
        }

    /**
     * Observes the HID invitation code and initiates setup if the code is valid.
     */
    private val hidInvitationCodeDataObserver =
        Observer<HidInvitationCodeResponse?> { result ->
            getMobileKeys()
            // getMobileKeys runs first whatever the result, which initializes the SDK if needed
            // before setupInvitationCode. A null result changes nothing else.
            if (result != null) {
                // Stores the token and the edge and cloud addresses before endpoint setup. A
                // success without hidData counts as a failure.
                if (result.success == true && result.hidData != null) {
                    dataManager?.saveHidInvitationCode(result.hidData?.token)
                    dataManager?.saveEdgeAddress(result.hidData?.edgeAddress?.edge)
                    dataManager?.saveCloudAddress(result.hidData?.edgeAddress?.cloud)
                    setupInvitationCode(result.hidData?.token)
                    logHidInfo("hidInvitationCodeDataObserver - Fetched code successfully")
                } else {
                    logHidInfo("hidInvitationCodeDataObserver - Failed to fetch code")
                    // Releasing the in-progress state lets getHidInvitationCode fetch again.
                    hidState = "IDEAL"
                    hidViewModel?.observeOnHidState()
                        ?.postValue("HID_INVITATION_CODE_SETUP_ERROR")
                }
            }
        }

    /**
     * Handles scheduled reset operations for the HID setup.
     */
    private val resetRunnableCode: Runnable = Runnable {
        // Runs on the main thread after the delay. The following getHidInvitationCode passes its
        // state check because hidState was just set to IDEAL.
        dataManager?.resetHidData()
        hidState = "IDEAL"
        getHidInvitationCode()
    }

    /**
     * Reset the setup process.
     */
    fun resetHidSetup() {
        if (dbHelper?.isHidSubscriptionOrPerpetual() != true) {
            return
        }
        // Resetting the attempt counter gives the new setup a full set of endpoint update retries.
        resetCredentialRequest()
        // Cancels any pending reset, so repeated calls leave only one scheduled.
        handler.removeCallbacks(resetRunnableCode)
        handler.postDelayed(
            resetRunnableCode, (if (hidState == "IDEAL" || hidState == "END_POINT_UPDATED") {
                3000L
            } else {
                0L
            })
        )
        // Set after scheduling so that the delay test above sees the earlier state.
        // getHidInvitationCode does not check for this value.
        hidState = "RESET_PROGRESS"
        hidViewModel?.observeOnHidState()
            ?.postValue("HID_RESETTING_PROGRESS")
    }

    /**
     * Saves a log entry in the access log, including the status, location, and type of access.
     */
    fun saveAccessLog(isSuccess: Boolean, reader: OrigoReader?, accessLogType: Int) {
        val accessLogRequest = AccessLogRequest()
        // platformType is fixed, and accessType is whatever type code the caller passes.
        accessLogRequest.platformType = 2
        accessLogRequest.status = isSuccess
        accessLogRequest.accessType = accessLogType
        // Reader details come from the reader's aamsRef. With no reader, as for card emulation
        // sessions, or no aamsRef, the request has no readerInfo.
        reader?.aamsRef?.let {
            val readerInfo = AccessLogRequest.ReaderInfo()
            readerInfo.readerId = it.address()
            readerInfo.readerName = it.name
            accessLogRequest.readerInfo = readerInfo
        }
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    /**
     * Requests saving the HID card code at the access control.
     */
    fun saveHidCardCode() {
        if (dbHelper?.isHidSubscriptionOrPerpetual() != true) return
        val dataManager = dataManager
        // Nothing is sent when dataManager is null, the card is already saved, no endpoint is set
        // up yet, or card code skipping applies to this property.
        if (dataManager == null || dataManager.isHidCardSaved() || !dataManager.isHidEndPointSetup() || isHidAcsSpecificOrSkipCardCode()) {
            return
        }
        logHidInfo("saveHidCardCode")
        // Each call replaces the tracked LiveData, and stopHidProcess detaches the observer only
        // from the latest one.
        mutableHidSaveCardData = hidRepository.saveHidCardCode()
        mutableHidSaveCardData.observeForever(hidSaveCardCodeDataObserver)
    }

    /**
     * Sets up the endpoint with the invitation code.
     */
    fun setupInvitationCode(invitationCode: String?) {
        // Sets up the SDK before the endpoint call. The state is set even if the SDK turns out to
        // be uninitialized and the method returns.
        initializeOrigoSdk()
        hidState = "END_POINT_SETUP_PROGRESS"
        try {
            logHidInfo("setupInvitationCode - Setting up endpoint")
            // Only an explicit false returns. A null factory falls through to the null-safe facade
            // call.
            if (origoMobileKeysFactory?.isInitialized == false) return
            // The result goes to origoMobileKeysEndPointSetupCallback, not to this helper's own
            // completion handler.
            mobileKeysApiFacade?.mobileKeys?.endpointSetup(
                origoMobileKeysEndPointSetupCallback,
                invitationCode
            )
        } catch (e: Exception) {
            logHidInfo("setupInvitationCode - Exception in Setting up endpoint, errMsg: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Receives the result of the endpoint setup.
     */
    private val origoMobileKeysEndPointSetupCallback = object : OrigoMobileKeysProgressCallback {
        // Delegate for the completion step. Its effect is read through hidState right after it
        // returns.
        private val endPointSetupCallback = HidHelperOrigoMobileKeysEndPointSetupCallback(this@HidHelper)

        // A successful endpoint setup is recorded, for an active account only, by
        // HidHelperOrigoMobileKeysEndPointSetupCallback; a recorded one goes on to
        // getOfflineCredential, not to this helper's own completion handler. Failures and progress
        // events are passed on to the helper.
        override fun handleMobileKeysTransactionCompleted() {
            endPointSetupCallback.handleMobileKeysTransactionCompleted()
            // getOfflineCredential runs only if hidState reads END_POINT_SETUP once the delegate
            // has returned. With END_POINT_SETUP_PROGRESS still set, it does not.
            if (hidState == "END_POINT_SETUP") getOfflineCredential()
        }

        override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?) {
            // Setup failures go to the same handler as update failures, so an invalid invitation
            // code clears the stored HID data there.
            this@HidHelper.handleMobileKeysTransactionFailed(origoMobileKeysException)
        }

        override fun handleMobileKeysTransactionProgress(origoProgressEvent: OrigoProgressEvent?) {
            this@HidHelper.handleMobileKeysTransactionProgress(origoProgressEvent)
        }
    }

    /**
     * Facade that passes the mobile keys requests on to this helper.
     */
    private val origoKeysApiFacadeCallBack = object : OrigoKeysApiFacade {
        override fun onStartUpComplete() {
        }

        override fun onEndpointSetUpComplete() {
        }

        override fun endpointNotPersonalized() {
        }

        // Reports completion from the stored flag, not from the SDK.
        override fun isEndpointSetUpComplete(): Boolean {
            return dataManager?.isHidEndPointSetup() == true
        }

        override fun getMobileKeys(): OrigoMobileKeys? {
            // These getters return null until initializeOrigoSdk has linked mobileKeysApiFactory.
            return mobileKeysApiFactory?.getMobileKeys()
        }

        override fun getReaderConnectionController(): OrigoReaderConnectionController? {
            return mobileKeysApiFactory?.getReaderConnectionController()
        }

        override fun getOrigoScanConfiguration(): OrigoScanConfiguration? {
            return mobileKeysApiFactory?.getOrigoScanConfiguration()
        }
    }

    /**
     * Updates the endpoint if it is already set up.
     */
    fun updateEndpoint() {
        logHidInfo("updateEndpoint - Updating endpoint")
        // Only an active account with an HID subscription and an endpoint already set up is
        // updated, and a running update is not started twice.
        if (dataManager?.isActive() != true) return
        if (dbHelper?.isHidSubscriptionOrPerpetual() != true) return
        if (dataManager?.isHidEndPointSetup() == true && hidState != "END_POINT_UPDATE_PROGRESS") {
            initializeOrigoSdk()
            hidState = "END_POINT_UPDATE_PROGRESS"
            // Tries to send the card code along with the update. It has its own guards and may do
            // nothing.
            saveHidCardCode()
            try {
                // An uninitialized SDK sets END_POINT_SETUP, which lets a later call retry. The
                // attempt counter is not raised.
                if (origoMobileKeysFactory?.isInitialized == false) {
                    hidState = "END_POINT_SETUP"
                    return
                }
                // Counted before the call, so handleMobileKeysTransactionCompleted sees this
                // attempt. The result reaches this helper's override methods.
                endPointAttemptCounter++
                mobileKeysApiFacade?.mobileKeys?.endpointUpdate(this)
            } catch (e: Exception) {
                logHidInfo("updateEndpoint - Exception in update endpoint: ${e.message}")
                hidState = "END_POINT_SETUP"
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the mobile keys of the Origo SDK, initializing it first.
     */
    override fun getMobileKeys(): OrigoMobileKeys? {
        // Initializes on demand, which is cheap once setup has run. Returns null for an
        // uninitialized SDK or on any exception.
        return try {
            initializeOrigoSdk()
            if (origoMobileKeysFactory?.isInitialized == false) return null
            origoMobileKeysFactory?.mobileKeys
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the reader connection controller of the Origo SDK.
     */
    override fun getReaderConnectionController(): OrigoReaderConnectionController? {
        return try {
            initializeOrigoSdk()
            if (origoMobileKeysFactory?.isInitialized == false) return null
            // Same pattern as getMobileKeys, reading the SDK's reader connection controller.
            origoMobileKeysFactory?.origiReaderConnectionController
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the scan configuration of the reader connection controller.
     */
    override fun getOrigoScanConfiguration(): OrigoScanConfiguration? {
        return try {
            initializeOrigoSdk()
            if (origoMobileKeysFactory?.isInitialized == false) return null
            // Goes through getReaderConnectionController, so initializeOrigoSdk runs twice here,
            // and the second call returns at once.
            getReaderConnectionController()?.scanConfiguration
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Fetches all the HID keys the user has access to.
     */
    fun loadKeys(): List<OrigoMobileKey>? {
        return try {
            initializeOrigoSdk()
            if (origoMobileKeysFactory?.isInitialized == false) return null
            // Lists keys through the facade, so this is null until the facade is linked. Failures
            // are logged and give null.
            mobileKeysApiFacade?.mobileKeys?.listMobileKeys()
        } catch (e: Exception) {
            logHidInfo("loadKeys - Failed to list keys, errMsg: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * Called after a successful transaction to update the state of the HID keys.
     */
    override fun handleMobileKeysTransactionCompleted() {
        logHidInfo("handleMobileKeysTransactionCompleted")
        // With an inactive account or no endpoint, nothing is loaded or scanned.
        if (dataManager?.isActive() != true || dataManager?.isHidEndPointSetup() != true) {
            // Only the update's own state is released; a reset or revoke started meanwhile keeps its state.
            if (hidState == "END_POINT_UPDATE_PROGRESS") hidState = "IDEAL"
            return
        }
        try {
            // Marks the update done before loading, so updateEndpoint can run again from
            // getOfflineCredential.
            hidState = "END_POINT_UPDATED"
            val keys = loadKeys()
            // Retry loop. With no keys, getOfflineCredential runs after endPointFetchDelay and, if
            // still empty, calls updateEndpoint, which raises the counter. With retryAttempt 5,
            // completions 1 to 5 retry, and the sixth posts the empty or null list instead.
            if (isNullOrEmpty(keys) && endPointAttemptCounter <= retryAttempt) {
                Handler(Looper.getMainLooper()).postDelayed({
                    getOfflineCredential()
                }, endPointFetchDelay)
            } else {
                hidViewModel?.observeOnHidKeysList()
                    ?.postValue(keys)
            }
            // Scanning starts whether or not keys arrived. startScanning repeats its own checks.
            startScanning()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called when a mobile keys transaction encounters an error.
     */
    override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?) {
        val errorCode = origoMobileKeysException?.errorCode
        val errorMsg = origoMobileKeysException?.message
        logHidInfo("handleMobileKeysTransactionFailed - errCode: $errorCode, errMsg $errorMsg")
        // These two codes clear the stored HID data and return the state to IDEAL, so
        // getHidInvitationCode is no longer blocked. Any other error keeps the data and sets
        // END_POINT_SETUP, so updateEndpoint can be tried again.
        if (errorCode == OrigoMobileKeysApiErrorCode.INVALID_INVITATION_CODE || errorCode == OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP) {
            dataManager?.resetHidData()
            hidState = "IDEAL"
            hidViewModel?.observeOnHidState()
                ?.postValue("HID_END_POINT_SETUP_ERROR")
        } else {
            hidState = "END_POINT_SETUP"
            hidViewModel?.observeOnHidState()
                ?.postValue("HID_END_POINT_UPDATE_ERROR")
        }
        origoMobileKeysException?.printStackTrace()
    }

    /**
     * Called to communicate any progress updates during a mobile keys transaction.
     */
    override fun handleMobileKeysTransactionProgress(origoProgressEvent: OrigoProgressEvent?) {
        logHidInfo("handleMobileKeysTransactionProgress - origoProgressEvent ${origoProgressEvent?.progressType()}")
    }

    /**
     * Checks if any specific conditions require HID card code handling (e.g., skip card code).
     */
    fun isHidAcsSpecificOrSkipCardCode(): Boolean {
        // Reads the property settings once per flag. A null dbHelper or missing setting makes a
        // flag null, which counts as not enabled.
        val IsAmagProperty = dbHelper?.getValidateSettingPropertyData()?.amagProperty?.isEnabled
        val IsS2Property = dbHelper?.getValidateSettingPropertyData()?.s2Property?.isEnabled
        val IsMaxxessPortal =
            dbHelper?.getValidateSettingPropertyData()?.maxxessProperty?.isEnabled
        val IsDataWatchProperty =
            dbHelper?.getValidateSettingPropertyData()?.dataWatchProperty?.isEnabled
        val IsCCUreProperty =
            dbHelper?.getValidateSettingPropertyData()?.ccureProperty?.isEnabled
        val isHidSubscriptionProperty =
            dbHelper?.getValidateSettingPropertyData()?.hidSubscription?.skipCardCode
        logHidInfo(
            "isHidAcsSpecificOrSkipCardCode - amagProperty.isEnabled: $IsAmagProperty, s2Property.isEnabled: $IsS2Property, " +
                    "maxxessProperty.isEnabled: $IsMaxxessPortal, dataWatchProperty.isEnabled: $IsDataWatchProperty, " +
                    "ccureProperty.isEnabled: $IsCCUreProperty, skipCardCode: $isHidSubscriptionProperty"
        )

        // True only when at least one of the five access control flags is enabled and skipCardCode
        // is true. Amag enabled with skipCardCode false gives false, and skipCardCode true with
        // none enabled also gives false.
        return when {
            // Check if any specific property is enabled, and if the card code skipping is also enabled.
            (IsAmagProperty == true || IsS2Property == true || IsMaxxessPortal == true || IsDataWatchProperty == true || IsCCUreProperty == true) -> isHidSubscriptionProperty == true
            // Default case: card code skipping is not needed for other conditions.
            else -> false
        }

    }

    /**
     * Logs diagnostic information specifically related to the HID setup status.
     */
    fun logHidInformation(dbHelper: DBHelper?, dataManager: DataManager?) {
        // Uses the passed-in helpers rather than the stored ones, so it can log before
        // initDataHelper has run.
        val isHidProperty = dbHelper?.isHidSubscriptionOrPerpetual()
        val isLoggedInUser = dataManager?.isActive()
        val isHidEndPointSetup = dataManager?.isHidEndPointSetup()
        val isOrigoMobileKeysFactoryInitialized = origoMobileKeysFactory?.isInitialized == true
        Timber.d(
            "HidHelper - logHidInformation - isHidProperty: $isHidProperty, IsLoggedInUser: $isLoggedInUser, " +
                    " isHidEndPointSetup(): $isHidEndPointSetup, origoMobileKeysFactory?.isInitialized: $isOrigoMobileKeysFactoryInitialized"
        )
    }

    /**
     * Loads the stored mobile keys and updates the endpoint when none are found.
     */
    fun getOfflineCredential() {
        logHidInfo("getOfflineCredential - Fetch the mobile keys")
        // Set before loadKeys, so the state is END_POINT_UPDATED even when no keys come back. That
        // lets updateEndpoint pass its in-progress check.
        hidState = "END_POINT_UPDATED"
        val keys = loadKeys()
        logHidInfo("getOfflineCredential - keys: $keys")
        // With no keys yet, setup success is posted and an endpoint update is requested. Otherwise
        // the keys go to the view model.
        if (isNullOrEmpty(keys)) {
            hidViewModel?.observeOnHidState()
                ?.postValue("HID_END_POINT_SETUP_SUCCESS")
            updateEndpoint()
        } else {
            hidViewModel?.observeOnHidKeysList()
                ?.postValue(keys)
        }
        startScanning()
    }

    /**
     * Starts watching for readers in range once the endpoint is set up.
     */
    fun startAutoMonitoring() = startScanning()

    /**
     * Initiates the scanning process for HID credentials, allowing the system to detect and read credentials.
     */
    fun startScanning() {
        logHidInfo("startScanning - invoked")
        initializeOrigoSdk()
        try {
            // Needs an HID subscription, an endpoint set up, location and Bluetooth permission,
            // and an initialized SDK. Otherwise the method returns quietly and isHidScanning keeps
            // its value.
            if (dbHelper?.isHidSubscriptionOrPerpetual() == true && dataManager?.isHidEndPointSetup() == true && IntegrationHelper.getInstance(
                    context
                ).hasLocationBluetoothPermission()
            ) {
                if (origoMobileKeysFactory?.isInitialized != true) return
                logHidInfo("startScanning - starting the scan process")
                // Performance scan mode and low RSSI sensitivity are applied through the facade,
                // so they are skipped while the facade is not linked.
                mobileKeysApiFacade?.origoScanConfiguration?.aamsRef?.setScanMode(ScanMode.OPTIMIZE_PERFORMANCE)
                mobileKeysApiFacade?.origoScanConfiguration?.aamsRef?.setRssiSensitivity(RssiSensitivity.LOW)

                val nfcAdapter = nfcManager?.defaultAdapter
                // Card emulation is enabled only when setupScanConfig obtained an NFC manager
                // whose default adapter is on. Bluetooth scanning starts either way.
                if (nfcAdapter != null && nfcAdapter.isEnabled) {
                    logHidInfo("startScanning - Start scanning HID with NFC")
                    origoMobileKeysFactory?.origiReaderConnectionController?.enableHce()
                }
                val notification = UnlockNotification.create(context)
                origoMobileKeysFactory?.origiReaderConnectionController?.startForegroundScanning(
                    notification
                )

                // This value is only logged.
                val isEnabled = mobileKeysApiFacade?.origoScanConfiguration?.aamsRef?.allowBackgroundScanning()
                logHidInfo("startScanning - isBackground Scanning allowed: $isEnabled")
                isHidScanning = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logHidInfo("startScanning - Exception in start Scanning process, errMsg: ${e.message}")
        }
    }

    /**
     * Clears the view model and activity links and resets the endpoint attempts.
     */
    fun removeMkaComponent() {
        // Drops the view model and activity so this long-lived helper no longer holds them. Later
        // posts then do nothing through the null-safe calls.
        updateHidViewModel(null)
        activityInstance = null
        resetCredentialRequest()
    }

    /**
     * Stops the ongoing HID-related processes.
     */
    fun stopHidProcess() {
        // Clears the state first so that later fetches or updates are not blocked. Observers are
        // detached from the current LiveData instances, and the attempt counter is reset.
        hidState = "IDEAL"
        stopScanning()
        mutableInvitationCodeData.removeObserver(hidInvitationCodeDataObserver)
        mutableHidSaveCardData.removeObserver(hidSaveCardCodeDataObserver)
        resetCredentialRequest()
    }

    /**
     * Stops the scanning process for HID credentials.
     */
    fun stopScanning() {
        try {
            logHidInfo("stopScanning - invoked")
            // Initializes the SDK even in order to stop. With no endpoint or an uninitialized SDK
            // it returns without changing isHidScanning.
            initializeOrigoSdk()
            if (dataManager?.isHidEndPointSetup() != true) return
            if (origoMobileKeysFactory?.isInitialized != true) return
            isHidScanning = false
            logHidInfo("stopScanning - stopping the HID scanning")
            // Stops Bluetooth scanning, then card emulation.
            origoMobileKeysFactory?.origiReaderConnectionController?.stopScanning()
            origoMobileKeysFactory?.origiReaderConnectionController?.disableHce()
        } catch (e: Exception) {
            e.printStackTrace()
            logHidInfo("stopScanning - Exception in stop Scanning process, errMsg: ${e.message}")
        }

    }

    /**
     * Unregisters the HID endpoint.
     */
    fun unregisterHid(
        isRegistered: Boolean = true, unregisterCallBack: UnregisterCallBack? = null
    ) {
        // With isRegistered false nothing happens, and the callback is never called.
        if (isRegistered) {
            logHidInfo("unregisterHid ***1***")
            initializeOrigoSdk()
            logHidInfo("unregisterHid ***2***")
            if (origoMobileKeysFactory?.isInitialized == false) return
            logHidInfo("unregisterHid ***3***")
            try {
                // Uses the keys cached in setupScanConfig. When they are null, neither callback
                // method runs. Outcomes are passed to unregisterCallBack, if one was given.
                cachedMobileKeys?.unregisterEndpoint(object : OrigoMobileKeysProgressCallback {
                    override fun handleMobileKeysTransactionCompleted() {
                        logHidInfo("unregisterHid - handleMobileKeysTransactionCompleted, unregister Completed")
                        unregisterCallBack?.unregisterSuccessful()

                    }

                    override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?) {
                        val errorCode = origoMobileKeysException?.errorCode
                        val errorMsg = origoMobileKeysException?.message
                        logHidInfo("unregisterHid - handleMobileKeysTransactionFailed, $errorCode, errMsg: $errorMsg")
                        unregisterCallBack?.unregisterError(origoMobileKeysException?.message)
                    }

                    override fun handleMobileKeysTransactionProgress(origoProgressEvent: OrigoProgressEvent?) {
                        logHidInfo("unregisterHid - handleMobileKeysTransactionProgress, origoProgressEvent ${origoProgressEvent?.progressType()}")
                    }

                })
            } catch (e: Exception) {
                logHidInfo("unregisterHid - Exception in unregistering, errMsg: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Mobile access reset: the server revokes the resident's HID credential; then the endpoint is
     * unregistered and the stored HID data cleared, so the next visit sets HID up again.
     */
    fun revokeHidKey() {
        logHidInfo("revokeHidKey - invoked")
        // Stops scanning and detaches observers, then holds RESET_PROGRESS until the server
        // answers.
        if (dbHelper?.isHidSubscriptionOrPerpetual() != true) return
        stopHidProcess()
        hidState = "RESET_PROGRESS"
        val revokeData = hidRepository.revokeHidKey()
        // One-shot observer: it removes itself on the first value, so nothing else needs to detach
        // it.
        revokeData.observeForever(object : Observer<HidInvitationCodeResponse> {
            override fun onChanged(value: HidInvitationCodeResponse) {
                revokeData.removeObserver(this)
                hidState = "IDEAL"
                if (value.success == true) {
                    // The endpoint flag is read before resetHidData runs, so unregistering follows
                    // the stored state at that moment.
                    unregisterHid(dataManager?.isHidEndPointSetup() == true)
                    dataManager?.resetHidData()
                    hidViewModel?.observeOnHidState()?.postValue("HID_REVOKE_SUCCESS")
                } else {
                    logHidInfo("revokeHidKey - failed, err: ${value.err}")
                    hidViewModel?.observeOnHidState()?.postValue("HID_REVOKE_ERROR")
                }
            }
        })
    }

    /**
     * Stores the activity used to show messages to the user.
     */
    fun updateActivityLink(activity: BaseActivity) {
        activityInstance = activity
    }

    /**
     * Updates the HidViewModel variable
     */
    fun updateHidViewModel(hidViewModel: HidViewModel?) {
        this.hidViewModel = hidViewModel
    }

    /**
     * Resets the counter of endpoint update attempts.
     */
    fun resetCredentialRequest() {
        // Called on reset, stop and component removal, giving the next update sequence the full
        // retryAttempt budget.
        endPointAttemptCounter = 0
    }

}
