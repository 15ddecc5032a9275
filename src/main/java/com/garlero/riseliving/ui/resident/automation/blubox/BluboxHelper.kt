package com.garlero.riseliving.ui.resident.automation.blubox

import android.content.Context
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import timber.log.Timber

/**
 * Blubox (BluID) mobile credential state, a process-wide singleton. The card and the door list
 * run the SDK steps (login, person cards sync, credential generation, unlock) and report them
 * here with updateState; the state goes to the view model. "IDEAL" is the resting state.
 */
class BluboxHelper private constructor(val context: Context) {

    companion object : SingletonHolder<BluboxHelper, Context>(::BluboxHelper)

    /** SDK error types that mean the Blubox sign-in is no longer valid: the user logs in again. */
    val loginFailedErrorList: List<BluIDSDKErrorType> = listOf(BluIDSDKErrorType.UNAUTHORIZED)

    var bluboxState = "IDEAL"
        private set
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var bluboxViewModel: BluboxViewModel? = null

    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun updateBluboxViewModel(bluboxViewModel: BluboxViewModel?) {
        this.bluboxViewModel = bluboxViewModel
    }

    fun updateState(state: String) {
        Timber.d("BluboxHelper - updateState - $state")
        bluboxState = state
        when (state) {
            "GENERATE_CREDENTIALS_SUCCESS" -> dataManager?.setBluboxCredentialReceived(true)
            "LOGIN_SUCCESS" -> dataManager?.setBluboxUserLoggedIn(true)
            "LOGIN_FAILED" -> dataManager?.setBluboxUserLoggedIn(false)
        }
        bluboxViewModel?.observeOnBluboxState()?.postValue(state)
    }

    /** A mobile credential was generated for this device (and kept). */
    fun isMobileCredentialGenerated(): Boolean = dataManager?.isBluboxCredentialReceived() == true

    fun checkBluboxIntegration() {
        if (dbHelper?.isBluBoxUserAndProperty() != true) {
            stopBluboxProcess()
        }
    }

    /** Mobile access reset: the credential is dropped; the next visit generates a new one. */
    fun revokeBluboxCredential() {
        dataManager?.setBluboxCredentialReceived(false)
        updateState("IDEAL")
    }

    fun stopBluboxProcess() {
        bluboxState = "IDEAL"
    }
}
