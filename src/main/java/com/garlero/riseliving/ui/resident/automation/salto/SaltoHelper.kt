/*
 * Opens a door through the ClaySDK for the signed-in user and reports the outcome to one
 * registered SaltoLockListener, saving an access log for each lock result. The class keeps state
 * between calls: claySDK and clayUUID cache one SDK per user id, saltoMkeyData holds the decrypted
 * mobile key in memory, and saltoState stops a second open from starting while one is running.
 * initDataHelper must run first, because every check reads dbHelper and dataManager and treats a
 * null helper as not enabled. stopSaltoProcess, resetSaltoSetup and revokeSetupSalto clear this
 * state, so the next initialization builds the SDK again.
 */
package com.garlero.riseliving.ui.resident.automation.salto

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.elririx.claysdk.api.ClaySDK
import com.elririx.claysdk.api.IClaySDK
import com.elririx.claysdk.api.ILockDiscoveryCallback
import com.elririx.claysdk.api.error.ClayException
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.salto.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.repository.SaltoRepository
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.saltosystems.justinmobile.sdk.common.OpResult
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import com.saltosystems.justinmobile.sdk.model.Result
import timber.log.Timber

/**
 * The constructor is private, so instances come only through the companion's getInstance(context).
 */
class SaltoHelper private constructor(val context: Context) {

    private var dbHelper: DBHelper? = null

    private var dataManager: DataManager? = null

    private var claySDK: IClaySDK? = null
    private var saltoLockListener: SaltoLockListener? = null
    /**
     * Holds the user id the current claySDK was built for. initializeSaltoClaySDK compares it with
     * the current user id to decide whether to rebuild the SDK.
     */
    private var clayUUID: String? = ""
    /**
     * A null value means the key has not been loaded yet, and getSaltoMkeyData then reads it from
     * storage on demand.
     */
    private var saltoMkeyData: String? = null
    /**
     * Only "IDEAL" and "DOOR_OPEN_PROGRESS" are used. The progress value is set just before
     * openDoor, and every callback, the catch block and both stop methods set it back.
     */
    private var saltoState: String = "IDEAL"
    /**
     * Each key refresh in initializeSaltoClaySDK replaces this reference with the LiveData that
     * the repository returns.
     */
    private var mutableMkeyResponseData: MutableLiveData<SaltoMkeyDataResponse?> = MutableLiveData()

    /**
     * Only logs whether a response arrived. The key in the response is not stored here.
     */
    private val saltoMkeyDataObserver = Observer<SaltoMkeyDataResponse?> { response ->
        logSaltoInfo(msg = "saltoMkeyDataObserver - response received: ${response != null}")
    }

    private val accessLogRepository = AccessLogRepositoryImpl()
    private val saltoRepository: SaltoRepository = SaltoRepository()

    companion object : SingletonHolder<SaltoHelper, Context>(::SaltoHelper)

    /**
     * The platform type and access type codes are fixed. The status is true only when the lock
     * reported a result in the ACCEPTED group.
     */
    private fun saveAccessLog(status: Boolean) {
        val accessLogRequest = AccessLogRequest()
        accessLogRequest.setPlatformType(5)
        accessLogRequest.setStatus(status)
        accessLogRequest.setAccessType(14)

        accessLogRepository.saveAccessLog(accessLogRequest = accessLogRequest)
    }

    /**
     * Always stores the listener first. A door open starts only when a key is in memory,
     * dataManager is active, the property is a Salto property, the mob_access_key feature exists
     * and no open is in progress. If any check fails, the method only stores the listener.
     */
    fun addSaltoLockListener(saltoLockListener: SaltoLockListener? = null) {
        logSaltoInfo(msg = "addSaltoLockListener")
        try {
            this.saltoLockListener = saltoLockListener
            if (saltoMkeyData.isNullOrEmpty().not() && dataManager?.isActive() == true && dbHelper?.isSaltoProperty() == true && dbHelper?.getFeatureBySlugFromDB(
                    "mob_access_key"
                ) != null && saltoState != "DOOR_OPEN_PROGRESS"
            ) {
                // May build the SDK again for the current user. The method returns early when no
                // SDK exists, for example when the user id or API key is empty or ClaySDK.init
                // returned null.
                initializeSaltoClaySDK()
                if (claySDK == null) return
                // Set before openDoor, so a call made again during the open fails the state check
                // and does not start a second open.
                saltoState = "DOOR_OPEN_PROGRESS"
                logSaltoInfo(msg = "addSaltoLockListener - Started")
                claySDK?.openDoor(saltoMkeyData, object : ILockDiscoveryCallback {

                    override fun onSuccess(result: Result?) {
                        saltoState = "IDEAL"
                        logSaltoInfo(msg = "addSaltoLockListener - onSuccess, result: $result, opResult: ${result?.opResult}, auditTrailEvents: ${result?.auditTrailEvents}")
                        // A null result counts as a failure. The access log is saved with either
                        // outcome.
                        val hasSuccess = result?.let { OpResult.getGroup(it.opResult) } == OpResult.Group.ACCEPTED
                        if (hasSuccess) {
                            this@SaltoHelper.saltoLockListener?.onLockOpenSuccess()
                        }

                        saveAccessLog(status = hasSuccess)
                    }

                    override fun onFailure(exception: ClayException) {
                        exception.printStackTrace()
                        saltoState = "IDEAL"
                        logSaltoInfo(msg = "addSaltoLockListener - onFailure, Code: ${exception.errorCode}, exception: ${exception.message}")
                        // On a timeout, a retry is posted to the main thread after 1200 ms while
                        // dataManager is active. The retry runs the full condition check again;
                        // state is already IDEAL, so it can start. PROCESS_ALREADY_RUNNING_ERROR
                        // is ignored without a log or callback. Every other code notifies the
                        // listener and saves a false log.
                        if (exception.errorCode == ClayException.ErrorCodes.TIMEOUT_REACHED_ERROR && dataManager?.isActive() == true) {
                            // Retry opening the door after a timeout
                            Handler(Looper.getMainLooper()).postDelayed(
                                { addSaltoLockListener(this@SaltoHelper.saltoLockListener) },
                                1200L
                            )
                        } else if (exception.errorCode != ClayException.ErrorCodes.PROCESS_ALREADY_RUNNING_ERROR) {
                            this@SaltoHelper.saltoLockListener?.onFailure(exception = exception)
                            saveAccessLog(status = false)
                        }
                    }

                    // Resets the state to IDEAL before success or failure arrives, so another call
                    // can pass the in-progress check.
                    override fun onPeripheralFound() {
                        saltoState = "IDEAL"
                        logSaltoInfo(msg = "addSaltoLockListener - onPeripheralFound")
                        this@SaltoHelper.saltoLockListener?.onSaltoLockFound()
                    }
                })
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            saltoState = "IDEAL"
            logSaltoInfo(msg = "addSaltoLockListener - Catch, exception: ${exception.message}, exception: $exception")
            // Any exception thrown here, including one from SDK setup or openDoor, is treated as
            // bad key data. The key is cleared from storage and from memory before the listener is
            // told.
            val clayExceptionVal = ClayException(JustinException(ClayException.ErrorCodes.INCORRECT_MOBILE_KEY_DATA_ERROR))
            dataManager?.resetSaltoMkeyData()
            // Passing null clears only the in-memory key, because encryption is skipped for null.
            resetSaltoMkeyData(null)
            this.saltoLockListener?.onFailure(exception = clayExceptionVal)
        }
    }

    fun checkSaltoIntegration() {
        // Only an explicit false stops the process. With a null dbHelper the call goes to
        // startScanning, which then does nothing because its own check needs true.
        if (dbHelper?.isSaltoProperty() == false) {
            stopSaltoProcess()
        } else {
            startScanning()
        }
    }

    /**
     * Initializing the SDK here can, as a side effect, start a door open and a key refresh when
     * the SDK is rebuilt.
     */
    fun getSaltoCurrentState(): String {
        initializeSaltoClaySDK()
        return saltoState
    }

    fun getSaltoMkeyData(): String? {
        logSaltoInfo(msg = "getSaltoMkeyData - Before, saltoMkeyData exist: ${saltoMkeyData.isNullOrEmpty().not()}")

        // Reads storage only while the in-memory key is null. The stored value is only checked for
        // being non-empty, and TokenHelper.decryptMkeyData() supplies the key. An empty stored
        // value leaves the key null.
        if (saltoMkeyData == null && dataManager?.getSaltoMKeyData() != null) {
            val encryptedData = dataManager?.getSaltoMKeyData()
            if (encryptedData?.isNotEmpty() == true) {
                saltoMkeyData = TokenHelper.decryptMkeyData()
            }
        }
        logSaltoInfo(msg = "getSaltoMkeyData - After, saltoMkeyData exist: ${saltoMkeyData.isNullOrEmpty().not()}")
        return saltoMkeyData
    }

    /**
     * Initializes the SDK first, so the key belongs to the SDK for the current user. Returns null
     * when no SDK can be built.
     */
    fun getSaltoPublicKey(): String? {
        initializeSaltoClaySDK()
        logSaltoInfo(msg = "getSaltoPublicKey - public key: ${claySDK?.publicKey}")
        return claySDK?.publicKey
    }

    fun initDataHelper(dbHelper: DBHelper?, dataManager: DataManager?) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun initializeClaySDK() {
        logSaltoInfo(msg = "initializeClaySDK - Called")
        initializeSaltoClaySDK()
    }

    fun initializeSaltoClaySDK() {
        logSaltoInfo(msg = "initializeSaltoClaySDK - userId: ${dataManager?.getUserId()}, clayUUID: $clayUUID")
        // Both the user id and the API key must be non-empty. The SDK is rebuilt only when none
        // exists or the user changed. For example, an SDK built for "A" is rebuilt when the id
        // becomes "B", while the same id with an SDK already present does nothing, not even a key
        // reload.
        if (dataManager?.getUserId().isNullOrEmpty().not() && dataManager?.getSaltoSdkApiKey().isNullOrEmpty().not()) {
            if (!(claySDK != null && clayUUID == dataManager?.getUserId())) {
                logSaltoInfo(msg = "initializeSaltoClaySDK")
                clayUUID = dataManager?.getUserId()
                claySDK = ClaySDK.init(context, dataManager?.getSaltoSdkApiKey(), clayUUID)
                logSaltoInfo(msg = "initializeSaltoClaySDK - claySDK: $claySDK")
                // Each rebuild reloads the key from TokenHelper and overwrites whatever key was in
                // memory.
                saltoMkeyData = TokenHelper.decryptMkeyData()
                if (claySDK == null) {
                    logSaltoInfo(msg = "initializeSaltoClaySDK - claySDK is null so returning the error")
                    saltoState = "IDEAL"
                    saltoLockListener?.onSDKInitError()
                    return
                }

                // For a Salto user who has a key, this starts a door-open attempt with the current
                // listener. On a Salto property it also asks the server for new key data, sending
                // the endpoint id and the public key obtained through
                // getInstance(context).getSaltoPublicKey().
                if (dataManager?.isSaltoUser() == true && saltoMkeyData.isNullOrEmpty().not()){
                    addSaltoLockListener(saltoLockListener)
                    if (dbHelper?.isSaltoProperty() == true && dataManager?.isSaltoUser() == true && saltoMkeyData.isNullOrEmpty().not()) {
                        logSaltoInfo(msg = "getNewMkeyData - Called")
                        val saltoLogin = SaltoLoginRequest()
                        saltoLogin.setEndpointId(endpointId = dataManager?.getEndPointID())
                        saltoLogin.setSaltoSDKPublicKey(saltoSDKPublicKey = getInstance(context).getSaltoPublicKey())
                        mutableMkeyResponseData = saltoRepository.getMkeyData(body = saltoLogin)
                        mutableMkeyResponseData.observeForever(saltoMkeyDataObserver)
                    }
                }
            }
        }
    }

    /**
     * The event, when given, replaces the default "SaltoHelper" tag. Each call reads dataManager
     * and the database to build the snapshot of Salto flags.
     */
    fun logSaltoInfo(msg: String, event: String? = null) {
        Timber.d("${event ?: "SaltoHelper"} - $msg, saltoState: $saltoState" +
            ", isSaltoUser: ${dataManager?.isSaltoUser()}" +
            ", Mobile Key Access enabled: ${dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null}" +
            ", DB Salto MKey Data Exist: ${dataManager?.getSaltoMKeyData()?.isNotEmpty() == true}" +
            ", local saltoMkeyData Exist: ${saltoMkeyData.isNullOrEmpty().not()}" +
            ", isSaltoLoginRequired: ${dataManager?.isSaltoLoginRequired()}" +
            ", SaltoSdkApiKey Exist: ${dataManager?.getSaltoSdkApiKey().isNullOrEmpty().not()}" +
            ", isSaltoEmailExist: ${dataManager?.isSaltoEmailExist()}" +
            ", SaltoUserEmailId Exist: ${dataManager?.getSaltoUserEmailId().isNullOrEmpty().not()}" +
            ", isSaltoUserLoggedIn: ${dataManager?.isSaltoUserLoggedIn()}" +
            ", isSaltoProperty: ${dbHelper?.isSaltoProperty()}, ${IntegrationHelper.getInstance(context).getPermissionInformation()}")
    }

    fun removeSaltoLockListener() {
        saltoLockListener = null
    }

    /**
     * A non-empty key is also saved in encrypted form through TokenHelper. A null or empty key
     * only clears memory and leaves stored data as it is.
     */
    fun resetSaltoMkeyData(saltoMkeyData: String?) {
        logSaltoInfo(msg = "resetSaltoMkeyData - saltoMkeyData exist: ${saltoMkeyData.isNullOrEmpty().not()}")
        this.saltoMkeyData = saltoMkeyData
        if (!saltoMkeyData.isNullOrEmpty()) {
            TokenHelper.encryptMkeyData(saltoMkeyData)
        }
    }

    /**
     * Passes isResetSaltoData = false, so dataManager.resetSalto() is not called. The API key and
     * the stored mobile key are still cleared. On a non-Salto property the method does nothing.
     */
    fun resetSaltoSetup() {
        logSaltoInfo(msg = "resetSaltoSetup")
        if (dbHelper?.isSaltoProperty() == true) {
            stopSaltoProcess(isResetSaltoData = false)
            dataManager?.setSaltoSdkApiKey(saltoSdkApiKey = null)
            dataManager?.resetSaltoMkeyData()
        }
    }

    /**
     * Mobile access reset: drops this device's Salto key, API key and sign-in, so the resident
     * sets Salto up again (login) on the next visit of the mobile key screen.
     */
    fun revokeSetupSalto() {
        // Differs from resetSaltoSetup only in that stopSaltoProcess also calls
        // dataManager.resetSalto().
        logSaltoInfo(msg = "revokeSetupSalto")
        if (dbHelper?.isSaltoProperty() == true) {
            stopSaltoProcess(isResetSaltoData = true)
            dataManager?.setSaltoSdkApiKey(saltoSdkApiKey = null)
            dataManager?.resetSaltoMkeyData()
        }
    }

    fun startScanning() {
        // getSaltoMkeyData may load the key from storage before this check is made.
        if (dbHelper?.isSaltoProperty() == true && getSaltoMkeyData().isNullOrEmpty().not()) {
            addSaltoLockListener(saltoLockListener = saltoLockListener)
        }
    }

    /**
     * Clearing claySDK and setting clayUUID to "" forces the next initializeSaltoClaySDK to build
     * a new SDK and reload the key.
     */
    fun stopSaltoProcess(isResetSaltoData: Boolean = true) {
        logSaltoInfo(msg = "stopSaltoProcess - isResetSaltoData: $isResetSaltoData")
        saltoState = "IDEAL"
        saltoLockListener = null
        claySDK = null
        clayUUID = ""
        saltoMkeyData = null
        if (isResetSaltoData) {
            dataManager?.resetSalto()
        }
    }

    /**
     * Keeps the SDK and the key. The callbacks read the listener field when they run, so a pending
     * open still saves its access log but notifies no one.
     */
    fun stopScanning() {
        saltoState = "IDEAL"
        removeSaltoLockListener()
    }
}
