/*
 * Handles the home page request result. Loading does nothing, success hands the results to the
 * fragment, and both success and failure end the content-loading state.
 */
package com.garlero.riseliving.ui.resident.home.view

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import timber.log.Timber

internal class HomePageResultHandler(private val fragment: ResidentHomeFragment) : (Result<HomePageResponse>) -> Unit {
    override fun invoke(result: Result<HomePageResponse>) {
        Timber.d("ResidentHomeFragment - observeOnQuickActionListHomePageResponse - result: $result")
        when (result) {
            Result.Loading -> {}
            is Result.Success -> {
                fragment.setHomePageDetails(result.data.results)
                fragment.onContentLoadEnd()
            }
            is Result.Failure -> {
                // The failure's exception is not used here; only the loading state ends.
                fragment.onContentLoadEnd()
            }
        }
    }
}
