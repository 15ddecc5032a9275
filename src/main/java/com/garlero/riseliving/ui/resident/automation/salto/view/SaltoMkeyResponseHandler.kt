/*
 * Handles the Salto API-key response. Non-empty key data marks the user logged in and registered,
 * stores the data through SaltoHelper, flags login success and closes the dialog. Otherwise the
 * response message becomes the password field error.
 */
package com.garlero.riseliving.ui.resident.automation.salto.view

import android.content.Context
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse

class SaltoMkeyResponseHandler(
    private val fragment: SaltoLoginDialogFragment,
    private val context: Context
) : (SaltoMkeyDataResponse?) -> Unit {
    override fun invoke(response: SaltoMkeyDataResponse?) {
        fragment.hideDialog()
        if (!response?.saltoMkeyData.isNullOrEmpty()) {
            fragment.dataManager.saltoLoginRequired = false
            fragment.dataManager.saltoUserLoggedIn = true
            fragment.dataManager.saltoUserRegistered = true
            SaltoHelper.getInstance(context.applicationContext)
                .resetSaltoMkeyData(response?.saltoMkeyData)
            // Assigning value rather than posting requires the main thread, where LiveData
            // observers run.
            fragment.saltoViewModel.observeOnLoginSuccess().value = true
            fragment.dismiss()
        } else {
            fragment.binding?.passwordWrapper?.error = response?.msg
        }
    }
}
