/*
 * Wraps each booking-detail endpoint of ServerAPI in the private enqueue helper, so the public
 * methods differ only in the call they build and the test that decides success. The caller owns
 * the LiveData and passes it in. The repository sets Loading at once, then sets Success or Failure
 * from the retry helper's callbacks. Every method is open, so a subclass can replace any of them.
 */
package com.garlero.riseliving.ui.common.reservation.details

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.models.staff.reservations.CancelReservationsResponse
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationRequest
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.models.staff.reservations.ReturnReservationRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * The server calls of the booking details screen (cancel, confirm, approve, reject, return). Each posts Loading, then Success with the
 * response or Failure with the server's message (the shared unexpected-error text when there is
 * none) into the LiveData it is given.
 */
open class ReservationBookingDetailRepository(private val serverAPI: ServerAPI) {

    open fun getReservationDetails(id: String, result: MutableLiveData<Result<ReservationsDetailsResponse>>) {
        // For details, success means the body carries data. Its code field is not looked at.
        enqueue(serverAPI.getReservationDetails(id), result) { it.data != null }
    }

    open fun cancelReservation(id: String, result: MutableLiveData<Result<CancelReservationsResponse>>) {
        // Cancel and the other actions count as successful only when the body's code field is 200.
        // A body with any other code becomes a Failure with the generic text.
        enqueue(serverAPI.cancelReservation(id), result) { it.code == 200 }
    }

    /** Confirms the booking; with a request, the payment taken for it. */
    open fun confirmReservation(
        id: String,
        request: ConfirmReservationRequest,
        result: MutableLiveData<Result<ConfirmReservationResponse>>
    ) {
        enqueue(serverAPI.confirmReservation(id, request), result) { it.code == 200 }
    }

    /** Approves the booking as its approver (a unit admin, or the property when it must approve). */
    open fun approveReservation(id: String, result: MutableLiveData<Result<ConfirmReservationResponse>>) {
        enqueue(serverAPI.approveReservation(id), result) { it.code == 200 }
    }

    open fun rejectReservation(
        request: RejectReservationRequest,
        result: MutableLiveData<Result<RejectReservationResponse>>
    ) {
        enqueue(serverAPI.rejectReservation(request), result) { it.code == 200 }
    }

    open fun returnReservation(
        id: String,
        request: ReturnReservationRequest,
        result: MutableLiveData<Result<RejectReservationResponse>>
    ) {
        enqueue(serverAPI.returnReservation(id, request), result) { it.code == 200 }
    }

    /**
     * Uses setValue rather than postValue, which LiveData allows only on the main thread. Both
     * this call and the listener's callbacks therefore have to run there.
     */
    private fun <T> enqueue(call: Call<T>, result: MutableLiveData<Result<T>>, isSuccess: (T) -> Boolean) {
        result.value = Result.Loading
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                // A null body and a body that fails the test both give the generic text, because
                // this branch has no server message to show.
                result.value = if (response != null && isSuccess(response)) {
                    Result.Success(response)
                } else {
                    Result.Failure(Exception(errorMessage(null)))
                }
            }

            override fun onFailure(call: Call<T>?, model: ErrorModel?, isNetworkError: Boolean) {
                // isNetworkError is ignored, so network and server errors are reported alike. Only
                // ErrorModel.msg is shown.
                result.value = Result.Failure(Exception(errorMessage(model?.msg)))
            }
        })
    }

    /**
     * A null model, or a model whose msg is empty, falls back to common_unexpected_error. Any
     * non-empty msg is shown as it is.
     */
    private fun errorMessage(message: String?): String =
        if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message
}
