/*
 * Runs a resident's Salto SVN mobile-key flow: registering the user, fetching and caching the
 * mobile key, loading the door list, and opening locks over BLE through JustinBle. Progress is
 * tracked as plain state strings in saltoState; updateState also posts them to the view model's
 * state LiveData. Each server step subscribes with observeForever to a LiveData from
 * SaltoSvnViewModel, using a lazily created observer that removes itself after the first response.
 * A successful registration chains into getNewMkeyData, which chains into fetchDoorsListing. Most
 * checks go through the nullable dbHelper, dataManager and view model, so initDataHelper and
 * updateSaltoSvnViewModel must be called first.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn

import android.content.Context
import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnRegistrationResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.repository.SaltoSvnRepository
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.saltosystems.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks
import com.saltosystems.justinmobile.sdk.ble.JustinBle
import com.saltosystems.justinmobile.sdk.common.OpResult
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import com.saltosystems.justinmobile.sdk.model.MobileKey
import com.saltosystems.justinmobile.sdk.model.Result
import timber.log.Timber

class SaltoSvnHelper(val context: Context) {

    /**
     * Used only to show snack bar messages from server responses; removeMkaComponent clears it so
     * the helper stops holding the screen.
     */
    private var activityInstance: BaseActivity? = null
    private var saltoSvnViewModel: SaltoSvnViewModel? = null
    /**
     * In-memory copy of the mobile key. Null means not loaded yet: getSaltoMkeyData fills it from
     * stored data, and stopSaltoProcess and revokeSaltoMKey clear it.
     */
    private var saltoMkeyData: String? = null
    private var saltoLockListener: SaltoLockListener? = null
    private val accessLogRepository = AccessLogRepositoryImpl()
    /**
     * States assigned in this class are IDEAL, REGISTER_PROGRESS, REGISTER_FAIL, MKEY_PROGRESS,
     * MKEY_SUCCESS, MKEY_FAIL and DOOR_OPEN_PROGRESS. Direct assignments, unlike updateState, do
     * not reach the view model.
     */
    private var saltoState = "IDEAL"

    /**
     * Public list that is updated in place, so a reference taken earlier sees each refresh. Its
     * emptiness decides whether fetchDoorsListing requests doors.
     */
    val saltoSvnDoorsList: ArrayList<SaltoSvnDoor> = arrayListOf()

    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null


    /**
     * Until this runs, every check of the form dbHelper?.isSaltoSvnProperty() == true fails, so
     * registerUser, getNewMkeyData and fetchDoorsListing do nothing.
     */
    fun initDataHelper(dbHelper: DBHelper?, dataManager: DataManager?) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }


    fun updateState(state: String) {
        this.saltoState = state
        // postValue allows calls from any thread; nothing is posted while no view model is
        // attached.
        saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue(saltoState)
    }

    fun getSaltoCurrentState(): String = saltoState

    fun updateActivityLink(activity: BaseActivity) {
        activityInstance = activity
    }

    fun updateSaltoSvnViewModel(saltoSvnViewModel: SaltoSvnViewModel?) {
        this.saltoSvnViewModel = saltoSvnViewModel
    }

    /**
     * Builds one debug line from the message and the current setup. For example,
     * logSaltoSvnInfo("x") with no helpers set gives "SaltoSvnHelper - x, saltoState: IDEAL,
     * isSaltoSvnUser: null, ...".
     */
    fun logSaltoSvnInfo(msg: String, prefix: String? = null) {
        val tag: String = prefix ?: "SaltoSvnHelper"
        val isSaltoSvnUser = dataManager?.isSaltoSvnUser
        val hasAccessFeature: Boolean =
            dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null
        val hasMkeyData =
            dataManager?.saltoSvnMKeyData?.isNotEmpty() ?: false
        val saltoSvnMkeySavedDate =
            dataManager?.saltoSvnMkeySavedDate
        val saltoSvnMkeyExpiration =
            dataManager?.saltoSvnMkeyExpiration
        val isSaltoSvnProperty = dbHelper?.isSaltoSvnProperty()

        // The permission information is appended through its string form.
        val building = IntegrationHelper.getInstance(context).getPermissionInformation()

        ("$tag - $msg, " + "saltoState: $saltoState, " + "isSaltoSvnUser: $isSaltoSvnUser, " + "Mobile Key Access enabled: $hasAccessFeature, " + "Salto MKey Data Exist: $hasMkeyData, " + "saltoSvnMkeySavedDate: $saltoSvnMkeySavedDate, " + "SaltoSvnMkeyExpiration: $saltoSvnMkeyExpiration, " +
                "isSaltoSvnProperty: $isSaltoSvnProperty, $building").let {
            Timber.d(it)
        }

    }


    fun checkSaltoIntegration() {
        // Only an explicit false stops the process; with dbHelper null the comparison is null ==
        // false, which is false, so nothing happens.
        if (dbHelper?.isSaltoSvnProperty() == false) {
            stopSaltoProcess()
        }
    }


    /**
     * Drops the references tied to a screen and empties the door list. The cached key, the stored
     * data and saltoState are kept.
     */
    fun removeMkaComponent() {
        updateSaltoSvnViewModel(null)
        activityInstance = null
        saltoSvnDoorsList.clear()
        saltoSvnDoorsList.addAll(arrayListOf())
        removeSaltoLockListener()
    }

    /* SALTO SVN Register User */

    fun registerUser() {
        logSaltoSvnInfo("registerUser - invoked")
        if (dbHelper?.isSaltoSvnProperty() == true) {
            // Defaults to true, so no registration is attempted while dataManager is missing.
            val isRegisteredUser = dataManager?.isSaltoSvnUser ?: true
            if (isRegisteredUser.not()) {
                updateState("REGISTER_PROGRESS")
                val registrationInfo =
                    saltoSvnViewModel?.observeOnUserRegistration()
                // observeForever ignores lifecycles, so the observer below must remove itself.
                registrationInfo?.observeForever(saltoRegisterUserObserver)
            }

        }

    }

    /**
     * Lazy keeps one observer instance, so removeObserver can find the same object that was
     * registered.
     */
    private val saltoRegisterUserObserver: Observer<SaltoSvnRegistrationResponse> by lazy {
        Observer { saltoSvnUserRegistrationResponse ->
            if (saltoSvnUserRegistrationResponse?.saltoSvnInfo?.salto_svn_user_id != null) {
                dataManager?.setSaltoSvnUser(true)
                saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue("REGISTER_SUCCESS")
                getNewMkeyData()
            } else {
                activityInstance?.showSnackBarMessage(saltoSvnUserRegistrationResponse?.msg)
                updateState("REGISTER_FAIL")
            }
            saltoSvnViewModel?.mutableSaltoUserLiveData?.removeObserver(
                saltoRegisterUserObserver
            )
        }
    }


    /*SALTO SVN GET MKEY DATA*/

    fun getNewMkeyData() {
        logSaltoSvnInfo("getNewMkeyData - invoked")
        if (dbHelper?.isSaltoSvnProperty() == true) {
            // Needs the registered flag, which a successful registration sets before calling here.
            if (dataManager?.isSaltoSvnUser == true) {
                updateState("MKEY_PROGRESS")
                val saltoMkeyData =
                    saltoSvnViewModel?.observeOnSaltoMkeyData()
                saltoMkeyData?.observeForever(saltoMkeyDataObserver)
            }
        }
    }


    private val saltoMkeyDataObserver: Observer<SaltoSvnMKeyDataResponse> by lazy {
        Observer { saltoSvnMKeyDataResponse ->
            if (saltoSvnMKeyDataResponse?.saltoMkeyData?.mobileKey.isNullOrEmpty().not()) {
                fetchDoorsListing()
                updateState("MKEY_SUCCESS")
            } else {
                // This action means the server wants the user registered again. The flag is
                // cleared, all local Salto data is reset, and the listener is told the user logged
                // out.
                if (saltoSvnMKeyDataResponse.action == "salto_svn_user_register") {
                    activityInstance?.showSnackBarMessage(saltoSvnMKeyDataResponse.msg)
                    dataManager?.setSaltoSvnUser(false)
                    stopSaltoProcess()
                    saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue("REGISTER_REQUIRED")
                    saltoLockListener?.onUserLoggedOut()
                } else {
                    activityInstance?.showSnackBarMessage(saltoSvnMKeyDataResponse?.msg)
                    updateState("MKEY_FAIL")
                }
            }
            saltoSvnViewModel?.mutableSaltoMkeyLiveData?.removeObserver(
                saltoMkeyDataObserver
            )
        }
    }


    /**
     * Loads the key lazily. Decryption through TokenHelper runs only when stored key data exists
     * and is non-empty. Once the field is non-null, stored data is not read again until the field
     * is cleared.
     */
    fun getSaltoMkeyData(): String? {
        logSaltoSvnInfo("getSaltoMkeyData - invoked")
        if (saltoMkeyData == null) {
            val saltoKeyBytes = dataManager?.saltoSvnMKeyData
            if (saltoKeyBytes?.isNotEmpty() == true) {
                saltoMkeyData = TokenHelper.decryptMkeyData(false)
            }
        }
        return saltoMkeyData
    }

    /**
     * A null or empty value only clears the cached field and leaves stored data alone; a non-empty
     * value is also handed to TokenHelper.encryptMkeyData.
     */
    fun resetSaltoMkeyData(mkeyData: String?) {
        saltoMkeyData = mkeyData
        if (mkeyData.isNullOrEmpty().not()) {
            TokenHelper.encryptMkeyData(mkeyData!!, false)
        }
    }

    /*SALTO SVN Doors Listing*/

    /* update Doors listing */

    fun fetchDoorsListing(cleanListCheck: Boolean = false) {
        if (dbHelper?.isSaltoSvnProperty() == true) {
            val saltoMobileKey = getSaltoMkeyData()
            if (saltoMobileKey.isNullOrEmpty().not()) {
                val showRemoteLocks =
                    dbHelper?.canShowSaltoSvnRemoteLocks() ?: false
                if (showRemoteLocks) {
                    if (IntegrationHelper.getInstance(context).isMKAScreen()) {
                        // Continues only when nobody is observing the door response yet, so
                        // overlapping requests are not stacked; with no view model this is false.
                        val proceedDoorList  = saltoSvnViewModel?.mutableSaltoSvnDoorResponseLiveData?.hasActiveObservers()?.not() ?: false
                        if (proceedDoorList) {
                            if (cleanListCheck || saltoSvnDoorsList.isEmpty()
                            ) {
                                saltoSvnViewModel?.observeOnSaltoDoorResponse()
                                    ?.observeForever(
                                        saltoSvnDoorListObserver
                                    )
                            }
                        }
                    }
                }
            }
        }
    }

    private val saltoSvnDoorListObserver: Observer<SaltoSvnDoorResponse> by lazy {
        Observer { saltoSvnDoorResponse ->
            val saltoDoorInfo = saltoSvnDoorResponse?.saltoSvnDoorList
            // A null list leaves the previous doors in place, while an empty list clears them.
            if (saltoDoorInfo != null) {
                saltoSvnDoorsList.clear()
                saltoSvnDoorsList.addAll(saltoDoorInfo)
                // Posts the shared list instance itself, not a copy.
                saltoSvnViewModel?.observeOnSaltoSvnDoorList()?.postValue(saltoSvnDoorsList)
            }
            saltoSvnViewModel?.mutableSaltoSvnDoorResponseLiveData?.removeObserver(
                saltoSvnDoorListObserver
            )
        }
    }


    /* Salto listener for finding and opening the lock */
    fun addSaltoLockListener(saltoLockListener: SaltoLockListener? = null) {
        // The listener is stored even when the checks below fail. The key is read from the cached
        // field, not through getSaltoMkeyData, so it must already be loaded.
        logSaltoSvnInfo("addSaltoLockListener - invoked")
        try {
            this.saltoLockListener = saltoLockListener
            val mkeyData: String? = saltoMkeyData

            if (mkeyData.isNullOrEmpty().not()) {
                if (dataManager?.isActive == true) {
                    if (dbHelper?.isSaltoSvnProperty() == true) {
                        val hasAccessFeature: Boolean =
                            dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null
                        if (hasAccessFeature) {
                            // Blocks re-entry while an opening scan is running.
                            if (saltoState != "DOOR_OPEN_PROGRESS") {
                                fetchDoorsListing()
                                // Set before startOpening so a second call during the scan is
                                // ignored; each callback below sets it back to IDEAL.
                                saltoState = "DOOR_OPEN_PROGRESS"
                                logSaltoSvnInfo("addSaltoLockListener - startOpening")
                                val instance =
                                    JustinBle.getInstance(context)
                                instance?.startOpening(MobileKey(saltoMkeyData), object :
                                    IJustinBleResultAndDiscoverCallbacks {
                                    override fun onFailure(exception: JustinException?) {
                                        exception?.printStackTrace()
                                        saltoState = "IDEAL"
                                        logSaltoSvnInfo("addSaltoLockListener - onFailure, Exception Code: ${exception?.errorCode}, Exception Message: ${exception?.message}, Exception: $exception")
                                        // Error code 401 is neither reported to the listener nor logged
                                        if (exception?.errorCode != 401) {
                                            // this@SaltoSvnHelper reads the listener at callback
                                            // time, so one replaced or cleared in the meantime,
                                            // for example by stopScanning, is the one used.
                                            this@SaltoSvnHelper.saltoLockListener?.onFailure(
                                                exception
                                            )
                                            // Every failure except code 401 is also saved as an
                                            // access log with status false.
                                            val logRequest = AccessLogRequest()
                                            logRequest.platformType = 6
                                            logRequest.status = false
                                            logRequest.accessType = 14
                                            accessLogRepository.saveAccessLog(logRequest)
                                        }
                                    }

                                    override fun onPeripheralFound() {
                                        // After this reset the guard above no longer blocks, so a
                                        // new startOpening can begin before this attempt reports a
                                        // result.
                                        saltoState = "IDEAL"
                                        logSaltoSvnInfo("addSaltoLockListener - onPeripheralFound")
                                        this@SaltoSvnHelper.saltoLockListener?.onSaltoLockFound()
                                    }

                                    override fun onSuccess(result: Result?) {
                                        saltoState = "IDEAL"
                                        logSaltoSvnInfo("addSaltoLockListener - onSuccess, result: $result, opResult: ${result?.opResult}, auditTrailEvents: ${result?.auditTrailEvents}")
                                        var isSuccess = false
                                        // Only results in the ACCEPTED group count as an opened
                                        // lock; any other result is logged with status false.
                                        if (result?.opResult?.let { OpResult.getGroup(it) } == OpResult.Group.ACCEPTED) {
                                            isSuccess = true
                                            this@SaltoSvnHelper.saltoLockListener?.onLockOpenSuccess()
                                        }
                                        // An access log is saved for both outcomes.
                                        val logRequest = AccessLogRequest()
                                        logRequest.platformType = 6
                                        logRequest.status = isSuccess
                                        logRequest.accessType = 14
                                        logRequest.let {
                                            accessLogRepository.saveAccessLog(
                                                it
                                            )
                                        }
                                    }

                                })

                            }

                        }
                    }
                }
            }
        } catch (exp: Exception) {
            // Any exception while setting up the open wipes the stored Salto setup and the cached
            // key, then reports JustinException(402) to the listener.
            exp.printStackTrace()
            saltoState = "IDEAL"
            logSaltoSvnInfo("addSaltoLockListener - exception: $exp")
            val exception = JustinException(402)
            dataManager?.resetSaltoSvn()
            resetSaltoMkeyData(null)
            this@SaltoSvnHelper.saltoLockListener?.onFailure(exception)
        }
    }

    fun removeSaltoLockListener() {
        saltoLockListener = null
    }

    // STOP SCANNING
    fun stopScanning() {
        logSaltoSvnInfo("stopScanning - invoked")
        // Stops the BLE opening scan, resets the state and drops the listener. The key and the
        // door list stay in place.
        JustinBle.getInstance(context)?.stopOpening()
        saltoState = "IDEAL"
        removeSaltoLockListener()
    }

    /**
     * Mobile access reset: the server revokes the resident's mobile key; then the key cached
     * here and stored is dropped (isReset: the whole Salto SVN setup, so registration runs again).
     */
    fun revokeSaltoMKey(isReset: Boolean) {
        logSaltoSvnInfo("revokeSaltoMKey - invoked, isReset: $isReset")
        if (dbHelper?.isSaltoSvnProperty() == true) {
            stopScanning()
            // Each call uses a new repository. The observer removes itself as its first step, so
            // only the first response is handled.
            val revokeData = SaltoSvnRepository().revokeMkey()
            revokeData.observeForever(object : Observer<SaltoSvnMKeyDataResponse> {
                override fun onChanged(value: SaltoSvnMKeyDataResponse) {
                    revokeData.removeObserver(this)
                    logSaltoSvnInfo("revokeSaltoMKey - response, code: ${value.code}, msg: ${value.msg}")
                    if (isReset) {
                        stopSaltoProcess()
                    } else {
                        // The registered flag is kept, so getNewMkeyData can fetch a new key
                        // without registering again.
                        saltoMkeyData = null
                        dataManager?.setSaltoSvnMKeyData(null)
                    }
                    // Runs whatever code the response carries; the code is only logged.
                    updateState("IDEAL")
                }
            })
        }
    }

    // RESET SALTO SETUP
    fun resetSaltoSetup() {
        logSaltoSvnInfo("resetSaltoSetup - invoked")
        if (dbHelper?.isSaltoSvnProperty() == true) {
            // Stops only on a Salto property, the opposite condition to checkSaltoIntegration.
            stopSaltoProcess()
        }
    }

    /**
     * Clears the in-memory state and the stored Salto data. It does not stop a BLE scan, and it
     * does not post IDEAL to the view model, because it assigns saltoState directly.
     */
    fun stopSaltoProcess() {
        logSaltoSvnInfo("stopSaltoProcess - invoked")
        saltoState = "IDEAL"
        saltoLockListener = null
        saltoMkeyData = null
        saltoSvnDoorsList.clear()
        saltoSvnDoorsList.addAll(arrayListOf())
        dataManager?.resetSaltoSvn()
    }

    /**
     * Instances are obtained through SingletonHolder, which is built with the SaltoSvnHelper
     * constructor taking a Context.
     */
    companion object : SingletonHolder<SaltoSvnHelper, Context>(::SaltoSvnHelper)
}
