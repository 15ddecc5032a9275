/*
 * Mirrors the ledger balance request on the details fragment: progress while loading, a snackbar
 * with the exception message on failure, and on success the balance is logged and handed to the
 * shared view model.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.utils.views.SnackbarUtil
import timber.log.Timber

class LedgerBalanceHandler(private val fragment: AmenityDetailsFragment) :
    (Result<LedgerBalanceResponse>) -> Unit {
    override fun invoke(result: Result<LedgerBalanceResponse>) {
        when(result) {
            is Result.Loading -> {
                fragment.showProgress()
            }
            is Result.Failure -> {
                fragment.hideProgress()
                SnackbarUtil.displaySnackbar(fragment.fragmentAmenityDetailsBinding?.rootView, result.exception.message)
            }
            is Result.Success -> {
                fragment.hideProgress()
                Timber.d("AmenityDetailsFragment - getLedgerBalance - ledgerBalanceResponse: ${result.data.data?.ledgerBalance}")
                // The fetched flag is set even when the response has no data.
                fragment.reservationSharedViewModel.ledgerBalanceFetched = true
                // A null balance becomes the text "null" through toString, and that text is what
                // gets passed on.
                fragment.reservationSharedViewModel.setLedgerBalance(result.data.data?.ledgerBalance.toString())
            }
        }
    }
}
