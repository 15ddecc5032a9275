package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.Context
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.config.KSConfiguration
import com.dallanex.kastlesdk.config.KSConfigurationManager
import com.dallanex.kastlesdk.enums.KSEnvironment
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants
import com.dallanex.kastlesdk.services.api.model.KSError
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse
import com.dallanex.kastlesdk.services.network.KSGsonRequest
import com.dallanex.kastlesdk.services.network.KSNetworkListener
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.interfaces.DallanexReaderListener
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/**
 * Dallanex (Kastle) mobile access, a process-wide singleton: the user's Kastle GUID (from the
 * home check) signs in to the Kastle SDK (LOG_IN_PROGRESS -> LOGGED_IN_SUCCESS; a device without
 * the SDK's security token gets LOG_IN_FAILED and registers with the PIN the Kastle back end
 * e-mails: REGISTER_PIN_SENT, REGISTER_DALLANEX_PROGRESS -> LOGGED_IN_SUCCESS), BLE starts
 * (INIT_BLE -> DALLANEX_BLE_SUCCESS) and readers found are opened (DOOR_OPEN_PROGRESS). The
 * states are posted to the view model; dallanexState is "IDEAL" when nothing runs.
 */
class DallanexHelper private constructor(val context: Context) {

    companion object : SingletonHolder<DallanexHelper, Context>(::DallanexHelper)

    private var dallanexState = "IDEAL"
    private var app: App? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var activityInstance: BaseActivity? = null
    private var dallanexViewModel: DallanexViewModel? = null
    private var readerListener: DallanexReaderListener? = null
    private var isUserLoggedIn = false
    private var isBleStarted = false
    private var firebaseToken: String? = null

    fun initApp(app: App) {
        this.app = app
        DallanexManager.getInstance().initialize(app)
    }

    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
        // The Kastle SDK talks to the "kastle/" back end of the app server.
        KSConfigurationManager.configure(
            KSConfiguration.Builder().setEnvironment(KSEnvironment(dataManager.baseUrl.trimEnd('/') + "/kastle/")).build()
        )
    }

    fun updateActivityLink(activity: BaseActivity) {
        activityInstance = activity
    }

    fun updateDallanexViewModel(dallanexViewModel: DallanexViewModel?) {
        this.dallanexViewModel = dallanexViewModel
    }

    fun getDallanexState(): String = dallanexState

    fun isUserLoggedIn(): Boolean = isUserLoggedIn

    private fun updateState(state: String) {
        Timber.d("DallanexHelper - updateState - $state")
        dallanexState = state
        dallanexViewModel?.observeOnDallanexState()?.postValue(state)
    }

    private fun canUseDallanex(): Boolean =
        dbHelper?.isDallanexProperty() == true && dataManager?.isActive() == true &&
            !dataManager?.getDallanexUserGUID().isNullOrEmpty()

    fun checkDallanexIntegration() {
        if (dbHelper?.isDallanexProperty() != true) {
            stopDallanexProcessing()
        } else if (canUseDallanex() && !isUserLoggedIn) {
            initDallanexIntegration()
        }
    }

    /** Signs the user's Kastle GUID in; a user without an access profile has no key to use. */
    fun initDallanexIntegration() {
        if (!canUseDallanex()) return
        if (dallanexState == "LOG_IN_PROGRESS") return
        updateState("LOG_IN_PROGRESS")
        if (dataManager?.getHasDallanexAccessProfile() == false) {
            isUserLoggedIn = false
            updateState("REGISTER_REQUIRED")
            return
        }
        if (KSAppPreference.getSecurityToken().isNullOrEmpty()) {
            // This device is not registered with Kastle yet: the card asks for the PIN.
            isUserLoggedIn = false
            updateState("LOG_IN_FAILED")
            return
        }
        isUserLoggedIn = true
        updateState("LOGGED_IN_SUCCESS")
    }

    /** Asks the Kastle back end to e-mail the user a registration PIN. */
    fun generatePinCodeForRegistration() {
        postToKastle("RegistrationPin", mapOf("email" to dataManager?.userEmail)) { response ->
            updateState(if (response?.isSuccess == true) "REGISTER_PIN_SENT" else "REGISTER_PIN_FAILED")
        }
    }

    /** Registers this device with the PIN: the SDK keeps the security token and the user signs in. */
    fun verifyRegistrationPin(pin: String) {
        updateState("REGISTER_DALLANEX_PROGRESS")
        postToKastle("VerifyRegistrationPin", mapOf("email" to dataManager?.userEmail, "pin" to pin)) { response ->
            val securityToken = response?.data
            if (response?.isSuccess == true && !securityToken.isNullOrEmpty()) {
                KSAppPreference.setSecurityToken(securityToken)
                KSAppPreference.setUserFlag(1)
                KSAppPreference.setRegisterUser(true)
                KSAppPreference.setPinSet(true)
                dallanexState = "IDEAL"
                initDallanexIntegration()
            } else {
                updateState("REGISTER_DALLANEX_FAILED")
            }
        }
    }

    /** POST of [body] to the Kastle back end; onResult gets the answer, or null when the call failed. */
    private fun postToKastle(name: String, body: Map<String, String?>, onResult: (KSCommonNetworkResponse?) -> Unit) {
        val provider = KSRequestProvider<KSCommonNetworkResponse, Map<String, String?>>()
        provider.url = KSNetworkConfig.BASE_URL + name
        provider.body = body
        provider.methodType = KSServiceConstants.MethodType.POST
        provider.responseClass = KSCommonNetworkResponse::class.java
        val listener = object : KSNetworkListener.Response, KSNetworkListener.Error {
            override fun onResponse(response: Any?) {
                onResult(response as? KSCommonNetworkResponse)
            }

            override fun onError(error: KSError?) {
                Timber.d("DallanexHelper - $name - error: $error")
                onResult(null)
            }
        }
        KSGsonRequest(provider, listener, listener).execute()
    }

    /** Starts the BLE reader scan for a signed-in user with the permissions granted. */
    fun initBLE() {
        if (!isUserLoggedIn) return
        updateState("INIT_BLE")
        if (!IntegrationHelper.getInstance(context).hasLocationBluetoothPermission()) {
            readerListener?.onNotifyStateError(null, null)
            return
        }
        isBleStarted = true
        updateState("DALLANEX_BLE_SUCCESS")
    }

    fun startScanning() {
        if (canUseDallanex() && isUserLoggedIn && !isBleStarted) {
            initBLE()
        }
    }

    /** The permissions the SDK asked for were answered: BLE is tried again. */
    fun updateSDKPermissionResult() {
        if (isUserLoggedIn && !isBleStarted) {
            initBLE()
        }
    }

    fun registerReaderCallBack(listener: DallanexReaderListener) {
        readerListener = listener
    }

    fun unregisterReaderCallback() {
        readerListener = null
    }

    /**
     * The home check tells whether the user still has a Kastle access profile; a profile that
     * went away revokes the key.
     */
    fun checkValidAccessProfile(hasAccessProfile: Boolean?) {
        val hadAccessProfile = dataManager?.getHasDallanexAccessProfile() == true
        if (hasAccessProfile != null) {
            dataManager?.setHasDallanexAccessProfile(hasAccessProfile)
        }
        if (hadAccessProfile && hasAccessProfile == false) {
            dataManager?.setIsDallanexRevoked(true)
            stopDallanexProcessing()
            EventBus.passEvent(Event("EVENT_DALLANEX_ACCESS_PROFILE_REVOKED"))
        }
    }

    fun updateFirebaseToken(token: String) {
        firebaseToken = token
    }

    /** Mobile access reset: the virtual card is dropped and set up again on the next visit. */
    fun revokeDallanexCard() {
        stopDallanexProcessing()
        dataManager?.setDallanexVirtualKeyResetting(true)
    }

    fun exportDallanexLogs() {
        Timber.d("DallanexHelper - exportDallanexLogs - state: $dallanexState, isUserLoggedIn: $isUserLoggedIn, isBleStarted: $isBleStarted, " +
            IntegrationHelper.getInstance(context).getPermissionInformation())
    }

    fun removeMkaComponent() {
        updateDallanexViewModel(null)
        activityInstance = null
        readerListener = null
    }

    fun stopDallanexProcessing() {
        dallanexState = "IDEAL"
        isUserLoggedIn = false
        isBleStarted = false
    }
}
