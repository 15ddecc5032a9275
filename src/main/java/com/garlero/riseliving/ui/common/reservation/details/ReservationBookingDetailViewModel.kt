/*
 * Keeps one private MutableLiveData per request and exposes each one read-only. It hands the
 * mutable instance to the repository, which fills it. Every action except loading the details
 * checks the booking id first: when the id is missing, observers get a Failure and no request is
 * made. The repository is a var, so it can be replaced before any call is made.
 */
package com.garlero.riseliving.ui.common.reservation.details

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.models.staff.reservations.CancelReservationsResponse
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationRequest
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.models.staff.reservations.ReturnReservationRequest

/**
 * The booking details screen's state: the booking's details and the outcome of each action on it
 * (cancel, confirm, approve, reject, return), as Results for the screen's observers. An action
 * without a booking id fails at once.
 */
open class ReservationBookingDetailViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the app component when the view model is created. Replacing it affects only calls
     * made after that.
     */
    var repository = ReservationBookingDetailRepository(App.appComponent.serverAPI)

    private val mutableReservationBookingDetail = MutableLiveData<Result<ReservationsDetailsResponse>>()
    private val mutableConfirmReservation = MutableLiveData<Result<ConfirmReservationResponse>>()
    private val mutableCancelBooking = MutableLiveData<Result<CancelReservationsResponse>>()
    private val mutableRejectReservation = MutableLiveData<Result<RejectReservationResponse>>()
    /**
     * Confirm and approve share a response type but write to separate LiveData, so each observer
     * sees only its own action's outcome.
     */
    private val mutableConfirmByApprover = MutableLiveData<Result<ConfirmReservationResponse>>()
    private val mutableReturnReservation = MutableLiveData<Result<RejectReservationResponse>>()

    /**
     * Each getter returns the same instance as its mutable field, typed as LiveData so the screen
     * cannot write to it.
     */
    val reservationBookingDetailLiveData: LiveData<Result<ReservationsDetailsResponse>>
        get() = mutableReservationBookingDetail

    val confirmReservationReservationLiveData: LiveData<Result<ConfirmReservationResponse>>
        get() = mutableConfirmReservation

    val cancelBookingLiveData: LiveData<Result<CancelReservationsResponse>>
        get() = mutableCancelBooking

    val rejectReservationLiveData: LiveData<Result<RejectReservationResponse>>
        get() = mutableRejectReservation

    val confirmByApproverReservationLiveData: LiveData<Result<ConfirmReservationResponse>>
        get() = mutableConfirmByApprover

    val returnReservationLiveData: LiveData<Result<RejectReservationResponse>>
        get() = mutableReturnReservation

    /**
     * No id check here, unlike the actions. The id goes straight to the repository.
     */
    fun getReservationDetails(id: String) {
        repository.getReservationDetails(id, mutableReservationBookingDetail)
    }

    fun cancelReservationBooking(bookingId: String?) {
        // isNullOrEmpty catches null and "", but an id of only spaces still goes to the server.
        if (bookingId.isNullOrEmpty()) {
            mutableCancelBooking.value = missingBooking()
        } else {
            repository.cancelReservation(bookingId, mutableCancelBooking)
        }
    }

    /** Confirms the booking; the request carries the payment taken when the amenity is paid on approval. */
    fun confirmReservationReservation(
        bookingId: String?,
        confirmReservationRequest: ConfirmReservationRequest = ConfirmReservationRequest()
    ) {
        // Without a request argument, an empty ConfirmReservationRequest is sent.
        if (bookingId.isNullOrEmpty()) {
            mutableConfirmReservation.value = missingBooking()
        } else {
            repository.confirmReservation(bookingId, confirmReservationRequest, mutableConfirmReservation)
        }
    }

    /** The approver's approval: the booking goes on to the property's approval when the amenity needs it. */
    fun confirmReservationByAdmin(bookingId: String?) {
        if (bookingId.isNullOrEmpty()) {
            mutableConfirmByApprover.value = missingBooking()
        } else {
            repository.approveReservation(bookingId, mutableConfirmByApprover)
        }
    }

    fun rejectReservationRequest(bookingId: String?, note: CharSequence?) {
        if (bookingId.isNullOrEmpty()) {
            mutableRejectReservation.value = missingBooking()
        } else {
            // The note is turned into a String. A null note stays null in the request.
            repository.rejectReservation(RejectReservationRequest(bookingId, note?.toString()), mutableRejectReservation)
        }
    }

    fun returnBooking(bookingId: String?, note: CharSequence?, status: ReservationReturnBookingStatus) {
        if (bookingId.isNullOrEmpty()) {
            mutableReturnReservation.value = missingBooking()
        } else {
            // Sends the enum's code, so RETURNED sends 11.
            repository.returnReservation(bookingId, ReturnReservationRequest(note?.toString(), status.status), mutableReturnReservation)
        }
    }

    /**
     * Typed Result<Nothing>, so the same failure can be assigned to every LiveData whatever its
     * response type. The text matches the repository's fallback message.
     */
    private fun missingBooking(): Result<Nothing> =
        Result.Failure(Exception(getApplication<Application>().getString(R.string.common_unexpected_error)))
}
