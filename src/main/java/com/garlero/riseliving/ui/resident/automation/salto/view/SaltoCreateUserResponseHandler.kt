/*
 * Reports the result of a Salto create-user request as a LiveData observer callback: it hides the
 * progress dialog the fragment showed and toasts a message.
 */
package com.garlero.riseliving.ui.resident.automation.salto.view

import android.content.Context
import android.widget.Toast
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse

class SaltoCreateUserResponseHandler(
    private val fragment: SaltoLoginDialogFragment,
    private val context: Context
) : (SaltoCreateUserResponse?) -> Unit {
    override fun invoke(response: SaltoCreateUserResponse?) {
        fragment.hideDialog()
        // The toast uses msg when it is non-empty, then errorMessage, then the generic error
        // string, which also covers a null response.
        Toast.makeText(
            context,
            response?.msg.takeIf { !it.isNullOrEmpty() } ?: response?.errorMessage
            ?: context.getString(R.string.common_unexpected_error), Toast.LENGTH_SHORT
        ).show()
    }
}
