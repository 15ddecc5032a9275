/*
 * Reacts to each state of the booking cost request: it shows progress while loading, reports the
 * error on failure, and on success stores the priced request and moves on with the bundle filled
 * in. The fragment's addReservationsRequest is updated first and then handed to
 * ReservationsAPIHelper, so the price has to be set before that call.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.os.Bundle
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper

class RedirectToConfirmationScreenHandler(
    private val fragment: CreateReservationFragment,
    private val bundle: Bundle
) : Function1<Result<*>, Unit> {

    override fun invoke(result: Result<*>) {
        when(result) {
            is Result.Loading -> {
                fragment.showProgress()
            }

            is Result.Success<*> -> {
                fragment.hideProgress()
                val bookingCostPriceResponse = result.data as BookingCostPriceResponse
                // The price is overwritten only when both cost data and total cost are present;
                // otherwise the request keeps its earlier price.
                bookingCostPriceResponse.costData?.let { costData ->
                    costData.totalCost?.let { totalCost ->
                        fragment.addReservationsRequest?.let { request ->
                            request.totalPrice = totalCost.toDouble()
                        }
                    }
                }
                fragment.addReservationsRequest?.let { request ->
                    ReservationsAPIHelper.setReservationRequest(request)
                }
                // Slot id and slot time are copied together, and only when the arguments carry a
                // slot id.
                if (fragment.arguments?.containsKey("RESERVATION_SLOT_ID") == true) {
                    bundle.putString("RESERVATION_SLOT_ID", fragment.arguments?.getString("RESERVATION_SLOT_ID"))
                    bundle.putString("RESERVATION_SLOT_TIME", fragment.arguments?.getString("RESERVATION_SLOT_TIME"))
                }
                // Uses 0.0 when the arguments lack totalPrice; when there are no arguments at all,
                // nothing is put.
                fragment.arguments?.let {  bundle.putDouble("totalPrice", it.getDouble("totalPrice", 0.0)) }
                fragment.redirectToCreateReservationFragment(bundle)
            }

            is Result.Failure -> {
                fragment.hideProgress()
                fragment.displayError(result.exception.message)
            }

            else -> {}
        }
    }
}
