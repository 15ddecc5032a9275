/*
 * Wraps the resident and staff server APIs for amenity reservations and turns each asynchronous
 * call into a MutableLiveData that the caller observes. Each request method creates its own
 * LiveData, enqueues a Retrofit call through ApiHelper.enqueueWithRetry, and in the callback posts
 * either the server response or a substitute response built by one of the error setters, whose
 * text comes from getErrorMessage. Slot, date, price and ledger calls are recorded in
 * onGoingApiCallList so cancelOngoingRequest can cancel them together, and their failure handlers
 * post nothing for cancelled calls. Rejecting a reservation also rewrites the stored Realm
 * notification through changeStatusInDB, and booking sends a multipart body with optional file
 * parts.
 */
package com.garlero.riseliving.ui.common.reservation.repository

import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.ReservationCostRequest
import com.garlero.riseliving.models.resident.reservations.ReservationCostResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationRequest
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call

/**
 * The open class and open request methods let subclasses override the network calls; the four
 * constructor-injected dependencies are exposed as public properties.
 */
open class ReservationRepository @Inject constructor(
    val serverResidentAPI: ServerResidentAPI,
    val serverAPI: ServerAPI,
    val dataManager: DataManager,
    val dbHelper: DBHelper
) {
    /**
     * Posts a fresh GetLedgerBalanceResponse carrying the given message, or the generic
     * unexpected-error text when none is given.
     */
    fun setLedgerBalanceErrorDataValue(data: MutableLiveData<GetLedgerBalanceResponse>,
                                       message: String? = null
    ) {
        val getLedgerBalanceResponse = GetLedgerBalanceResponse()
        getLedgerBalanceResponse.setErrorMessage(getErrorMessage(message))
        data.value = getLedgerBalanceResponse
    }

    /**
     * Both null and an empty string fall back to the common_unexpected_error resource, so every
     * error object posted here has readable text; any other message, even one of only spaces, is
     * returned unchanged.
     */
    private fun getErrorMessage(message: String?): String {
        return if (message.isNullOrEmpty())
            ResourceProvider.getString(R.string.common_unexpected_error)
        else
            message
    }

    /**
     * Error path for getBookingPrice; the substitute response has only its message set here.
     */
    fun setBookingPriceErrorDataValue(
        data: MutableLiveData<BookingCostPriceResponse>,
        message: String? = null
    ) {
        val getBookingCostPriceResponse = BookingCostPriceResponse()
        getBookingCostPriceResponse.setMessage(getErrorMessage(message))
        data.value = getBookingCostPriceResponse
    }


    /**
     * Error path for getSlotAvailability, typed only for ListSlotAvailabilityResponse.
     */
    fun setErrorDataValue(
        data: MutableLiveData<ListSlotAvailabilityResponse>,
        message: String? = null
    ) {
        val listSlotAvailabilityResponse = ListSlotAvailabilityResponse()
        listSlotAvailabilityResponse.setMessage(getErrorMessage(message))
        data.value = listSlotAvailabilityResponse
    }

    /**
     * Error path for getDatesAvailability.
     */
    fun setDatesAvailabilityErrorDataValue(
        data: MutableLiveData<AmenityDateAvailabilityResponse>,
        message: String? = null
    ) {
        val amenityDateAvailabilityResponse = AmenityDateAvailabilityResponse()
        amenityDateAvailabilityResponse.setMessage(getErrorMessage(message))
        data.value = amenityDateAvailabilityResponse
    }

    /**
     * Error path for getTotalAmountReservation; the local name says addReservations but the object
     * is a ReservationCostResponse.
     */
    fun setReservationFinalBookingAmountErrorDataValue(data: MutableLiveData<ReservationCostResponse>,
                                                       message: String? = null
    ) {
        val addReservationsResponse = ReservationCostResponse()
        addReservationsResponse.setErrorMessage(getErrorMessage(message))
        data.value = addReservationsResponse
    }

    /**
     * Holds the slot, date, price and ledger calls so they can be cancelled as a group. Entries
     * are added when a call starts and stay until cancelOngoingRequest clears the list, so it also
     * holds calls that have already finished.
     */
    val onGoingApiCallList: ArrayList<Call<*>> = arrayListOf()

    /**
     * Sends a staff rejection and returns LiveData that receives either the server response or an
     * error object; this call is not added to onGoingApiCallList.
     */
    open fun rejectedReservation(
        rejectReservationRequest: RejectReservationRequest
    ): MutableLiveData<RejectReservationResponse> {
        val callback = MutableLiveData<RejectReservationResponse>()
        val call = serverAPI.rejectReservation(rejectReservationRequest)
        ApiHelper.enqueueWithRetry<RejectReservationResponse>(call, object : OnCallbackListener<RejectReservationResponse> {
            override fun onResponse(response: RejectReservationResponse?) {

                // Success is judged by the body's code field, not the HTTP status; any other code
                // posts the server's message, or the generic text when that message is null or
                // empty.
                val success = (response?.code == 200)
                if (success) {
                    callback.value = response
                    // After the response is posted, the local notification whose id equals the
                    // request's serviceId is saved with booking status 3.
                    changeStatusInDB(rejectReservationRequest.serviceId, 3)
                } else
                    setRejectReservationError(callback, response?.message)
            }

            override fun onFailure(call: Call<RejectReservationResponse>?, errorModel: ErrorModel?, retry: Boolean) {
                setRejectReservationError(callback, errorModel?.msg)
            }

        })
        return callback
    }

    private fun setRejectReservationError(data: MutableLiveData<RejectReservationResponse>,
                                          message: String? = null
    ) {
        val addReservationsResponse = RejectReservationResponse()
        addReservationsResponse.setErrorMessage(getErrorMessage(message))
        data.value = addReservationsResponse
    }

    /**
     * Cancels every tracked call and then empties the list, so a later call to this method does
     * not cancel the same calls again. The failure handlers of the tracked methods check
     * isCanceled and post nothing for these calls.
     */
    open fun cancelOngoingRequest() {
        for (i in onGoingApiCallList.indices) {
            if (onGoingApiCallList[i] != null)
                onGoingApiCallList[i].cancel()
        }
        onGoingApiCallList.clear()
    }

    open fun getTotalAmountReservation(
        reservationCostRequest: ReservationCostRequest
    ): MutableLiveData<ReservationCostResponse> {
        val callback = MutableLiveData<ReservationCostResponse>()
        // The null-to-empty replacement is written back onto the caller's request object, so the
        // caller sees the changed amenityId afterwards.
        reservationCostRequest.amenityId = reservationCostRequest.amenityId ?: ""
        val reservationCost = serverResidentAPI.getReservationCost(reservationCostRequest)
        ApiHelper.enqueueWithRetry<ReservationCostResponse>(reservationCost, object : OnCallbackListener<ReservationCostResponse> {
            override fun onResponse(response: ReservationCostResponse?) {
                // Only a non-null totalCost counts as success; a response without it is posted as
                // the generic error and any server message in it is dropped.
                if (response?.totalCost != null)
                    callback.value = response
                else
                    setReservationFinalBookingAmountErrorDataValue(callback)
            }

            override fun onFailure(call: Call<ReservationCostResponse>?, errorModel: ErrorModel?, retry: Boolean) {
                // A cancelled call posts nothing, leaving the LiveData unset.
                if (call != null && !call.isCanceled)
                    setReservationFinalBookingAmountErrorDataValue(callback, errorModel?.msg)
            }
        })
        return callback
    }

    open fun getSlotAvailability(
        availabilityRequest: GetSlotAvailabilityRequest
    ): MutableLiveData<ListSlotAvailabilityResponse> {
        val callback = MutableLiveData<ListSlotAvailabilityResponse>()
        val response = serverAPI.getSlotsAvailability(
            availabilityRequest.amenityId ?: "",
            availabilityRequest.startDate,
            availabilityRequest.endDate
        )
        // Tracked so cancelOngoingRequest can stop it.
        onGoingApiCallList.add(response)
        ApiHelper.enqueueWithRetry<ListSlotAvailabilityResponse>(response, object : OnCallbackListener<ListSlotAvailabilityResponse> {

            override fun onResponse(response: ListSlotAvailabilityResponse?) {
                // A response without slotsList is treated as an error even when the call itself
                // succeeded.
                if (response?.slotsList != null) {
                    if (availabilityRequest.isHourlyTimeSlotRequest) {
                        // Insert a date header before the first slot that falls on the next day
                        var position = -1
                        response?.slotsList?.forEachIndexed { index, detail ->
                            if (position < 0 && detail.timeInMinutes >= 1440) {
                                position = index
                                return@forEachIndexed
                            }
                        }
                        // When no slot reaches 1440 minutes, position stays -1 and the list is
                        // posted unchanged.
                        if (position >= 0) {
                            // The header entry takes dateForOvernight in timeTo and is inserted at
                            // the found index, so in the example it lands between the 1380 and
                            // 1440 slots and every later slot moves up one index.
                            val detail = SlotDetail()
                            detail.timeTo = availabilityRequest.dateForOvernight
                            detail.isDateHeader = true
                            response?.slotsList?.add(position, detail)
                        }
                    }
                    callback.value = response
                } else {
                    setErrorDataValue(callback)
                }
            }

            override fun onFailure(call: Call<ListSlotAvailabilityResponse>?, errorModel: ErrorModel?, retry: Boolean) {
                if (call != null && !call.isCanceled)
                    setErrorDataValue(callback, errorModel?.msg)
            }

        })
        return callback
    }

    open fun getDatesAvailability(
        availabilityRequest: GetSlotAvailabilityRequest
    ): MutableLiveData<AmenityDateAvailabilityResponse> {
        val callback = MutableLiveData<AmenityDateAvailabilityResponse>()
        val response = serverAPI.getAmenityDateAvailability(
            availabilityRequest.amenityId ?: "",
            availabilityRequest.startDate,
            availabilityRequest.endDate
        )
        // Tracked so cancelOngoingRequest can stop it.
        onGoingApiCallList.add(response)
        ApiHelper.enqueueWithRetry<AmenityDateAvailabilityResponse>(response, object : OnCallbackListener<AmenityDateAvailabilityResponse> {
            override fun onResponse(response: AmenityDateAvailabilityResponse?) {
                if (response?.dateAvailabilityList != null) {
                    // The month string from the request is copied onto the response so observers
                    // can match each result to the month that was requested.
                    response?.loadedMonthYearString = availabilityRequest.loadedMonthYearString
                    callback.value = response
                } else {
                    setDatesAvailabilityErrorDataValue(callback)
                }
            }

            override fun onFailure(call: Call<AmenityDateAvailabilityResponse>?, errorModel: ErrorModel?, retry: Boolean) {
                if (call != null && !call.isCanceled)
                    setDatesAvailabilityErrorDataValue(callback, errorModel?.msg)
            }

        })
        return callback
    }

    open fun getBookingPrice(
        bookingCostPriceRequest: GetBookingCostPriceRequest
    ): MutableLiveData<BookingCostPriceResponse> {
        val callback = MutableLiveData<BookingCostPriceResponse>()
        // Besides the request fields, the property timezone from dataManager and the two next-day
        // flags are sent, so the server receives both the times and the time zone they are in.
        val response = serverAPI.getBookingCostPrice(
            bookingCostPriceRequest.amenityId ?: "",
            bookingCostPriceRequest.timeFrom,
            bookingCostPriceRequest.timeTo,
            dataManager.propertyTimezone,
            bookingCostPriceRequest.slotId,
            bookingCostPriceRequest.isStartingOnNextDay,
            bookingCostPriceRequest.isEndingOnNextDay
        )
        // Tracked so cancelOngoingRequest can stop it.
        onGoingApiCallList.add(response)
        ApiHelper.enqueueWithRetry<BookingCostPriceResponse>(response, object : OnCallbackListener<BookingCostPriceResponse> {
            override fun onResponse(response: BookingCostPriceResponse?) {
                // Success needs both costData and its totalCost; if either is null, the generic
                // error is posted.
                if (response?.costData?.totalCost != null)
                    callback.value = response
                else
                    setBookingPriceErrorDataValue(callback)
            }

            override fun onFailure(call: Call<BookingCostPriceResponse>?, errorModel: ErrorModel?, retry: Boolean) {
                if (call != null && !call.isCanceled)
                    setBookingPriceErrorDataValue(callback, errorModel?.msg)
            }
        })
        return callback
    }

    /**
     * This call is tracked for cancellation, and its failure path posts no error when the call
     * is cancelled.
     */
    open fun getLedgerBalance(): MutableLiveData<GetLedgerBalanceResponse> {
        val callback = MutableLiveData<GetLedgerBalanceResponse>()
        val response = serverResidentAPI.getLedgerBalance(
            dataManager.userId,
            dataManager.unitsId,
            "false",
            dataManager.propertyId
        )
        // Tracked so cancelOngoingRequest can stop it.
        onGoingApiCallList.add(response)
        ApiHelper.enqueueWithRetry<GetLedgerBalanceResponse>(response, object : OnCallbackListener<GetLedgerBalanceResponse> {

            override fun onResponse(response: GetLedgerBalanceResponse?) {
                // A code of 200 posts the response even when it has no ledger balance; only the
                // cache update below is skipped in that case.
                val success = (response?.code == 200)
                if (success) {
                    if (response?.data?.getLedgerBalance() != null) {
                        // The value goes through Double before being stored as a string, so a
                        // balance of 12 is cached as "12.0".
                        val ledgerBalance: Double = response.data.getLedgerBalance()!!.toDouble()
                        // Marks the balance as fetched in the shared ReservationsAPIHelper state
                        // and caches it in dataManager, before the response is posted to
                        // observers.
                        ReservationsAPIHelper.isLedgerBalanceFetched = true
                        dataManager.setLadgerBalance(ledgerBalance.toString())
                    }
                    callback.value = response
                } else
                    setLedgerBalanceErrorDataValue(callback)
            }

            override fun onFailure(call: Call<GetLedgerBalanceResponse>?, errorModel: ErrorModel?, retry: Boolean) {
                if (call != null && !call.isCanceled)
                    setLedgerBalanceErrorDataValue(callback, errorModel?.msg)
            }
        })
        return callback
    }

    /**
     * Looks up the first NotificationsStaffItem with this id; a missing or no longer valid object
     * leaves the database unchanged.
     */
    fun changeStatusInDB(id: String?, bookingStatus: Int) {
        val staffItem = dbHelper.mRealm.where(NotificationsStaffItem::class.java)
            .equalTo("id", id)
            .findFirst()
        if (staffItem != null && staffItem.isValid) {
            // copyFromRealm returns an unmanaged copy, so setBooked can be called without an open
            // Realm write transaction; the change reaches the database only through
            // saveObjectToDB.
            val managedObj = dbHelper.mRealm.copyFromRealm(staffItem)
            managedObj.setBooked(bookingStatus)
            dbHelper.saveObjectToDB(managedObj)
        }
    }

    /**
     * With a null request no call is made and the returned LiveData never receives a value.
     */
    open fun addReservationBooking(
        addReservationsRequest: AddReservationsRequest?
    ): MutableLiveData<AddReservationsResponse> {
        val callback = MutableLiveData<AddReservationsResponse>()
        if (addReservationsRequest != null) {
            val multipartList = arrayListOf<MultipartBody.Part>()
            // The whole request, including every custom question, is serialized to JSON and sent
            // as the "data" form field; any file parts are added after it.
            val bodyMap = BaseUtil.toJson(addReservationsRequest)
            multipartList.add(MultipartBody.Part.createFormData("data", bodyMap))

            addReservationsRequest.customBookingQuestions?.let { customQuestions ->
                customQuestions.forEachIndexed { index, customQuestion ->
                    // File questions carry the picked file path as the first option's value
                    if (customQuestion.type == "5f96afe5ae495c694ba440e7") {
                        // A question of this type adds a part only when its first option holds a
                        // path that is not null or empty.
                        if (!customQuestion.options?.get(0)?.value.isNullOrEmpty()) {
                            val selectedFilePath = customQuestion.options?.get(0)?.value
                            val myMime: MimeTypeMap = MimeTypeMap.getSingleton()
                            val file = selectedFilePath?.let { File(selectedFilePath) }
                            // The extension is everything after the last dot, so "/pics/a.b.png"
                            // gives "png"; a path with no dot gives back the whole path, because
                            // lastIndexOf returns -1 and the start index becomes 0.
                            val extension = selectedFilePath?.substring(selectedFilePath.lastIndexOf(".") + 1)
                            // When MimeTypeMap knows no type for the extension, the file is sent
                            // as image/jpeg.
                            val mimeType: String = myMime.getMimeTypeFromExtension(extension) ?: "image/jpeg"
                            val requestFile: RequestBody? = file?.let { it.asRequestBody(mimeType.toMediaTypeOrNull()) }
                            val part: MultipartBody.Part? = if (requestFile != null) {
                                // The field name joins the question id with the question's
                                // position in the full question list, so question "q1" at index 2
                                // becomes "q1-file-2"; the file name is sent as the part's
                                // filename.
                                MultipartBody.Part.createFormData("${customQuestion.id}-file-$index", file?.name, requestFile)
                            } else {
                                null
                            }
                            part?.let {
                                multipartList.add(part)
                            }
                        }
                    }
                }
            }
            // All parts go in one multipart request; this call is not added to onGoingApiCallList.
            val reservation = serverResidentAPI.addReservations(multipartList)
            ApiHelper.enqueueWithRetry<AddReservationsResponse>(reservation, object : OnCallbackListener<AddReservationsResponse> {
                override fun onResponse(response: AddReservationsResponse?) {
                    if (response != null) {
                        if (response.code == 200) {
                            // On success the shared request held by ReservationsAPIHelper is
                            // replaced with an empty one before the response is posted, so the
                            // next booking starts with blank fields.
                            ReservationsAPIHelper.setReservationRequest(AddReservationsRequest())
                            callback.value = response
                        } else
                            setAddReservationBookingErrorDataValue(callback, response?.message)
                    }
                }

                override fun onFailure(call: Call<AddReservationsResponse>?, errorModel: ErrorModel?, retrying: Boolean) {
                    if (call != null && !call.isCanceled)
                        setAddReservationBookingErrorDataValue(callback, errorModel?.msg)
                }
            })
        }
        return callback
    }

    /**
     * Error path for addReservationBooking, used both for non-200 codes with the server's message
     * and for failed calls with the ErrorModel message.
     */
    fun setAddReservationBookingErrorDataValue(data: MutableLiveData<AddReservationsResponse>,
                                               message: String? = null
    ) {
        val addReservationsResponse = AddReservationsResponse()
        addReservationsResponse.setErrorMessage(getErrorMessage(message))
        data.value = addReservationsResponse
    }
}
