/*
 * Handles each state of a Bilt payment URL request for the home fragment. It shows progress while
 * loading, opens the returned URL in a web view on success, and shows the exception message on
 * failure.
 */
package com.garlero.riseliving.ui.resident.home.view

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse

internal class BiltPaymentResultHandler(val fragment: ResidentHomeFragment) : (Result<BiltPaymentUrlResponse>) -> Unit {
    override fun invoke(result: Result<BiltPaymentUrlResponse>) {
        when (result) {
            is Result.Loading -> {
                fragment.showProgress()
            }
            is Result.Success -> {
                fragment.hideProgress()
                // This step is skipped when the fragment has no context, for example once it is
                // detached. A null URL is still passed on.
                fragment.context?.let { context ->
                    WebViewHelper.openWebUrl(
                        context,
                        result.data.biltUrlData?.url
                    )
                }
            }
            is Result.Failure -> {
                fragment.hideProgress()
                fragment.displayError(result.exception.message)
            }
        }
    }
}
