package com.garlero.riseliving.ui.resident.automation.blubox.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.repository.BluboxRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.blubox.repository.IBluboxRepository
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import kotlinx.coroutines.launch

/** BluboxHelper's state strings for the Blubox card and its door list. */
open class BluboxViewModel : ViewModel() {
    val mutableBluboxState: MutableLiveData<String> = MutableLiveData()
    /** The readers the SDK's device discovery found. */
    val mutableDeviceDiscoveryData: MutableLiveData<ArrayList<BluBoxDeviceInformation>> = MutableLiveData()
    /** The outcome of an unlock: the reader (Success) or a BluboxApiException (Failure). */
    val unlockDeviceEvent: MutableLiveData<Result<BluBoxDeviceInformation>?> = MutableLiveData()
    private val accessLogRepository = AccessLogRepositoryImpl()
    private val bluboxRepository: IBluboxRepository = BluboxRepositoryImpl(App.instance) { mutableDeviceDiscoveryData.postValue(it) }

    fun observeOnBluboxState(): MutableLiveData<String> = mutableBluboxState

    fun startScanService(activity: BaseActivity) {
        viewModelScope.launch { bluboxRepository.startScanService(activity) }
    }

    /**
     * The steps up to the readers, each state told to BluboxHelper: login with the details from the
     * app's server (unless logged in), the person cards (a login refresh once if the session is no
     * longer valid), a mobile credential when the phone holds none, then device discovery.
     */
    fun setUpCredential(activity: BaseActivity, isLoggedIn: Boolean) {
        val helper = BluboxHelper.getInstance(activity.applicationContext)
        fun Result<*>.isLoginFailure() =
            this is Result.Failure && (exception as? BluboxApiException)?.bluBoxError?.type in helper.loginFailedErrorList
        viewModelScope.launch {
            if (!isLoggedIn) {
                helper.updateState("LOGIN_PROGRESS")
                val details = bluboxRepository.getBluBoxLoginCredentials()
                val login = if (details is Result.Success) bluboxRepository.bluboxLogin(details.data.username ?: "", details.data.password ?: "") else details
                if (login !is Result.Success) return@launch helper.updateState("LOGIN_FAILED")
                helper.updateState("LOGIN_SUCCESS")
            }
            helper.updateState("GET_PERSONCARDS_PROGRESS")
            var personCards = bluboxRepository.syncPersonCard()
            if (personCards.isLoginFailure() && bluboxRepository.refreshLogin() is Result.Success) personCards = bluboxRepository.syncPersonCard()
            if (personCards !is Result.Success) {
                return@launch helper.updateState(if (personCards.isLoginFailure()) "LOGIN_FAILED" else "GET_PERSONCARDS_FAILED")
            }
            helper.updateState("GET_PERSONCARDS_SUCCESS")
            if (!helper.isMobileCredentialGenerated()) {
                helper.updateState("GENERATE_CREDENTIALS_PROGRESS")
                if (bluboxRepository.generateCredential() !is Result.Success) return@launch helper.updateState("GENERATE_CREDENTIALS_FAILED")
                helper.updateState("GENERATE_CREDENTIALS_SUCCESS")
            }
            bluboxRepository.startScanService(activity)
        }
    }

    /** Transfers the mobile credential to the reader, which opens its door. */
    fun unlockBluboxDoor(deviceInformation: BluBoxDeviceInformation) {
        viewModelScope.launch { unlockDeviceEvent.postValue(bluboxRepository.transferCredentials(deviceInformation)) }
    }

    fun saveAccessLog(accessLogRequest: AccessLogRequest) {
        accessLogRepository.saveAccessLog(accessLogRequest)
    }
}
