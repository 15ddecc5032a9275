/*
 * Receives the outcome of the Origo endpoint setup and moves HidHelper state forward. A failure
 * shows the error, resets the state to IDEAL and posts the error event. A success with an active
 * dataManager records the setup, notifies the facade, starts delayed monitoring when the endpoint
 * reports complete, saves the card code and posts the success event.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.os.Handler
import android.os.Looper
import com.selbevia.origo.api.OrigoMobileKeysCallback
import com.selbevia.origo.api.OrigoMobileKeysException

class HidHelperOrigoMobileKeysEndPointSetupCallback(private val helper: HidHelper) : OrigoMobileKeysCallback {
    override fun handleMobileKeysTransactionFailed(e: OrigoMobileKeysException?) {
        val errCode = e?.errorCode
        val errMsg = e?.message

        helper.run {
            logHidInfo(msg = "origoMobileKeysEndPointSetupCallback - endpointSetup," +
                    " handleMobileKeysTransactionFailed, errCode: $errCode, errMessage: $errMsg")

            activityInstance?.showSnackBarMessage(e?.message)
            // Resetting to IDEAL lets the setup flow start again from the beginning.
            hidState = "IDEAL"
            hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_SETUP_ERROR")
        }
    }

    override fun handleMobileKeysTransactionCompleted() {
        helper.logHidInfo("origoMobileKeysEndPointSetupCallback - endpointSetup, handleMobileKeysTransactionCompleted")

        // A null or inactive dataManager sends the state back to IDEAL without recording anything.
        if (helper.dataManager?.isActive() == true) {
            helper.hidState = "END_POINT_SETUP"
            helper.dataManager?.setHidEndPointSetup(true)
            // Skip only when the SDK exists but is not initialized yet
            if (helper.origoMobileKeysFactory?.isInitialized != false) {
                helper.mobileKeysApiFacade?.onEndpointSetUpComplete()
                // The card-code flag and monitoring are set only when the facade confirms the
                // endpoint is complete.
                if (helper.mobileKeysApiFacade?.isEndpointSetUpComplete == true) {
                    helper.dataManager?.setHidCardCodeExist(true)
                    val handler = Handler(Looper.getMainLooper())
                    // Monitoring starts on the main thread after endPointFetchDelay milliseconds.
                    handler.postDelayed({
                        helper.startAutoMonitoring()
                    }, helper.endPointFetchDelay)
                }

                // The card code is saved even when the endpoint is not yet reported complete.
                helper.saveHidCardCode()
                helper.hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_SETUP_SUCCESS")
            }
        } else helper.hidState = "IDEAL"
    }
}
