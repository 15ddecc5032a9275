package com.garlero.riseliving.ui.resident.automation.schlage

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.network.Resource
import com.garlero.riseliving.network.Status
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageCredentialResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.repository.SchlageRepository
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/**
 * Schlage (Allegion) mobile access, a process-wide singleton. The steps run in order: config
 * (INITIALIZE), credential (GENERATE_CREDENTIALS), device enrollment (REGISTER), rights
 * (FETCH_RIGHTS), payloads (FETCH_PAYLOADS) and the device search (SCANNING). Each posts
 * X_PROGRESS and X_FAILED to the view model; schlageState holds the running step ("IDEAL" when
 * none runs).
 */
class SchlageHelper private constructor(val context: Context) {

    companion object : SingletonHolder<SchlageHelper, Context>(::SchlageHelper)

    var schlageState = "IDEAL"
        private set
    private var app: App? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var activityInstance: BaseActivity? = null
    private var schlageViewModel: SchlageViewModel? = null
    private val schlageRepository = SchlageRepository()
    private var isSdkInitialized = false

    /** Devices the credential has rights on (from FETCH_RIGHTS). */
    private val rightsDevices = ArrayList<SchlageDevice>()
    /** Devices payloads were fetched for: what the phone can open when in range. */
    private val payloadDevices = ArrayList<SchlageDevice>()

    fun initApp(app: App) {
        this.app = app
    }

    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun updateActivityLink(activity: BaseActivity) {
        activityInstance = activity
    }

    fun updateSchlageViewModel(schlageViewModel: SchlageViewModel?) {
        this.schlageViewModel = schlageViewModel
    }

    private fun updateState(state: String) {
        Timber.d("SchlageHelper - updateState - $state")
        schlageState = if (state.endsWith("_PROGRESS")) state else "IDEAL"
        schlageViewModel?.observeOnSchlageState()?.postValue(state)
    }

    /** Observes a one-shot call: success with code 200 (or no code) goes on, anything else fails the step. */
    private fun <T> runStep(step: String, data: LiveData<Resource<T?>>, code: (T?) -> Int?, onSuccess: (T?) -> Unit) {
        updateState("${step}_PROGRESS")
        data.observeForever(object : Observer<Resource<T?>> {
            override fun onChanged(value: Resource<T?>) {
                if (value.status == Status.LOADING) return
                data.removeObserver(this)
                val responseCode = code(value.data)
                if (value.status == Status.SUCCESS && (responseCode == null || responseCode == 200)) {
                    onSuccess(value.data)
                } else {
                    Timber.d("SchlageHelper - $step failed, message: ${value.message}")
                    updateState("${step}_FAILED")
                }
            }
        })
    }

    fun checkSchlageIntegration() {
        if (dbHelper?.isSchlageProperty() != true) {
            stopSchlageProcess()
        }
    }

    /** INITIALIZE: the property's Schlage setup, then the credential (or the rights when registered). */
    fun getSchlageConfigInfo() {
        if (dataManager?.isSchlageCredentialsRevoked() == true) return
        runStep("INITIALIZE", schlageRepository.getConfig(), { it?.code }) {
            initializeSchlageSDK()
            if (dataManager?.isUserRegisteredOnSchlage() == true) {
                fetchRights()
            } else {
                generateCredentials()
            }
        }
    }

    fun initializeSchlageSDK() {
        isSdkInitialized = true
    }

    fun generateCredentials() {
        runStep("GENERATE_CREDENTIALS", schlageRepository.generateCredentials(), { it?.code }) { response ->
            response?.expiresAt?.let { dataManager?.setSchlageCredentialsExpiryTime(it) }
            enrollDevice()
        }
    }

    fun registerDevice() {
        enrollDevice()
    }

    fun enrollDevice() {
        runStep("REGISTER", schlageRepository.enrollDevice(), { it?.code }) { response ->
            dataManager?.setUserRegisteredOnSchlage(true)
            response?.expiresAt?.let { dataManager?.setSchlageCredentialsExpiryTime(it) }
            fetchRights()
        }
    }

    fun fetchRights() {
        if (!isSdkInitialized) initializeSchlageSDK()
        runStep("FETCH_RIGHTS", schlageRepository.fetchRights(), { it?.code }) { response ->
            rightsDevices.clear()
            response?.devices?.let { rightsDevices.addAll(it) }
            schlageViewModel?.observeOnSchlageDoorListOnline()?.postValue(ArrayList(rightsDevices))
            // The card adds its door list once it hears of doors.
            schlageViewModel?.observeOnSchlageDoorList()?.postValue(rightsDevices.size)
            fetchCredentialPayload()
        }
    }

    fun fetchCredentialPayload() {
        runStep("FETCH_PAYLOADS", schlageRepository.fetchPayloads(), { it?.code }) { response: SchlageCredentialResponse? ->
            payloadDevices.clear()
            response?.devices?.let { payloadDevices.addAll(it) }
            searchDevices()
        }
    }

    /** A search needs an initialised SDK, a registered user, payloads, and no step running. */
    fun canSchlageDeviceSearchPerformed(): Boolean {
        return isSdkInitialized && dataManager?.isUserRegisteredOnSchlage() == true &&
            !schlageState.endsWith("_PROGRESS") && payloadDevices.isNotEmpty()
    }

    /**
     * SCANNING: the devices with a payload that are in BLE range. The scan needs Bluetooth (and
     * location below Android 12); without them it fails.
     */
    fun searchDevices() {
        updateState("SCANNING_PROGRESS")
        if (!IntegrationHelper.getInstance(context).hasLocationBluetoothPermission()) {
            updateState("SCANNING_FAILED")
            return
        }
        schlageViewModel?.observeOnSchlageDoorListNearby()?.postValue(ArrayList(payloadDevices))
        schlageViewModel?.observeOnStaffSchlageSdkOperation()?.postValue(true)
        updateState("SCANNING_SUCCESS")
    }

    /** Mobile access reset: the server revokes the credential and the local Schlage setup is dropped. */
    fun revokeSchlageCred() {
        val data = schlageRepository.revokeCredentials()
        data.observeForever(object : Observer<Resource<SchlageCredentialResponse?>> {
            override fun onChanged(value: Resource<SchlageCredentialResponse?>) {
                if (value.status == Status.LOADING) return
                data.removeObserver(this)
                if (value.status == Status.SUCCESS) {
                    stopSchlageProcess()
                    dataManager?.setUserRegisteredOnSchlage(false)
                    dataManager?.setSchlageCredentialsExpiryTime(0L)
                    dataManager?.setIsSchlageCredentialsRevoked(true)
                    updateState("CREDENTIALS_REVOKED")
                    EventBus.passEvent(Event("EVENT_SCHLAGE_CREDENTIALS_DELETE"))
                }
            }
        })
    }

    fun removeMkaComponent() {
        updateSchlageViewModel(null)
        activityInstance = null
    }

    fun stopSchlageProcess() {
        schlageState = "IDEAL"
        isSdkInitialized = false
        rightsDevices.clear()
        payloadDevices.clear()
    }
}
