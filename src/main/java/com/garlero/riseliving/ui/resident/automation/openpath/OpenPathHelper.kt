/*
 * Drives the access SDK setup for the process: registration and mobile token fetch through
 * OpenPathRepository, then SDK provisioning, then starting the user session. LiveData observers
 * and the SDK callbacks on this event handler move each step forward. Progress lives in the string
 * openPathState, which blocks re-entry, picks branches and is mirrored to any attached
 * OpenPathViewModel. Flags stored in DataManager (token, registration, provision, user id) choose
 * the branch after a restart, and SDK responses are also kept in a Realm row for feedback.
 * initDataHelper has to run first, since most guards read dbHelper or dataManager.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.norvevik.mobileaccesscore.OpenpathAudioDeviceStatus
import com.norvevik.mobileaccesscore.OpenpathAuthorizationStatus
import com.norvevik.mobileaccesscore.OpenpathBluetoothStatus
import com.norvevik.mobileaccesscore.OpenpathCamera
import com.norvevik.mobileaccesscore.OpenpathItem
import com.norvevik.mobileaccesscore.OpenpathItemState
import com.norvevik.mobileaccesscore.OpenpathLocationStatus
import com.norvevik.mobileaccesscore.OpenpathLockdownPlan
import com.norvevik.mobileaccesscore.OpenpathMobileAccessCore
import com.norvevik.mobileaccesscore.OpenpathNotificationStatus
import com.norvevik.mobileaccesscore.OpenpathOrderingItem
import com.norvevik.mobileaccesscore.OpenpathProvisionResponse
import com.norvevik.mobileaccesscore.OpenpathRequestResponse
import com.norvevik.mobileaccesscore.OpenpathResponse
import com.norvevik.mobileaccesscore.OpenpathSoundStatus
import com.norvevik.mobileaccesscore.OpenpathSwitchUserResponse
import com.norvevik.mobileaccesscore.OpenpathSyncUserResponse
import com.norvevik.mobileaccesscore.OpenpathUnprovisionResponse
import com.norvevik.mobileaccesscore.OpenpathUserSettings
import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.openpath.model.OpenPathData
import com.garlero.riseliving.ui.resident.automation.openpath.repository.OpenPathRepository
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder

import io.realm.Realm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import timber.log.Timber

/**
 * Named SDK error codes; onSwitchUserResponse compares against the same values written as
 * literals.
 */
const val OPEN_PATH_USER_ALREADY_SET = "4-101"
const val OPEN_PATH_PROVISION_ERROR = "2-101"

/**
 * Implements the SDK's event handler, so each override below is a callback the SDK makes once
 * initializeOpenPath has registered this object.
 */
class OpenPathHelper private constructor(val context: Context) : OpenpathMobileAccessCore.OpenpathEventHandler {

    /**
     * Set true by any switch-user response, success or failure, and false by onInit and
     * clearOpenPathData. While it is true, the start runnable does not call switchUser again.
     */
    private var isServiceStarted: Boolean = false
    /**
     * Passed unchanged as the timeout argument of every SDK unlock call made by openDoorLock.
     */
    private var unlockTimeout: Int = 8000
    var dataManager: DataManager? = null
    private var dbHelper: DBHelper? = null
    var openPathViewModel: OpenPathViewModel? = null
    /**
     * Busy flag for the setup chain. It is set when registration, token fetch, provisioning or a
     * start begins. It is cleared by their failures, by switch-user responses and by
     * callUnProvision. resetOpenPathSetup refuses to run while it is true.
     */
    var isResetInProgress: Boolean = false
    /**
     * Holds one of the OpenPathState values, but the helper writes and compares string literals,
     * so each literal must stay equal to its constant.
     */
    var openPathState: String = "IDEAL"
    /**
     * The door list handed out by getOpenPathDoorList; it is refilled only while a view model is
     * attached.
     */
    private var openPathItemList: ArrayList<OpenpathItem> = ArrayList()
    /**
     * Every door last reported by the SDK, kept even with no view model attached; onItemsUpdated
     * merges into it and sendLockFeedback serialises it.
     */
    private var openPathItemCacheList: ArrayList<OpenpathItem> = ArrayList()
    /**
     * Each request reassigns this to a fresh LiveData from the repository, so removeObserver in
     * clearOpenPathData reaches only the latest one.
     */
    var mutableAddUserResponseLiveData = MutableLiveData<AddOpenPathUserResponse>()
    var mutableMobileAccessTokenResponseLiveData = MutableLiveData<AddOpenPathUserResponse>()
    /**
     * Opal from the last successful provision, used only in logs; SDK calls read the opal from
     * OpenpathMobileAccessCore instead.
     */
    private var userOpal: String? = null
    private var accessLogRepository: AccessLogRepositoryImpl = AccessLogRepositoryImpl()
    private var openPathRepository: OpenPathRepository = OpenPathRepository()
    /**
     * Both handlers post to the main thread, so the delayed start and reset runnables run there,
     * in the same thread as the LiveData observers.
     */
    private var openPathStartHandler: Handler = Handler(Looper.getMainLooper())
    private var resetHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Used for snack bars and authorization requests; every use is null-safe, so callbacks after
     * removeMkaComponent show nothing.
     */
    var activityInstance : BaseActivity? = null


    /**
     * Must run before the other methods: while dbHelper is null, every isOpenPathProperty() ==
     * true check fails, and registration, token fetch, restart and reset do nothing.
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun checkOpenPathIntegration() {
        // Only an explicit false counts, so a null dbHelper skips the check. A property that no
        // longer uses the integration but is still provisioned gets unprovisioned.
        if (dbHelper?.isOpenPathProperty() == false) {
            if (dataManager?.isOpenPathProvisionSet == true) {
                callUnProvision()
            }
        }
    }

    // After registration, the token that comes with it is stored and provisioning starts
    // (the handling once in ObserverHandler's case 3).
    val registerUserDataObserver = object : Observer<AddOpenPathUserResponse?> {
        override fun onChanged(value: AddOpenPathUserResponse?) {
            val response = value
            logOpenPathInfo("registerUserDataObserver - response: $response")
            // A null value returns before removeObserver, so the observer stays attached and
            // handles the next value instead.
            response ?: return
            if (!response.openPathData?.token.isNullOrEmpty()) {
                dataManager?.openPathUserRegister = true
                dataManager?.openPathMobileAccessToken = response.openPathData?.token
                dataManager?.openPathTokenCreatedTime =
                    BaseUtil.currentTimeInMilliSecond
                openPathState = "REGISTER_SUCCESS"
                openPathViewModel?.observeOnOpenPathState()
                    ?.postValue("REGISTER_SUCCESS")
                // The token was just stored, so callProvision goes on to provision unless the
                // state is already PROVISION_SUCCESS.
                callProvision()
            } else {
                isResetInProgress = false
                if (response.msg != null) {
                    activityInstance?.showSnackBarMessage(response.msg!!)
                }
                openPathState = "IDEAL"
                openPathViewModel?.observeOnOpenPathState()
                    ?.postValue("REGISTER_FAILED")
            }
            // Removing itself after one handled response stops later values of this LiveData from
            // re-entering the chain.
            mutableAddUserResponseLiveData.removeObserver(this)
        }
    }

    // A new mobile access token is stored, then provisioning continues (the handling once in
    // NetworkBoundResourceLambda2's case 4).
    val openPathTokenDataObserver = object : Observer<AddOpenPathUserResponse?> {
        override fun onChanged(value: AddOpenPathUserResponse?) {
            val addOpenPathUserResponse = value
            addOpenPathUserResponse ?: return
            logOpenPathInfo("openPathTokenDataObserver - Token present: ${!addOpenPathUserResponse.openPathData?.token.isNullOrEmpty()}")
            val openPathData = addOpenPathUserResponse.openPathData
            if (!openPathData?.token.isNullOrEmpty()) {
                dataManager?.openPathMobileAccessToken = openPathData?.token
                dataManager?.openPathTokenCreatedTime = BaseUtil.getCurrentTimeInMilliSecond()
                openPathState = "MOBILE_TOKEN_SUCCESS"
                openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_SUCCESS")
                callProvision()
            } else {
                isResetInProgress = false
                addOpenPathUserResponse.msg?.let {
                    activityInstance?.showSnackBarMessage(it)
                }
                // The state falls back to REGISTER_SUCCESS while the UI is told
                // MOBILE_TOKEN_FAILED. The MOBILE_TOKEN_PROGRESS guard therefore no longer blocks
                // a later getOpenPathToken call.
                openPathState = "REGISTER_SUCCESS"
                openPathViewModel?.observeOnOpenPathState()?.
                postValue("MOBILE_TOKEN_FAILED")
            }
            mutableMobileAccessTokenResponseLiveData.removeObserver(this)
        }
    }

    /**
     * Both runnables are held as fields, so removeCallbacks can match the same instance that
     * postDelayed queued.
     */
    private val startOpenPathRunnableCode = Runnable {
        startOpenPathRunnableCode()
    }

    private val resetOpenPathRunnableCode = Runnable {
        resetOpenPathRunnableCode()
    }

    fun updateOpenPathModel(openPathViewModel: OpenPathViewModel?) {
        this.openPathViewModel = openPathViewModel
    }

    /**
     * Every SDK callback here, onInit included, depends on this init. An exception is printed and
     * swallowed, so the caller gets no failure signal and state stays as it was.
     */
    fun initializeOpenPath(application: Application?) {
        logOpenPathInfo("initializeOpenPath - application: $application")
        if (application != null) {
            try {
                OpenpathMobileAccessCore.getInstance().init(application, this)
                logOpenPathInfo("initializeOpenPath - After the SDK initialize")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Resets in-memory state and the provision flag but keeps the token, registration flag and
     * user id in DataManager. The revoke and provision-failure paths clear the token themselves.
     */
    fun clearOpenPathData() {
        dataManager?.openPathTokenCreatedTime = 0
        dataManager?.openPathProvision = false
        isServiceStarted = false
        userOpal = null
        openPathItemList.clear()
        openPathItemCacheList.clear()
        openPathState = "IDEAL"
        // The id is read here, though the row is deleted after this method has returned.
        val fieldValue = dataManager?.openPathUserId?.toString()
        CoroutineScope(Dispatchers.Main).launch {
            dbHelper?.let {
                try {
                    it.mRealm?.executeTransaction { realm ->
                        val results = realm.where(OpenPathData::class.java).equalTo("id", fieldValue).findAll()
                        results?.deleteAllFromRealm()
                    }
                } catch (e: Exception) {
                    Timber.d("Exception deleteCache " + e.message)
                }
            }
        }
        // Detaching both chain observers stops a response still in flight from restarting
        // provisioning after the clear.
        mutableAddUserResponseLiveData.removeObserver(this.registerUserDataObserver)
        mutableMobileAccessTokenResponseLiveData.removeObserver(this.openPathTokenDataObserver)
    }

    fun registerUser() {
        logOpenPathInfo("registerUser - invoked")
        // The REGISTER_PROGRESS check blocks a second request while one is pending.
        // isOpenPathUserRegistered must be explicitly false, so a null DataManager registers
        // nothing.
        if (dbHelper?.isOpenPathProperty() == true && openPathState != "REGISTER_PROGRESS") {
            if (dataManager?.isOpenPathUserRegistered == false) {
                logOpenPathInfo("registerUser - Inside registering")
                openPathState = "REGISTER_PROGRESS"
                isResetInProgress = true
                mutableAddUserResponseLiveData =
                    openPathRepository.registerUserOnOpenPath(dataManager?.endPointID)
                mutableAddUserResponseLiveData.observeForever(registerUserDataObserver)
                openPathViewModel?.observeOnOpenPathState()?.postValue("REGISTER_PROGRESS")
            }
        }
    }

    fun getOpenPathToken() {
        logOpenPathInfo("getOpenPathToken - invoked")
        // Only for an already registered user; a new user gets its first token from the
        // registration response instead.
        if (dbHelper?.isOpenPathProperty() == true && openPathState != "MOBILE_TOKEN_PROGRESS") {
            if (dataManager?.isOpenPathUserRegistered == true) {
                logOpenPathInfo("getOpenPathToken - Inside fetching")
                openPathState = "MOBILE_TOKEN_PROGRESS"
                isResetInProgress = true
                mutableMobileAccessTokenResponseLiveData = openPathRepository.getOpenPathToken(dataManager?.endPointID)
                mutableMobileAccessTokenResponseLiveData.observeForever(openPathTokenDataObserver)
                openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_PROGRESS")
            }
        }
    }

    fun callProvision() {
        logOpenPathInfo("callProvision - invoked")
        // Example: with no stored token, this goes to getOpenPathToken, whose observer stores one
        // and calls back here. With a token and state PROVISION_SUCCESS, the user is already
        // provisioned and only the session start runs.
        if(dataManager?.openPathMobileAccessToken.isNullOrEmpty()) {
            getOpenPathToken()
        }
        else {
            when (openPathState) {
                "PROVISION_SUCCESS" -> {
                    startOpenPath()
                }
                else -> {
                    isResetInProgress = true
                    openPathState = "PROVISION_PROCESSING"
                    openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                    try {
                        logOpenPathInfo("callProvision - Start")
                        // The launch starts the SDK only once provisioning is set; a first provisioning starts it here.
                        if (dataManager?.isOpenPathProvisionSet != true) initializeOpenPath(context.applicationContext as? Application)
                        // The outcome arrives asynchronously in onProvisionResponse; the catch
                        // covers only exceptions thrown by the call itself.
                        OpenpathMobileAccessCore.getInstance()
                            ?.provision("Rise", dataManager?.openPathMobileAccessToken)
                        logOpenPathInfo("callProvision - After method call")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isResetInProgress = false
                        openPathState = "PROVISION_FAILED"
                        openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                    }
                }
            }
        }
    }

    /**
     * The in-memory clear runs either way, but the SDK unprovision runs only for a user whose
     * provision flag was set.
     */
    fun callUnProvision() {
        logOpenPathInfo("callUnProvision - invoked")
        try {
            // Cancels a pending delayed start, so it cannot call switchUser after the data is
            // cleared.
            openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
            // Captured before clearOpenPathData resets the provision flag, so the SDK unprovision
            // below still runs for a provisioned user.
            val isSet = dataManager?.isOpenPathProvisionSet == true
            clearOpenPathData()
            if (isSet) {
                logOpenPathInfo("callUnProvision - calling unprovision")
                OpenpathMobileAccessCore.getInstance()?.unprovision(OpenpathMobileAccessCore.getInstance().userOpal)
            }
            isResetInProgress = false
            logOpenPathInfo("callUnProvision - After")
        } catch (e: Exception) {
            logOpenPathInfo("callUnProvision - Exception in unprovision, errMsg: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Checks neither connectivity nor provisioning itself; the delayed runnable decides from the
     * state at run time what to do.
     */
    fun startOpenPath() {
        try {
            logOpenPathInfo("startOpenPath - invoked")
            // Marked busy even when scanning is already in progress, so resetOpenPathSetup stays
            // blocked until a switch-user response clears the flag.
            isResetInProgress = true
            if (openPathState != "SCANNING_PROGRESS") {
                logOpenPathInfo("startOpenPath - starting the process")
                openPathState = "SCANNING_PROGRESS"
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
                // Removing first keeps at most one pending start in the queue.
                openPathStartHandler.postDelayed(startOpenPathRunnableCode, 1500L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun restartOpenPath() {
        try {
            logOpenPathInfo("restartOpenPath - invoked")
            // Acts only on a session that has already started, since onInit clears
            // isServiceStarted and startOpenPath handles the first start. Unlike startOpenPath, it
            // calls the SDK at once, with no delay, no connectivity check and no state posted to
            // the view model.
            if ((dbHelper?.isOpenPathProperty() == true &&
                        isServiceStarted && openPathState != "SCANNING_PROGRESS")
            ) {
                logOpenPathInfo("restartOpenPath - Starting")
                openPathState = "SCANNING_PROGRESS"
                OpenpathMobileAccessCore.getInstance()?.switchUser(OpenpathMobileAccessCore.getInstance().userOpal)
                OpenpathMobileAccessCore.getInstance()?.softRefresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun resetOpenPathSetup() {
        logOpenPathInfo("resetOpenPathSetup -  invoked")
        // Skipped while another step is busy or scanning is in progress; onInit and the start
        // runnable's RESET_PROGRESS branch both call it.
        if (!isResetInProgress && dbHelper?.isOpenPathProperty() == true && openPathState != "SCANNING_PROGRESS") {
            isResetInProgress = true
            // Read before clearOpenPathData resets the provision flag, because it chooses the
            // branch below.
            val isUserProvision = dataManager?.isOpenPathProvisionSet == true
            logOpenPathInfo("resetOpenPathSetup - Reset Start")

            clearOpenPathData()
            openPathState = "RESET_PROGRESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
            resetHandler.removeCallbacks(resetOpenPathRunnableCode)
            // A provisioned user is unprovisioned after 3000 ms, and onUnprovisionResponse, seeing
            // RESET_PROGRESS, then fetches a token. Without provisioning there is no SDK user to
            // remove, so the token fetch starts now.
            if (isUserProvision) {
                resetHandler.postDelayed(resetOpenPathRunnableCode, 3000L)
            }
            else {
                openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
                openPathState = "IDEAL"
                getOpenPathToken()
            }
            logOpenPathInfo("resetOpenPathSetup - Reset End Statement")
        }
    }

    /**
     * Mobile access reset of the OpenPath credential: the server revokes it, then the SDK user is
     * unprovisioned and the local OpenPath data (setup token, registration, user id) cleared, so
     * the next setup starts with a new registration.
     */
    fun revokeOpenPathCredential() {
        logOpenPathInfo("revokeOpenPathCredential - invoked")
        if (dbHelper?.isOpenPathProperty() != true) return
        openPathState = "RESET_PROGRESS"
        val revokeData = openPathRepository.revokeOpenPathCredential(dataManager?.endPointID)
        revokeData.observeForever(object : Observer<AddOpenPathUserResponse> {
            override fun onChanged(value: AddOpenPathUserResponse) {
                revokeData.removeObserver(this)
                // Only code 200 counts as revoked; any other code restores IDEAL and leaves the
                // stored token, registration and user id untouched.
                if (value.code == 200) {
                    // Unprovisions while the provision flag is still set, then clears the data.
                    callUnProvision()
                    dataManager?.openPathMobileAccessToken = null
                    dataManager?.openPathUserRegister = false
                    dataManager?.openPathUserId = null
                    // callUnProvision has already set openPathState to IDEAL through
                    // clearOpenPathData, so IDEAL is what gets posted, and onUnprovisionResponse
                    // does not fetch a new token.
                    openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                } else {
                    openPathState = "IDEAL"
                    logOpenPathInfo("revokeOpenPathCredential - failed, msg: ${value.msg}")
                }
            }
        })
    }

    fun updateActivityLink(activityInstance: BaseActivity?) {
        this.activityInstance = activityInstance
    }

    /**
     * Detaching the view model also stops openPathItemList from refilling on later door updates,
     * while the cache list keeps updating.
     */
    fun removeMkaComponent() {
        updateOpenPathModel(null)
        val tempList = ArrayList<OpenpathItem>()
        openPathItemList.clear()
        openPathItemList.addAll(tempList)
        activityInstance = null
    }

    /**
     * Runs 1500 ms after startOpenPath, on the main thread. The state is read again at that point,
     * so a provision, reset or failure that landed in the meantime takes precedence over the
     * start. When offline, it only logs; this branch posts no retry, so a later startOpenPath or
     * onInit has to start it again.
     */
    private fun startOpenPathRunnableCode() {
        logOpenPathInfo("startOpenPathRunnableCode - Start access - isConnected(1)/Error: ")
        if (BaseUtil.checkConnection(context)) {
            when (openPathState) {
                "PROVISION_FAILED" -> {
                    val msg = "Can't start access, call PROVISION_FAILED"
                    logOpenPathInfo("startOpenPathRunnableCode - Start access - isConnected(1)/Error: $msg")
                    openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
                    (activityInstance)?.showSnackBarMessage(context.resources?.getString(R.string.openpath_provision_failed).toString())
                }

                "PROVISION_PROCESSING" -> {
                    val msg = "Can't start access, you provision already processing"
                    logOpenPathInfo("startOpenPathRunnableCode - Start access - isConnected(1)/Error: $msg")
                    openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
                }

                "RESET_PROGRESS" -> {
                    val msg = "Can't start access, you called after remove UserInfo from our server, start after delete userOpal info in sdk"
                    logOpenPathInfo("startOpenPathRunnableCode - Start access - isConnected(1)/Error: $msg")
                    openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
                    resetOpenPathSetup()

                }

                else -> {
                    logOpenPathInfo("startOpenPathRunnableCode - Start access - isConnected(2)")
                    // Once any switch-user response has arrived, the session call is skipped until
                    // onInit or clearOpenPathData resets the flag.
                    if (!isServiceStarted) {
                        logOpenPathInfo("startOpenPathRunnableCode - Start access - isConnected(3) inside service is not start")
                        // switchUser with the SDK's current opal starts the session, and the
                        // result comes back in onSwitchUserResponse.
                        OpenpathMobileAccessCore.getInstance()
                            ?.switchUser(OpenpathMobileAccessCore.getInstance()?.userOpal)
                        OpenpathMobileAccessCore.getInstance()?.softRefresh()
                    } else {
                        logOpenPathInfo("startOpenPathRunnableCode - Start access - isConnected(4) inside service is already started")
                        openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
                    }
                }
            }
        } else {
            logOpenPathInfo("startOpenPathRunnableCode - Start access - isConnected Exception")
        }
    }

    /**
     * Offline, it re-posts itself every 3000 ms until a connection is seen, then asks the SDK to
     * unprovision its current user; the answer arrives in onUnprovisionResponse.
     */
    private fun resetOpenPathRunnableCode() {
        val isConnected = BaseUtil.checkConnection(context)
        if (isConnected) {
                logOpenPathInfo("resetOpenPathRunnableCode - inside")
                try {
                    resetHandler?.removeCallbacks(resetOpenPathRunnableCode)
                    OpenpathMobileAccessCore.getInstance()?.unprovision(OpenpathMobileAccessCore.getInstance().userOpal)
                } catch (e: java.lang.Exception) {
                    logOpenPathInfo("resetOpenPathRunnableCode - inside exception: ${e?.message}")
                }
        } else {
            resetHandler?.postDelayed(resetOpenPathRunnableCode, 3000)
        }
    }


    /**
     * Returns the field itself, so later refills change the list the caller holds.
     */
    fun getOpenPathDoorList(): ArrayList<OpenpathItem> {
        return openPathItemList
    }

    fun isOpenPathServiceStarted(): Boolean {
        return isServiceStarted
    }

    override fun onAudioDeviceStatusChanged(status: OpenpathAudioDeviceStatus?) {}

    override fun onBatteryOptimizationStatusChanged(isOptimized: Boolean) {}

    override fun onBluetoothError(openpathResponse: OpenpathResponse?) {
        val err = openpathResponse?.error
        val errBundle = openpathResponse?.error?.toBundle()
        logOpenPathInfo(
            "onBluetoothError - " +
                    "openpathResponse: ${openpathResponse}, err: ${err}, err bundle: ${errBundle}"
        )
    }

    override fun onBluetoothStatusChanged(bluetoothStatus: OpenpathBluetoothStatus?) {
        val isBluetoothOn = bluetoothStatus?.isBluetoothOn
        val isBluetoothRestarting = bluetoothStatus?.isBluetoothRestarting
        val hasBluetoothPermissions = bluetoothStatus?.hasBluetoothPermissions
        val bluetoothPermissionSetting = bluetoothStatus?.bluetoothPermissionSetting
        logOpenPathInfo(
            "onBluetoothStatusChanged - " +
                    "isBluetoothOn: ${isBluetoothOn}, isBluetoothRestarting: ${isBluetoothRestarting}, " +
                    "hasBluetoothPermissions: ${hasBluetoothPermissions}, " +
                    "bluetoothPermissionSetting: ${bluetoothPermissionSetting}"
        )

    }

    @Deprecated("Deprecated in Java")
    override fun onEvent(json: JSONObject?) {}

    override fun onFeedbackResponse(openpathResponse: OpenpathResponse?) {
        val err = openpathResponse?.error
        val errCode = openpathResponse?.error?.code
        val errMessage = openpathResponse?.error?.message
        val errLocalizedMessage = openpathResponse?.error?.localizedMessage
        val errExceptionLocalizedMessage = openpathResponse?.error?.exception?.localizedMessage
        logOpenPathInfo(
            "onFeedbackResponse - " +
                    "response: ${openpathResponse}, err: ${err}, errCode: ${errCode}, " +
                    "errMessage: ${errMessage}, errLocalizedMessage: ${errLocalizedMessage}, " +
                    "errExceptionLocalizedMessage: ${errExceptionLocalizedMessage}"
        )
    }

    /**
     * The SDK reports the end of init here, and the session counts as not started. A property
     * already provisioned resumes with startOpenPath if the SDK still holds a user opal. Otherwise
     * it resets, which unprovisions and then restarts the chain from a token fetch.
     */
    override fun onInit() {
        logOpenPathInfo("onInit - invoked")
        isServiceStarted = false
        if(dbHelper?.isOpenPathProperty() == true) {
            if (dataManager?.isOpenPathProvisionSet == true) {
                if (OpenpathMobileAccessCore.getInstance().userOpal != null) {
                    logOpenPathInfo("onInit - start OpenPath called")
                    startOpenPath()
                } else {
                    logOpenPathInfo("onInit - reset OpenPath setup called")
                    resetOpenPathSetup()
                }
            }
        }
    }

    override fun onInternetStatusChanged(isConnected: Boolean) {}

    override fun onItemStatesUpdated(openpathItemState: OpenpathItemState?) {
        logOpenPathInfo("onItemStatesUpdated - openpathItemState: ${openpathItemState}")
    }

    override fun onItemUnlockRequest(
        itemType: String?,
        itemId: Int,
        connectionType: String?
    ) {
        logOpenPathInfo(
            "onItemUnlockRequest - itemType: ${itemType}, " +
                    "itemId: ${itemId}, connectionType: ${connectionType}"
        )
    }

    override fun onItemsSet(
        doorList: ArrayList<OpenpathItem>?,
        openpathOrderingItemList: ArrayList<OpenpathOrderingItem>?,
        openpathCameraList: ArrayList<OpenpathCamera>?
    ) {
        logOpenPathInfo(
            "onItemsSet - openPathItemList exist: ${!doorList.isNullOrEmpty()}, doorList Size: ${doorList?.size}, " +
                    "openpathOrderingItemList exist: ${!openpathOrderingItemList.isNullOrEmpty()}, " +
                    "openpathOrderingItemList.size: ${openpathOrderingItemList?.size}, " +
                    "openpathCameraList exist: ${!openpathCameraList.isNullOrEmpty()}, " +
                    "openpathCameraList.size: ${openpathCameraList?.size}"
        )
        // A full item set replaces both lists outright.
        updateOpenPathDoorItemList(doorList)
    }

    override fun onItemsUpdated(doorList: ArrayList<OpenpathItem>?) {
        logOpenPathInfo(
            "onItemsUpdated - openPathItemList exist: ${!doorList.isNullOrEmpty()}, " +
                    "doorList Size: ${doorList?.size}"
        )
        // The SDK hands on only the items that changed: they take their places in the list held.
        updateOpenPathDoorItemList(doorList?.let { changed ->
            ArrayList(openPathItemCacheList).apply {
                // Works on a copy, since updateOpenPathDoorItemList clears the cache before adding
                // the merged result. Items match on type and id together. Example: cache [A/1,
                // B/2] and changed [B/2', C/3] give [A/1, B/2', C/3], which is then replaced and
                // sorted like a full set.
                changed.forEach { item ->
                    val index = indexOfFirst { it.type == item.type && it.id == item.id }
                    if (index >= 0) set(index, item) else add(item)
                }
            }
        })
    }

    private fun updateOpenPathDoorItemList(doorList: java.util.ArrayList<OpenpathItem>?) {
        // Only an explicit false stops the update, so a null DataManager lets items through; items
        // arriving while the provision flag is false are dropped.
        if (dataManager?.isOpenPathProvisionSet == false) return
        if (doorList != null) {
            openPathItemList.clear()
            openPathItemCacheList.clear()
            // Doors in range come first
            if (doorList.count() > 1) {
                // sortByDescending is stable, so within the in-range and out-of-range groups the
                // SDK's order is kept; it sorts the caller's list in place.
                doorList.sortByDescending { it.isInRange }
            }
            openPathItemCacheList.addAll(doorList)
            // The view model receives the SDK's list object itself, while both fields get their
            // own lists holding the same items.
            openPathViewModel?.observeOnOpenPathDoorList()?.postValue(doorList)
            if (openPathViewModel != null) {
                // Without a view model only the cache is filled, so getOpenPathDoorList stays
                // empty until one is attached and a new item set arrives.
                openPathItemList.addAll(doorList)
            }
        }
    }

    override fun onLocationStatusChanged(locationStatus: OpenpathLocationStatus) {}

    override fun onLockdownPlansSet(lockdownPlans: ArrayList<OpenpathLockdownPlan>?) {
        logOpenPathInfo("onLockdownPlansSet - lockdownPlans: $lockdownPlans")
    }

    override fun onNotificationActionClicked(action: String?) {
        logOpenPathInfo("onNotificationActionClicked - item: ${action}")
    }

    override fun onNotificationStatusChanged(notificationStatus: OpenpathNotificationStatus?) {}

    override fun onOverrideResponse(openpathRequestResponse: OpenpathRequestResponse?) {
        val openpathResponseBundle = openpathRequestResponse?.toBundle()
        logOpenPathInfo(
            "onOverrideResponse - openpathRequestResponse: ${openpathRequestResponse}, " +
                    "Response bundle: ${openpathResponseBundle}"
        )
    }

    /**
     * The response is cached before either branch. On error, callUnProvision clears local state,
     * openPathState included, and the token is dropped, so the next callProvision fetches a fresh
     * one. PROVISION_FAILED is set after the clear, so it is the state left behind.
     */
    override fun onProvisionResponse(provisionResponse: OpenpathProvisionResponse) {
        val hasErr = provisionResponse.hasError()
        val errCode = provisionResponse.error?.code
        val errMessage = provisionResponse.error?.message
        val id = provisionResponse.user?.id
        val userOpal = provisionResponse.user?.opal
        val heliumEndpoint = provisionResponse?.environment?.heliumEndpoint
        val opalEnv = provisionResponse?.environment?.opalEnv
        val opalRegion = provisionResponse?.environment?.opalRegion
        logOpenPathInfo(
            "onProvisionResponse - " + "provisionResponse.hasErr(): ${hasErr}," + " errCode: ${errCode}," +
                    " Fail Message: ${errMessage}, user id: ${id}, user opal: ${userOpal}," + "environment heliumEndpoint: ${heliumEndpoint}," +
                    " environment opalEnv: ${opalEnv}," + " environment opalRegion: ${opalRegion}"
        )
        // Runs before the user id is stored below, so on a first provision the Realm row key comes
        // from the response's user id.
        updateOpenPathCacheData(provisionResponse, null)

        if (provisionResponse.hasError()) {
            isResetInProgress = false
            logOpenPathInfo("onProvisionResponse - Provision failed")
            callUnProvision()
            dataManager?.openPathMobileAccessToken = null
            openPathState = "PROVISION_FAILED"
            openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
        } else {
            val id = provisionResponse.user?.id
            val opal = provisionResponse.user.opal
            logOpenPathInfo("onProvisionResponse - Provision Success, provisionResponse.user?.id: ${id}, opal: ${opal}")
            provisionResponse.user?.id?.let { dataManager?.openPathUserId = it }
            openPathState = "PROVISION_SUCCESS"
            dataManager?.openPathProvision = true
            openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
            this.userOpal = provisionResponse.user.opal
            // A successful provision goes straight into the delayed session start.
            startOpenPath()
        }
    }

    override fun onRevertLockdownPlanResponse(openpathRequestResponse: OpenpathRequestResponse?) {
        val openpathResponseBundle = openpathRequestResponse?.toBundle()
        logOpenPathInfo(
            "onRevertLockdownPlanResponse - openpathRequestResponse: ${openpathRequestResponse}, " +
                    "Response bundle: ${openpathResponseBundle}"
        )
    }

    override fun onRevertResponse(openpathRequestResponse: OpenpathRequestResponse?) {
        val openpathResponseBundle = openpathRequestResponse?.toBundle()
        logOpenPathInfo(
            "onRevertResponse - " + "openpathRequestResponse: ${openpathRequestResponse}, Response bundle: ${openpathResponseBundle}"
        )
    }

    override fun onSoundStatusChanged(soundStatus: OpenpathSoundStatus?) {}

    override fun onSwitchUserResponse(switchUserResponse: OpenpathSwitchUserResponse?) {
        val hasError = switchUserResponse?.hasError()
        val errorCode = switchUserResponse?.error?.code
        val errorMessage = switchUserResponse?.error?.message
        val exceptionMessage = switchUserResponse?.error?.exception?.message
        logOpenPathInfo(
            "onSwitchUserResponse - onStartResponse, hasErr(): ${hasError}, " +
                    "errCode: ${errorCode}, message: ${errorMessage}, exception msg: ${exceptionMessage}"
        )
        updateOpenPathCacheData(null, switchUserResponse)
        // Set even when the response is an error, so the start runnable does not call switchUser
        // again until onInit or clearOpenPathData resets it.
        isServiceStarted = true

        // Error code "4-101" is treated as a successful start
        if (switchUserResponse?.hasError() == true && switchUserResponse.error?.code != "4-101") {
            logOpenPathInfo("onSwitchUserResponse - onStartResponse, Operation Failed")
            // The literal matching OPEN_PATH_PROVISION_ERROR leads to a full unprovision and an
            // empty door list. Any other error leaves provisioning in place and only marks
            // scanning as failed.
            if (switchUserResponse.error?.code == "2-101") {
                logOpenPathInfo("onSwitchUserResponse - onStartResponse, Operation Failed because of Provision failed")
                callUnProvision()
                dataManager?.openPathMobileAccessToken = null
                openPathItemList.clear()
                openPathItemCacheList.clear()
                openPathViewModel?.observeOnOpenPathDoorList()?.postValue(openPathItemList)
                // Set after callUnProvision, whose clear had reset the state to IDEAL.
                openPathState = "PROVISION_FAILED"
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                activityInstance?.showSnackBarMessage(context.resources?.getString(R.string.openpath_provision_failed).toString())
            } else {
                openPathState = "SCANNING_FAILED"
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                switchUserResponse.error?.let { responseError ->
                    responseError.message?.let { responseErrorMessage ->
                        activityInstance?.showSnackBarMessage(
                            responseErrorMessage
                        )
                    }
                }
            }
        } else {
            logOpenPathInfo("onSwitchUserResponse - onStartResponse, Operation Success")
            // A successful start is followed by a user sync, whose result is only logged in
            // onSyncUserResponse.
            OpenpathMobileAccessCore.getInstance()?.syncUser()
            openPathState = "SCANNING_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
        }
        isResetInProgress = false
        // Authorization requests need the activity, so without one the check waits for a later
        // switch-user response. Each status below zero triggers a request for that status's type.
        if (activityInstance != null) {
            OpenpathMobileAccessCore.getInstance().authorizationStatuses.forEach { authorizationStatus: OpenpathAuthorizationStatus? ->
                logOpenPathInfo(
                    "onSwitchUserResponse - onStartResponse, authorizationStatus, type: ${authorizationStatus?.type}, status: ${authorizationStatus?.status}"
                )
                authorizationStatus?.let {
                    if (it.status < 0) {
                        logOpenPathInfo("onSwitchUserResponse - onStartResponse, requestAuthorization before")
                        OpenpathMobileAccessCore.getInstance().requestAuthorization(activityInstance, it.type)
                        logOpenPathInfo("onSwitchUserResponse - onStartResponse, requestAuthorization after")
                    }
                }
            }
        }
    }

    override fun onSyncUserResponse(syncUserResponse: OpenpathSyncUserResponse?) {
        val hasError = syncUserResponse?.hasError()
        val errorCode = syncUserResponse?.error?.code
        val errorMessage = syncUserResponse?.error?.message
        val exceptionMessage = syncUserResponse?.error?.exception?.message
        logOpenPathInfo(
            "onSyncUserResponse - response.hasErr(): ${hasError}, errCode: ${errorCode}, " +
                    "message: ${errorMessage}, exception msg: ${exceptionMessage}"
        )
    }

    override fun onTriggerLockdownPlanResponse(openpathRequestResponse: OpenpathRequestResponse?) {
        val openpathResponseBundle = openpathRequestResponse?.toBundle()
        logOpenPathInfo(
            "onTriggerLockdownPlanResponse - openpathRequestResponse: ${openpathRequestResponse}, " +
                    "Response bundle: ${openpathResponseBundle}"
        )
    }

    override fun onUnlockResponse(openpathRequestResponse: OpenpathRequestResponse?) {
        val openpathResponseBundle = openpathRequestResponse?.toBundle()
        logOpenPathInfo(
            "onUnlockResponse - openpathRequestResponse: ${openpathRequestResponse}, " +
                    "Response bundle: ${openpathResponseBundle}"
        )
        // Only status code 200 is logged as a successful unlock; a null response counts as failed.
        val status = openpathRequestResponse?.statusCode == 200
        val accessLogRequest = AccessLogRequest()
        accessLogRequest.platformType = 3
        accessLogRequest.status = status
        accessLogRequest.accessType = 14
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    override fun onUnprovisionResponse(openpathUnprovisionResponse: OpenpathUnprovisionResponse?) {
        val userOpal = openpathUnprovisionResponse?.userOpal
        val reasonCode = openpathUnprovisionResponse?.reasonCode
        val reasonDescription = openpathUnprovisionResponse?.reasonDescription
        val error = openpathUnprovisionResponse?.error
        val errCode = openpathUnprovisionResponse?.error?.code
        val errMessage = openpathUnprovisionResponse?.error?.message
        val errException = openpathUnprovisionResponse?.error?.exception
        logOpenPathInfo(
            "onUnprovisionResponse, userOpal: ${userOpal}, reasonCode: ${reasonCode}, " +
                    "reasonDescription: ${reasonDescription}, err: ${error}, errCode: ${errCode}, " +
                    "errMessage: ${errMessage}, errException: ${errException}"
        )
        // Only a reset continues from here: RESET_PROGRESS becomes IDEAL plus a token fetch, whose
        // observer provisions again.
        if (openPathState == "RESET_PROGRESS") {
            openPathState = "IDEAL"
            getOpenPathToken()
        }
    }

     /**
      * The outcome arrives in onUnlockResponse, which writes an access log entry.
      */
     fun openDoorLock(doorType: String, doorId: Int) {
        logOpenPathInfo(
            "openDoorLock - doorType: $doorType, " +
                    "doorId: $doorId"
        )
        OpenpathMobileAccessCore.getInstance()?.unlock(
            doorType, doorId, System.currentTimeMillis().toInt(), unlockTimeout
        )
    }

     /**
      * Builds the feedback text from the stored Realm row (user id, organisation, provision and
      * start responses) plus the cached door list. It sends the text only when online, and a toast
      * reports either outcome. Without a valid row, the default text is what gets sent.
      */
     fun sendLockFeedback() {
         logOpenPathInfo("sendLockFeedback - invoked")
         if(dbHelper?.isOpenPathProperty() == true) {
             var feedBackMessage = "OpenPath setup not started"
             // The let adds no null check; the as? cast yields null when no row, or another type,
             // comes back.
             val openPathData = dbHelper?.getObjectByClass(OpenPathData::class.java).let { it as? OpenPathData }
             if(openPathData != null && openPathData.isValid == true) {
                 feedBackMessage = "${openPathData.userId}${openPathData.organisationId}${openPathData.provisionResponse}${openPathData.startResponse}"
                 if (openPathItemCacheList.isNotEmpty()) {
                     feedBackMessage += "OpenPath DoorList Response is: ${BaseUtil.toJson(openPathItemCacheList)}" + "\n"
                 }
             }
             logOpenPathInfo("sendLockFeedback - feedBackMessage: $feedBackMessage")
             val message: String
             if(BaseUtil.checkConnection(context)) {
                 OpenpathMobileAccessCore.getInstance().sendFeedback(context.resources.getString(R.string.mka_open_path_log_title), feedBackMessage, "")
                 message = context.resources.getString(R.string.mka_lock_sent_success)
             }
             else {
                 message = context.resources.getString(R.string.common_enable_internet)
             }
             Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
         }
     }

    /**
     * Keeps one Realm row per user id, holding the latest provision and start responses as text
     * for sendLockFeedback. Callers pass one of the two responses with the other null, and the
     * null one leaves its stored field as it was.
     */
    private fun updateOpenPathCacheData(
        provisionResponse: OpenpathProvisionResponse?,
        switchUserResponse: OpenpathSwitchUserResponse?
    ) {
        var tempProvisionResponse: String? = null
        var startResponse: String? = null
        // Prefer the stored user id, otherwise the one from the provision response, else 0
        val openPathUserId = if (dataManager?.openPathUserId == null || dataManager?.openPathUserId == 0
        ) provisionResponse?.user?.id ?: 0 else dataManager?.openPathUserId
        // Example: stored id 0 and response id 42 give the key "42", while stored id 7 gives "7"
        // whatever the response says.
        provisionResponse?.let { provisionResponseVale ->
            val jsonObject = JSONObject()
            val data = JSONObject()
            provisionResponseVale.user?.let {
                data.put("user", JSONObject(BaseUtil.toJson(it)))
            }
            provisionResponseVale.credential?.let {
                data.put("credential", JSONObject(BaseUtil.toJson(it)))
            }
            provisionResponseVale.environment?.let {
                data.put("environment", JSONObject(BaseUtil.toJson(it)))
            }
            data.put("entryCount", provisionResponseVale.entryCount)
            // An error entry is written even when the SDK supplies none, using a fixed message.
            if (provisionResponseVale.hasError()) {
                var jsonErrorObject: JSONObject? = null
                if (provisionResponseVale.error != null) {
                    jsonErrorObject = JSONObject(BaseUtil.toJson(provisionResponseVale.error!!))
                }
                else {
                    jsonErrorObject = JSONObject("{\"msg\":\"OpenPath Provision Error\"}")
                }
                data.put("error", jsonErrorObject)
            }
            jsonObject.put("data", data)
            tempProvisionResponse = "OpenPath Provisioned Response is: $jsonObject" + "\n"
        }
        switchUserResponse?.let { switchUserResponseValue ->
            val jsonObject = JSONObject()
            jsonObject.put("data", JSONObject(BaseUtil.toJson(switchUserResponseValue)))
            startResponse = "OpenPath StartService Response is: $jsonObject" + "\n"
        }
        val openPathProvisionResponse = tempProvisionResponse
        val openPathStartResponse = startResponse
        // The write runs later, in a coroutine dispatched to Main, after this method has returned.
        CoroutineScope(Dispatchers.Main).launch {
            dbHelper?.mRealm?.executeTransaction(Realm.Transaction {
                val realmObj = dbHelper?.mRealm?.where(OpenPathData::class.java)?.equalTo(
                    "id",
                    openPathUserId?.toString()
                )?.findFirst() ?: OpenPathData()
                // A new row takes the user id as its key and label; an existing row keeps both.
                if (realmObj.id.isNullOrEmpty()) {
                    realmObj.id = openPathUserId?.toString()
                    realmObj.userId = "OpenPath User ID: ${openPathUserId}" + "\n"
                }
                // Only non-empty texts overwrite, so a switch-user call keeps the stored provision
                // text and the reverse.
                if (openPathProvisionResponse.isNullOrEmpty().not()) {
                    realmObj.provisionResponse = openPathProvisionResponse
                    provisionResponse?.user?.org?.id?.let {
                        realmObj.organisationId = "OpenPath Organisation ID is: ${it}" + "\n"
                    }
                }
                if (openPathStartResponse.isNullOrEmpty().not()) {
                    realmObj.startResponse = openPathStartResponse
                }
                if (realmObj.isValid) {
                    dbHelper?.mRealm?.copyToRealmOrUpdate(realmObj)
                }
            })
        }
    }

     /**
      * Logs the message with a snapshot of every flag that steers the setup chain, which shows
      * which guard held a step back.
      */
     fun logOpenPathInfo(info: String) {
         val isOpenPathProvisionSet = dataManager?.isOpenPathProvisionSet
         val isOpenPathUserRegistered = dataManager?.isOpenPathUserRegistered
         val mkaUserOpal = OpenpathMobileAccessCore.getInstance().userOpal
         val isOpenPathProperty = dbHelper?.isOpenPathProperty()
         val isOpenPathMobileAccessTokenExist = dataManager?.openPathMobileAccessToken.isNullOrEmpty().not()
         val permissionInformation = IntegrationHelper.getInstance(context).getPermissionInformation()
         Timber.d("OpenPathHelper - $info, openPathState: $openPathState, " +
                 "isOpenPathProvisionSet: $isOpenPathProvisionSet, " +
                 "isOpenPathUserRegistered: $isOpenPathUserRegistered, " +
                 "isResetInProgress: $isResetInProgress, " +
                 "OpenpathMobileAccessCore.userOpal: $mkaUserOpal, " +
                 "userOpal: $userOpal, " +
                 "isOpenPathProperty(): $isOpenPathProperty, " +
                 "isServiceStarted: $isServiceStarted, " +
                 "isOpenPathMobileAccessTokenExist: $isOpenPathMobileAccessTokenExist, " +
                 permissionInformation
         )
     }

    override fun onUserSettingsSet(openpathUserSettings: OpenpathUserSettings) {}


    /**
     * Instances come from this SingletonHolder companion, and the adapter reaches the shared
     * helper through getInstance(context).
     */
    companion object : SingletonHolder<OpenPathHelper, Context>(::OpenPathHelper)

}
