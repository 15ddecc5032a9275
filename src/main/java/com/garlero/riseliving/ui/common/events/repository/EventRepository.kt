/*
 * Wraps the event server API: each method builds a Retrofit call, enqueues it through
 * ApiHelper.enqueueWithRetry and returns a fresh MutableLiveData that the callback later fills
 * with either the enriched response or an error-only response whose errorMessage is the server
 * message or common_unexpected_error. List, occurrence and attendee calls are kept in
 * ongoingApiCalls under a tag so cancelOngoingRequest can stop them; occurrence and attendee
 * fetches cancel their own previous call first, and failures of cancelled tracked calls are not
 * reported. Adding or editing an event sends a multipart body of JSON data plus indexed image and
 * document parts.
 */
package com.garlero.riseliving.ui.common.events.repository

import android.content.Context
import android.util.ArrayMap
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.createPdfFile
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDeleteResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrenceResponse
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.events.list.model.GetEventsListRequest
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call

/**
 * Key for the current occurrence call in ongoingApiCalls; getEventOccurrences writes the same text
 * as a literal.
 */
const val EVENT_OCCURRENCE = "EVENT_OCCURRENCE"

/**
 * Key for the current attendee-list call, likewise written as a literal in getEventAttendingUsers.
 */
const val EVENT_ATTENDING_USERS = "EVENT_ATTENDING_USERS"

const val EVENT_LIMIT = 10

open class EventRepository @Inject constructor(
    @ApplicationContext val context: Context,
    val dataManager: DataManager,
    val serverAPI: ServerAPI
) {
    /**
     * Calls that can be cancelled by tag, at most one per key; only the list, occurrence and
     * attendee requests are stored, and entries leave the map only through cancelOngoingRequest.
     */
    val ongoingApiCalls: ArrayMap<String, Call<*>> = ArrayMap()

 /**
  * Requests one page of 10 events for the current property, then numbers and enriches each event
  * before publishing. The map key and the eventType stamped on each event use separate
  * precedences: with featured and myEvents both true the key is "2" but eventType is 1, and with
  * only featured set eventType is 0.
  */
 open fun getEventList(eventsListRequest: GetEventsListRequest): MutableLiveData<EventsListResponse> {
        val eventListLiveData = MutableLiveData<EventsListResponse>()

        val apiCall = serverAPI.getEventsList(
            eventsListRequest.pageNumber,
            10,
            eventsListRequest.startDate,
            eventsListRequest.endDate,
            dataManager.propertyId,
            eventsListRequest.pastEvents,
            eventsListRequest.myEvents,
            eventsListRequest.featured,
            eventsListRequest.selfAttendingEvents,
            eventsListRequest.searchTitle
        )
        // Key under which the call is tracked in ongoingApiCalls
        val identifier = if (eventsListRequest.featured) {
            "2"
        } else if (eventsListRequest.myEvents) {
            "1"
        } else if (eventsListRequest.selfAttendingEvents) {
            "3"
        } else {
            "0"
        }

        // A newer request with the same key replaces the stored call without cancelling it, so
        // only the latest call per key can be cancelled.
        ongoingApiCalls[identifier] = apiCall

        ApiHelper
            .enqueueWithRetry(apiCall, object : OnCallbackListener<EventsListResponse?> {
                override fun onResponse(response: EventsListResponse?) {
                    // A response without eventData or eventList goes to the error path with the
                    // default message.
                    if (response?.eventData?.eventList != null) {
                        // counter runs 0, 1, 2… in server order; EventDBRepository sorts cached
                        // lists by it.
                        var i = 0
                        for (eventModel in response.eventData?.eventList ?: emptyList()) {
                            eventModel.setCounter(i++)
                            eventModel.setEventDateFormat(context)
                            eventModel.checkRsvpUsersEvent(context, dataManager.userId)
                            eventModel.setEventProfileImage()
                            eventModel.checkEventRepeatInformation(context)

                            val eventType = if (eventsListRequest.myEvents) {
                                1
                            } else if (eventsListRequest.selfAttendingEvents) {
                                3
                            } else {
                                0
                            }
                            eventModel.setEventType(eventType)
                        }
                        // An empty eventList still counts as success. setValue, unlike postValue,
                        // is only allowed on the main thread, so this relies on the callback
                        // running there.
                        eventListLiveData.value = response!!
                    } else {
                        setErrorDataValue(eventListLiveData)
                    }
                }

                override fun onFailure(call: Call<EventsListResponse?>?, error: ErrorModel?, isUnauthorized: Boolean) {
                    // A cancelled call, or a failure with no call object, posts nothing, so the
                    // observer of a request stopped through cancelOngoingRequest gets no value.
                    if (call != null && !call.isCanceled) {
                        setErrorDataValue(eventListLiveData, error?.msg)
                    }
                }
            })

        return eventListLiveData
    }

    /**
     * Loads one event and runs the same enrichment as the list; the call is not tracked, so it
     * cannot be cancelled by tag, and a missing eventData yields the default error.
     */
    open fun getEventDetail(eventId: String): MutableLiveData<EventDetailResponse> {
        val eventResponse: MutableLiveData<EventDetailResponse> = MutableLiveData()

        val apiCall = serverAPI.getEventDetails(eventId)

        ApiHelper
            .enqueueWithRetry(apiCall, object : OnCallbackListener<EventDetailResponse?> {
                override fun onResponse(response: EventDetailResponse?) {
                    if (response?.eventData != null) {
                        response.eventData?.setEventDateFormat(context)
                        response.eventData?.checkRsvpUsersEvent(context, dataManager.userId)
                        response.eventData?.setEventProfileImage()
                        response.eventData?.checkEventRepeatInformation(context)
                        eventResponse.value = response
                    } else {
                        setEventDetailErrorDataValue(eventResponse)
                    }
                }

                override fun onFailure(call: Call<EventDetailResponse?>?, error: ErrorModel?, isUnauthorized: Boolean) {
                    if (call != null && !call.isCanceled) {
                        setEventDetailErrorDataValue(eventResponse, error?.msg)
                    }
                }
            })

        return eventResponse
    }

    /**
     * Builds a multipart request: a "data" part holding the JSON of addEventData, then indexed
     * parts for each image and document, and sends it to edit or add. Part indexes follow list
     * positions, so with images [existing, new] the parts are images[0][url], images[0][_id]… and
     * images[1][file], images[1][is_profile].
     */
    open fun eventProcessing(isEventEdit: Boolean, addEventRequest: AddEventRequest): MutableLiveData<EventDetailResponse>  {
        val eventResponseLiveData = MutableLiveData<EventDetailResponse>()
        val multipartBodyList = ArrayList<MultipartBody.Part>()

        // Add the event data as JSON
        multipartBodyList.add(
            MultipartBody.Part.createFormData(
                "data",
                BaseUtil.toJson(addEventRequest.addEventData)
            )
        )

        val eventImageList = addEventRequest.eventImageList
        val mimeTypeMap = MimeTypeMap.getSingleton()  // Use MimeTypeMap to get MIME types

        for ((eventListIndex, eventImageData) in eventImageList.withIndex()) {
            val imagePath = eventImageData.filePath

            // No local path means the image is already on the server: only its attributes are
            // sent, including its is_deleted flag.
            if (imagePath.isNullOrEmpty()) {
                // If the image is a URL (not a new image), send its relevant attributes
                multipartBodyList.add(MultipartBody.Part.createFormData("images[$eventListIndex][is_profile]", eventImageData.isProfile.toString()))
                multipartBodyList.add(MultipartBody.Part.createFormData("images[$eventListIndex][url]", eventImageData.url))
                multipartBodyList.add(MultipartBody.Part.createFormData("images[$eventListIndex][_id]", eventImageData.id))
                multipartBodyList.add(MultipartBody.Part.createFormData("images[$eventListIndex][is_deleted]", eventImageData.isDeleted.toString()))
            } else {
                // If the image is a new file, send the file data
                val imageFile = File(imagePath)
                // The extension is the text after the last dot, so "photo.png" gives "png"; a path
                // with no dot gives lastIndexOf -1, so the whole path is looked up, and unless
                // that matches a known extension the type falls back to image/jpeg.
                val extension = imagePath.substring(imagePath.lastIndexOf(".") + 1)
                val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension) ?: "image/jpeg"

                val reqFile = imageFile.asRequestBody(mimeType.toMediaTypeOrNull())
                // New files send only the file part and is_profile; they carry no url, _id or
                // is_deleted.
                multipartBodyList.add(MultipartBody.Part.createFormData("images[$eventListIndex][file]", imageFile.name, reqFile))
                multipartBodyList.add(MultipartBody.Part.createFormData("images[$eventListIndex][is_profile]", eventImageData.isProfile.toString()))
            }
        }

        val eventDocumentList = addEventRequest.eventDocumentList
        val mimeTypeMapDocument = MimeTypeMap.getSingleton()  // Use MimeTypeMap to get MIME types for documents

        for ((documentListIndex, eventDocumentData) in eventDocumentList.withIndex()) {
            val filePath = eventDocumentData.filePath

            if (filePath.isNullOrEmpty()) {
                // If the document is a URL, send its relevant attributes but send an empty file
                multipartBodyList.add(MultipartBody.Part.createFormData("documents[$documentListIndex][file]", "")) // Empty file

                // Add pdf_title, url and _id if available, then is_deleted
                eventDocumentData.pdfTitle?.let {
                    MultipartBody.Part.createFormData("documents[$documentListIndex][pdf_title]", it)?.let { it1 ->
                        multipartBodyList.add(
                            it1
                        )
                    }
                }
                eventDocumentData.url?.let {
                    MultipartBody.Part.createFormData("documents[$documentListIndex][url]", it)?.let { it1 ->
                        multipartBodyList.add(
                            it1
                        )
                    }
                }
                eventDocumentData.id?.let {
                    MultipartBody.Part.createFormData("documents[$documentListIndex][_id]", it)?.let { it1 ->
                        multipartBodyList.add(
                            it1
                        )
                    }
                }
                multipartBodyList.add(MultipartBody.Part.createFormData("documents[$documentListIndex][is_deleted]", eventDocumentData.isDeleted.toString()))
            } else {
                // pdfUriList is read at the document's own position, so it must hold a URI at
                // every index where eventDocumentList has a local file; a shorter list throws
                // IndexOutOfBoundsException here.
                val pdfFile = addEventRequest.pdfUriList[documentListIndex]
                pdfFile.let { uri ->
                    val createFile = uri.createPdfFile(context)

                    // Same extension rule as images, with application/pdf as the fallback; the
                    // type is taken from filePath while the uploaded bytes come from the file
                    // created from the URI.
                    val extension = filePath.substring(filePath.lastIndexOf(".") + 1)
                    val mimeType = mimeTypeMapDocument.getMimeTypeFromExtension(extension) ?: "application/pdf"

                    val reqFile = createFile.asRequestBody(mimeType.toMediaTypeOrNull())
                    multipartBodyList.add(MultipartBody.Part.createFormData("documents[$documentListIndex][file]", createFile.name, reqFile))

                    // Add pdf_title if available
                    eventDocumentData.pdfTitle?.let {
                        MultipartBody.Part.createFormData("documents[$documentListIndex][pdf_title]", it)?.let { it1 ->
                            multipartBodyList.add(
                                it1
                            )
                        }
                    }
                }
            }
        }

        // Selecting API based on whether it's an edit or add operation
        val apiCall = if (isEventEdit) {
            // Edits address the event by addEventData.serviceId.
            val eventId = addEventRequest.addEventData.serviceId
            serverAPI.editEvent(eventId, multipartBodyList)
        } else {
            serverAPI.addEvent(multipartBodyList)
        }

        ApiHelper.enqueueWithRetry(
            apiCall,
            object : OnCallbackListener<EventDetailResponse?> {
                override fun onResponse(response: EventDetailResponse?) {
                    if (response != null) {
                        // A fresh response carries the edit flag and eventData; the server message
                        // is copied only for edits.
                        val eventResponse = EventDetailResponse().apply {
                            this.isEventEdit = isEventEdit
                            if (isEventEdit) response.message?.let { this.message = it }
                            this.eventData = response.eventData
                        }
                        eventResponseLiveData.postValue(eventResponse)
                    } else {
                        setAddOrEditEventErrorMessageData(eventResponseLiveData, isEventEdit = isEventEdit)
                    }
                }

                override fun onFailure(call: Call<EventDetailResponse?>?, error: ErrorModel?, isUnauthorized: Boolean) {
                    // Every failure is reported, even for a cancelled call; this call is never
                    // stored in ongoingApiCalls.
                    setAddOrEditEventErrorMessageData(eventResponseLiveData, error?.msg, isEventEdit)
                }
            }
        )

        return eventResponseLiveData
    }

    /**
     * Cancels the previous occurrence call, then fetches a page of 10 occurrences starting at
     * pastOccurrenceDate, or at the value TimeUtilsPropertyTimeZone gives for the property time
     * zone when that is empty.
     */
    open fun getEventOccurrences(eventId: String, pastOccurrenceDate: String, isAllDayEvent: Boolean, numberOfPage: Int): MutableLiveData<EventOccurrenceResponse> {
        cancelOngoingRequest("EVENT_OCCURRENCE")

        val eventOccurrenceResponse = MutableLiveData<EventOccurrenceResponse>()
        val eventOccurrenceFromDate = if (pastOccurrenceDate.isEmpty()) {
            TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.propertyTimezone)
        } else {
            pastOccurrenceDate
        }
        val apiCall = serverAPI.getEventOccurrences(
            eventId, eventOccurrenceFromDate,
            numberOfPage, 10
        )

        ongoingApiCalls["EVENT_OCCURRENCE"] = apiCall

        ApiHelper
            .enqueueWithRetry(apiCall, object : OnCallbackListener<EventOccurrenceResponse?> {
                override fun onResponse(response: EventOccurrenceResponse?) {
                    // Success needs a non-empty message; a response without one is treated as an
                    // error.
                    if (response?.message != null && !response.message.isNullOrEmpty()) {
                        // On the first page the first occurrence starts out selected.
                        if (numberOfPage == 1 && !response.eventOccurrenceData?.eventOccurrenceList.isNullOrEmpty()) {
                            response.eventOccurrenceData?.eventOccurrenceList?.get(0)?.occurrenceSelected = true
                        }
                        // Past flags are computed only when a start date was given; otherwise each
                        // occurrence keeps isPastOccurrence as parsed.
                        if (pastOccurrenceDate.isNotEmpty()) {
                            // Null when the property has no time zone, which makes every all-day
                            // occurrence not past.
                            val currentPropertyTimeZoneDate = dataManager.propertyTimezone?.let {
                                TimeUtil.getCurrentDateWithFormat("yyyyMMdd", it)
                            }

                            response.eventOccurrenceData?.eventOccurrenceList?.forEach { eventOccurrence ->
                                val isEventOccurrencePast = if (isAllDayEvent) {
                                    val eventOccurrenceDate: Date? = TimeUtil.getDateFromServerTypeWithTimezone(
                                        eventOccurrence.startTime,
                                        context
                                    )
                                    val simpleDateFormat = SimpleDateFormat("yyyyMMdd", LocaleHelper.appLocale)
                                    // Occurrences without a comparable date, or on today's property date, are not past
                                    if (currentPropertyTimeZoneDate == null || eventOccurrenceDate == null || currentPropertyTimeZoneDate == simpleDateFormat.format(eventOccurrenceDate)) {
                                       false
                                    } else {
                                        BaseUtil.secondsDifferenceFromCurrentDate(
                                            eventOccurrence.startTime ?: "",
                                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                        ) > 0
                                    }
                                } else {
                                    BaseUtil.secondsDifferenceFromCurrentDate(
                                        eventOccurrence.endTime ?: "",
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                    ) > 0
                                }

                                eventOccurrence.isPastOccurrence = isEventOccurrencePast
                            }
                        }
                        // postValue here delivers the value on the main thread later, whichever
                        // thread the callback runs on.
                        eventOccurrenceResponse.postValue(response!!)
                    } else {
                        setEventOccurrenceErrorDataValue(eventOccurrenceResponse)
                    }
                }

                override fun onFailure(call: Call<EventOccurrenceResponse?>?, error: ErrorModel?, isUnauthorized: Boolean) {
                    if (call != null && !call.isCanceled) {
                        setEventOccurrenceErrorDataValue(eventOccurrenceResponse, error?.msg)
                    }
                }
            })

        return eventOccurrenceResponse
    }

    /**
     * Cancels the previous attendee call and fetches page pageNumber of 20 users, filtered by
     * searchTitle when given; success needs a non-empty message.
     */
    open fun getEventAttendingUsers(eventId: String, searchTitle: String?, pageNumber: Int): MutableLiveData<EventAttendingUserResponse> {
        cancelOngoingRequest("EVENT_ATTENDING_USERS")
        val eventAttendingUserResponse = MutableLiveData<EventAttendingUserResponse>()

        val apiCall = serverAPI.getEventAttendingUserList(eventId, searchTitle, pageNumber, 20)
        ongoingApiCalls["EVENT_ATTENDING_USERS"] = apiCall

        ApiHelper
            .enqueueWithRetry(apiCall, object : OnCallbackListener<EventAttendingUserResponse?> {
                override fun onResponse(response: EventAttendingUserResponse?) {
                    if (response?.message != null && !response.message.isNullOrEmpty()) {
                        eventAttendingUserResponse.postValue(response!!)
                    } else {
                        setEventAttendingUserListErrorDataValue(eventAttendingUserResponse)
                    }
                }

                override fun onFailure(call: Call<EventAttendingUserResponse?>?, error: ErrorModel?, isUnauthorized: Boolean) {
                    if (call != null && !call.isCanceled) {
                        setEventAttendingUserListErrorDataValue(eventAttendingUserResponse, error?.msg)
                    }
                }
            })

        return eventAttendingUserResponse
    }

    /**
     * Sends the attendance change for the whole event; on success the requested isAttending is
     * copied into the response so observers know which status was applied. Failures are reported
     * even if the call was cancelled.
     */
    open fun updateEventAttendanceStatus(eventRequest: EventAttendanceUpdateStatusRequest): MutableLiveData<EventActionUpdateResponse> {
        val eventActionResponse = MutableLiveData<EventActionUpdateResponse>()

        val apiCall = serverAPI.updateEventAttendanceStatus(
            eventRequest.eventId,
            eventRequest
        )

        ApiHelper
            .enqueueWithRetry(apiCall, object : OnCallbackListener<EventActionUpdateResponse?> {
                override fun onResponse(response: EventActionUpdateResponse?) {
                    if (response != null) {
                        response.eventAttendanceStatus = eventRequest.isAttending
                        eventActionResponse.postValue(response)
                    } else {
                        setEventStatusErrorDataValue(eventActionResponse)
                    }
                }

                override fun onFailure(call: Call<EventActionUpdateResponse?>?, error: ErrorModel?, isUnauthorized: Boolean) {
                    setEventStatusErrorDataValue(eventActionResponse, error?.msg)
                }
            })
        return eventActionResponse
    }

    /**
     * Like updateEventAttendanceStatus but for one occurrence; occurrenceId is put on both success
     * and error responses so an observer can match the result to its occurrence.
     */
    open fun updateEventOccurrenceAttendanceStatus(eventRequest: EventOccurrenceAttendanceUpdateStatusRequest): MutableLiveData<EventActionUpdateResponse> {
        val updateEventOccurrenceActionResponse = MutableLiveData<EventActionUpdateResponse>()

        val apiCall = serverAPI.updateEventOccurrenceAttendanceStatus(
            eventRequest.eventId,
            eventRequest.occurrenceId,
            eventRequest
        )

        ApiHelper
            .enqueueWithRetry(apiCall, object : OnCallbackListener<EventActionUpdateResponse?> {
                override fun onResponse(response: EventActionUpdateResponse?) {
                    if (response != null) {
                        response.eventAttendanceStatus = eventRequest.isAttending
                        response.eventOccurrenceId =eventRequest.occurrenceId
                        updateEventOccurrenceActionResponse.postValue(response)
                    } else {
                        setEventStatusErrorDataValue(
                            updateEventOccurrenceActionResponse,
                            occurrenceId = eventRequest.occurrenceId
                        )
                    }
                }

                override fun onFailure(call: Call<EventActionUpdateResponse?>?, error: ErrorModel?, isUnauthorized: Boolean) {
                    setEventStatusErrorDataValue(
                        updateEventOccurrenceActionResponse,
                        error?.msg,
                        occurrenceId = eventRequest.occurrenceId
                    )
                }
            })
        return updateEventOccurrenceActionResponse
    }

    /**
     * Success needs a non-empty message; on failure the default unexpected-error text is posted,
     * not the server's message.
     */
    open fun deleteEvent(eventId: String): MutableLiveData<EventDeleteResponse> {
        val eventDeleteResponse: MutableLiveData<EventDeleteResponse> = MutableLiveData()
        val apiCall = serverAPI.deleteEvent(eventId)

        ApiHelper
            .enqueueWithRetry(apiCall, object : OnCallbackListener<EventDeleteResponse?> {
                override fun onResponse(response: EventDeleteResponse?) {
                    if (!response?.message.isNullOrEmpty()) {
                        eventDeleteResponse.postValue(response!!)
                    } else {
                        setEventDeleteErrorDataValue(eventDeleteResponse)
                    }
                }

                override fun onFailure(call: Call<EventDeleteResponse?>?, error: ErrorModel?, isUnauthorized: Boolean) {
                    setEventDeleteErrorDataValue(eventDeleteResponse)
                }
            })
        return eventDeleteResponse
    }

    /**
     * Error helpers publish an otherwise empty response whose errorMessage is the given text or
     * common_unexpected_error; they use setValue, so they must run on the main thread.
     */
    fun setErrorDataValue(listingLiveData: MutableLiveData<EventsListResponse>, message: String? = null) {
        val stateResponse = EventsListResponse()
        stateResponse.errorMessage = message ?: context.resources.getString(R.string.common_unexpected_error)
        listingLiveData.value = stateResponse
    }

    fun setEventDetailErrorDataValue(eventDetailLiveData: MutableLiveData<EventDetailResponse>, message: String? = null) {
        val stateResponse = EventDetailResponse()
        stateResponse.errorMessage = message ?: context.resources.getString(R.string.common_unexpected_error)
        eventDetailLiveData.value = stateResponse
    }

    fun setEventOccurrenceErrorDataValue(eventOccurrenceLiveData: MutableLiveData<EventOccurrenceResponse>, message: String? = null) {
        val stateResponse = EventOccurrenceResponse()
        stateResponse.errorMessage = message ?: context.resources.getString(R.string.common_unexpected_error)
        eventOccurrenceLiveData.value = stateResponse
    }

    fun setEventAttendingUserListErrorDataValue(eventAttendingLiveData: MutableLiveData<EventAttendingUserResponse>, message: String? = null) {
        val stateResponse = EventAttendingUserResponse()
        stateResponse.errorMessage = message ?: context.resources.getString(R.string.common_unexpected_error)
        eventAttendingLiveData.value = stateResponse
    }

    /**
     * Also sets eventOccurrenceId, which stays null for whole-event updates, so occurrence results
     * can be told apart.
     */
    fun setEventStatusErrorDataValue(eventActionLiveData: MutableLiveData<EventActionUpdateResponse>, message: String? = null, occurrenceId: String? = null) {
        val stateResponse = EventActionUpdateResponse()
        stateResponse.eventOccurrenceId = occurrenceId
        stateResponse.errorMessage = message ?: context.resources.getString(R.string.common_unexpected_error)
        eventActionLiveData.value = stateResponse
    }

    fun setEventDeleteErrorDataValue(eventDeleteLiveData: MutableLiveData<EventDeleteResponse>, message: String? = null) {
        val stateResponse = EventDeleteResponse()
        stateResponse.errorMessage = message ?: context.resources.getString(R.string.common_unexpected_error)
        eventDeleteLiveData.value = stateResponse
    }

    /**
     * Unlike the other helpers this one is open and uses postValue, and it records whether the
     * failed request was an edit.
     */
    open fun setAddOrEditEventErrorMessageData(addOrEditEventLiveData: MutableLiveData<EventDetailResponse>, message: String? = null, isEventEdit: Boolean) {
        val stateResponse = EventDetailResponse()
        stateResponse.errorMessage = message ?: context.resources.getString(R.string.common_unexpected_error)
        stateResponse.isEventEdit =isEventEdit
        addOrEditEventLiveData.postValue(stateResponse)
    }

    /**
     * Cancels and forgets the call stored under tag; an unknown tag does nothing. The loop stops
     * right after the removal so it does not keep iterating a map it has just changed. A cancelled
     * call's onFailure sees isCanceled and, for the tracked requests, posts nothing.
     */
    fun cancelOngoingRequest(tag: String) {
        for (entry in ongoingApiCalls) {
            val key = entry.key
            val value = entry.value
            if (key == tag) {
                value.cancel()
                ongoingApiCalls.remove(key)
                break
            }
        }
    }
}
