/*
 * Handles each result of an add-valet request for a ValetFragment. It first dismisses the
 * fragment's progress dialog and then takes one of three paths: a one-button dialog for code 400,
 * a list reload for any other code, or a retry dialog when an error message is present.
 */
package com.garlero.riseliving.ui.resident.valet.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.ui.common.dialogs.RetryAlertDialog

/**
 * The two retry values are not read here; they are only passed on to the try-again handler built
 * when the request fails.
 */
class AddValetRequestObserver(
    val fragment: ValetFragment,
    val firstRetryParam: Int,
    val secondRetryParam: Int
) : Observer<AddValetResponse> {

    override fun onChanged(addValetResponse: AddValetResponse) {
        val progressAlertDialog = fragment.progressAlertDialog
        if (progressAlertDialog != null) {
            progressAlertDialog.dismiss()
        }
        val errorMessage = addValetResponse.errorMessage
        // An error message that is null or empty means no request error, and only then is the
        // server code checked.
        if (errorMessage == null || errorMessage.length == 0) {
            // Code 400 shows the response's message as the dialog title with an OK button and does
            // not reload the list.
            if (addValetResponse.code == 400) {
                val message = addValetResponse.message
                var retryAlertDialog: RetryAlertDialog? = null
                val context = fragment.context
                // When the fragment has no context, no dialog is built and the 400 result is
                // dropped silently.
                if (context != null) {
                    retryAlertDialog = RetryAlertDialog.Builder(context).setTitle(message)
                        .setActionBtnLabel(R.string.common_ok)
                        .setTitleTextStyle(R.style.alertDialogTitleTextStyleWhiteNormal)
                        .setButtonTextStyle(R.style.alertDialogButtonTextStyle).build()
                }
                if (retryAlertDialog != null) {
                    retryAlertDialog.show()
                    return
                }
                return
            }
            // Any code other than 400 without an error message counts as success, for example 200,
            // and fetches the valet list again.
            fragment.onContentLoadStart()
            fragment.getValetRequestList()
            return
        }
        // The retry dialog is built once and cached on the fragment, so later failures reuse it;
        // if there was no context, null is stored and the next failure tries to build it again.
        if (fragment.retryAlertDialog == null) {
            var retryAlertDialog2: RetryAlertDialog? = null
            val context2 = fragment.context
            if (context2 != null) {
                retryAlertDialog2 = RetryAlertDialog.Builder(context2).setTitle(R.string.common_request_failed)
                    .setMessage(R.string.common_try_again_message)
                    .setActionBtnLabel(R.string.common_try_again)
                    .setButtonTextStyle(R.style.alertDialogButtonTextStyle).build()
            }
            fragment.retryAlertDialog = retryAlertDialog2
        }
        val retryAlertDialog3 = fragment.retryAlertDialog
        if (retryAlertDialog3 != null) {
            // Each show gets a new handler that carries this observer's retry values.
            retryAlertDialog3.show(ValetFragmentTryAgainAlertDialog(fragment, firstRetryParam, secondRetryParam))
        }
    }
}
