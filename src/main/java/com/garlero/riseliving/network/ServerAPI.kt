package com.garlero.riseliving.network

import retrofit2.http.PUT
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResponse
import com.garlero.riseliving.models.common.community.newsfeed.DeleteNewsFeedResponse
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentListResponse
import com.garlero.riseliving.models.common.marketplace.MarketPlacePostCommentResponse
import com.garlero.riseliving.models.common.polls.SubmitPollAnswerRequest
import com.garlero.riseliving.models.resident.common.community.newsfeed.AddEditNewsFeedResponse
import com.garlero.riseliving.models.resident.common.community.polls.PollsDetailResponse
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollResponse
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse
import com.garlero.riseliving.models.common.workorders.LaborRateResponse
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.AddEditLaborRequest
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditEmergencyWORequest
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitListResponse
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditWorkOrderResponse
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategoryResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderListResponse
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.models.resident.common.AllWOStaffUserContactsResponse
import com.garlero.riseliving.models.resident.common.HomeCheckRequest
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse
import com.garlero.riseliving.models.staff.ForgotPasswordRequest
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsRequest
import com.garlero.riseliving.models.staff.LogOutResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.models.common.ChangeLanguageRequest
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeResponse
import com.garlero.riseliving.models.resident.common.UserQrCodeResponse
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsResponse
import com.garlero.riseliving.models.staff.AddUserAppRequest
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.models.staff.RegisterUserResponse
import com.garlero.riseliving.models.common.UnitListResponse
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginDetailResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageCredentialResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.staff.SchlageLockActionResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.models.staff.reservations.CancelReservationsResponse
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationRequest
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.models.staff.reservations.ReturnReservationRequest
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.StaffReservationListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDeleteResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrenceResponse
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.DeleteAssignmentResponse
import okhttp3.RequestBody
import okhttp3.MultipartBody
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameResponse
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatRequest
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadPostResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostListResponse
import retrofit2.http.QueryMap
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.models.staff.valet.CompleteValetRequest
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import retrofit2.http.Url

/**
 * The app's server API shared by residents and staff. Calls without an Authorization parameter
 * get the stored bearer token from the client's interceptor (see NetworkModule).
 */
interface ServerAPI {

    @POST("api/login")
    fun logIn(@Body request: LoginRequest): Call<LoginResponse>

    @GET("api/auth0/check")
    fun checkAuth0(
        @Query("email") email: String?,
        @Query("client") client: String?,
        @Query("action") action: String?
    ): Call<CheckAuth0Response>

    @POST("api/home-check")
    fun homeCheck(@Body request: HomeCheckRequest): Call<HomeCheckResponse>

    /** The staff home's counts: the user's open tasks. */
    @GET("api/notifications/count")
    fun getNotificationCount(): Call<NotificationCountResponse>

    @POST("api/users/reset-password")
    fun resetPassword(@Body request: ChangePasswordRequest): Call<ChangePasswordResponse>

    /** Sends the password reset e-mail (with the code for resetPassword) to the account's address. */
    @POST("api/users/forgot-password")
    fun forgotPassword(@Body request: ForgotPasswordRequest): Call<ChangePasswordResponse>

    /** Properties open to resident sign-up. */
    @GET("api/signup/properties")
    fun getSignUpProperties(): Call<PropertiesResponse>

    /** Units of a property for the sign-up form (the page under "data"). */
    @GET("api/signup/units")
    fun getSignUpUnits(@Query("property_id") propertyId: String): Call<UnitListResponse>

    /** Creates a resident account (sign-up step two). */
    @POST("api/users/register")
    fun registerUser(@Body request: AddUserAppRequest): Call<RegisterUserResponse>

    @POST("api/users/change-password")
    fun changePassword(@Body request: ChangePasswordRequest): Call<ChangePasswordResponse>

    /** Saves the notification categories the user has switched off (the rest are allowed). */
    @POST("api/users/notification-settings")
    fun saveNotificationsSettings(@Body request: SaveNotificationsSettingsRequest): Call<SaveNotificationsSettingsResponse>

    /** Ends the session of the given bearer token (sent before the app drops the token). */
    @POST("api/logout")
    fun logOut(@Header("Authorization") authorization: String): Call<LogOutResponse>

    /** The signed-in user's QR code text. */
    @GET("api/users/qr-code")
    fun getUserQrCode(): Call<UserQrCodeResponse>

    /** Issues a new package pick-up pin code for the signed-in resident. */
    @POST("api/users/package-pin-code")
    fun generatePackagePinCode(): Call<GenerateAddPinCodeResponse>

    /** Saves the signed-in user's own name and phone number. */
    @POST("api/users/profile")
    fun updateUserProfile(@Body request: UpdateUserProfileRequest): Call<UpdateUserProfileResponse>

    /** Saves the user's language (the locale the server writes to them in). */
    @POST("api/users/change-language")
    fun changeLanguage(@Body request: ChangeLanguageRequest): Call<ChangeLanguageResponse>

    /** url: "/api/users?..." as RequestHelper builds it. */
    @GET
    fun getAllUserContacts(@Url url: String): Call<AllUserContactsResponse>

    /** url: "/api/users?..." with the work-order staff filters. */
    @GET
    fun getAllWOStaffUserContacts(@Url url: String): Call<AllWOStaffUserContactsResponse>

    /** url: "/api/users/assignment-groups?..." */
    @GET
    fun getAssignmentGroups(
        @Header("Authorization") authorization: String,
        @Url url: String
    ): Call<AssignmentGroupsResponse>

    /** queryMap keys are sent as given (already encoded); one property filter per id. */
    @GET("api/units")
    fun getUnitList(
        @QueryMap(encoded = true) queryMap: Map<String, @JvmSuppressWildcards Any>,
        @Query(value = "filters%5Bproperty_id%5D%5B%5D", encoded = true) propertyIds: List<String>
    ): Call<UnitListResponse>

    /** The user's login details for the BluBox (BluID) cloud. */
    @GET("api/blubox/login-details")
    fun getBluBoxLoginDetails(): Call<BluBoxLoginDetailResponse>

    /** The property's Schlage (Allegion) setup for the SDK. */
    @GET("api/schlage/config")
    fun getSchlageConfig(): Call<SchlageConfigResponse>

    /** Issues the user's Schlage mobile credential (with its expiry). */
    @POST("api/schlage/credentials")
    fun generateSchlageCredentials(): Call<SchlageCredentialResponse>

    /** Enrolls this device with the user's credential. */
    @POST("api/schlage/enroll")
    fun enrollSchlageDevice(): Call<SchlageCredentialResponse>

    /** The devices the user's credential has rights on. */
    @GET("api/schlage/rights")
    fun getSchlageRights(): Call<SchlageCredentialResponse>

    /** The credential payloads to present to those devices. */
    @GET("api/schlage/payloads")
    fun getSchlagePayloads(): Call<SchlageCredentialResponse>

    @POST("api/schlage/credentials/revoke")
    fun revokeSchlageCredentials(): Call<SchlageCredentialResponse>

    /** A page of Schlage devices: door_type 1 common doors, 2 unit doors; reader = 1 for readers. */
    @GET("api/schlage/devices")
    fun getSchlageDevices(
        @Query("door_type") doorType: Int,
        @Query("page") page: Int,
        @Query("search") search: String?,
        @Query("reader") reader: Int,
    ): Call<SchlageDeviceResponse>

    @POST("api/schlage/devices/{deviceId}/unlock")
    fun unlockSchlageDevice(@Path("deviceId") deviceId: String): Call<SchlageLockActionResponse>

    /** The doors (and elevators, type 4) the user may open, with their beacons and restrictions. */
    @get:GET("api/doors")
    val doorsAccessList: Call<DoorBeaconAccessResponse>

    /**
     * Opens a door through its controller. type: 6 from the door list, 9 NFC scan, 14 booked
     * amenity door.
     */
    @POST("api/doors/{doorId}/open")
    fun openAuthenticatedDoor(
        @Path("doorId") doorId: String,
        @Query("is_nfc_scan") isNFCScan: Boolean,
        @Query("type") type: Int,
    ): Call<OpenAuthenticatedDoorResponse>

    // ---- reservations (bookings of amenities) ----

    /**
     * The bookings of the property, for staff, a page at a time: status is a comma list of booking
     * statuses; a booking is in when it ends at or after startDate and starts before endDate.
     */
    @GET("api/reservations")
    fun getStaffReservationList(
        @Query("property_id") propertyId: String?,
        @Query("status") status: String?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("amenity_id[]") amenityIds: List<String>?,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
    ): Call<StaffReservationListResponse>

    /** One booking with its amenity, answers and status, for residents and staff. */
    @GET("api/reservations/{id}")
    fun getReservationDetails(@Path("id") id: String): Call<ReservationsDetailsResponse>

    /** Cancels a booking (its author, a user of its unit, or staff). */
    @POST("api/reservations/{id}/cancel")
    fun cancelReservation(@Path("id") id: String): Call<CancelReservationsResponse>

    /** Confirms a pending booking, with the payment taken when the amenity is paid on approval. */
    @POST("api/reservations/{id}/confirm")
    fun confirmReservation(
        @Path("id") id: String,
        @Body request: ConfirmReservationRequest,
    ): Call<ConfirmReservationResponse>

    /** The approver's approval: to the property's approval when the amenity needs it, else confirmed. */
    @POST("api/reservations/{id}/approve")
    fun approveReservation(@Path("id") id: String): Call<ConfirmReservationResponse>

    @POST("api/reservations/reject")
    fun rejectReservation(@Body request: RejectReservationRequest): Call<RejectReservationResponse>

    /** Marks a confirmed non-calendar booking returned (staff). */
    @POST("api/reservations/{id}/return")
    fun returnReservation(
        @Path("id") id: String,
        @Body request: ReturnReservationRequest,
    ): Call<RejectReservationResponse>

    /** The amenity's slots from startDate to endDate ("yyyy-MM-dd"), each with whether it is free. */
    @GET("api/amenities/{amenityId}/slots")
    fun getSlotsAvailability(
        @Path("amenityId") amenityId: String,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
    ): Call<ListSlotAvailabilityResponse>

    /** Which days from startDate to endDate still have a free slot of the amenity. */
    @GET("api/amenities/{amenityId}/dates")
    fun getAmenityDateAvailability(
        @Path("amenityId") amenityId: String,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
    ): Call<AmenityDateAvailabilityResponse>

    /** The price of booking the amenity for a time (or a slot). */
    @GET("api/amenities/{amenityId}/price")
    fun getBookingCostPrice(
        @Path("amenityId") amenityId: String,
        @Query("timefrom") timeFrom: String?,
        @Query("timeto") timeTo: String?,
        @Query("timezone") timezone: String?,
        @Query("slot_id") slotId: String?,
        @Query("is_starting_on_next_day") isStartingOnNextDay: Boolean,
        @Query("is_ending_on_next_day") isEndingOnNextDay: Boolean,
    ): Call<BookingCostPriceResponse>

    /** One page of the comments on an item (content_id) of a service type (service_id), oldest first. */
    @GET("api/comments")
    fun getComments(
        @Query("service_id") serviceId: String?,
        @Query("content_id") contentId: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Call<CommentListResponse>

    /** Posts a comment on an item: a "data" part (the comment) and image / document file parts. */
    @Multipart
    @POST("api/comments")
    fun postComment(
        @Query("service_id") serviceId: String?,
        @Query("content_id") contentId: String?,
        @Part parts: List<MultipartBody.Part>,
    ): Call<CommentPostResponse>

    /**
     * One page of the property's events that overlap the time range (UTC server times), soonest
     * first; past_event: those that ended before now instead, latest first; my_events: those the
     * user made; self_attending: those the user attends; is_featured: the featured ones.
     */
    @GET("api/events")
    fun getEventsList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("property_id") propertyId: String?,
        @Query("past_event") pastEvent: Boolean,
        @Query("my_events") myEvents: Boolean,
        @Query("is_featured") isFeatured: Boolean,
        @Query("self_attending") selfAttending: Boolean,
        @Query("search_title") searchTitle: String?,
    ): Call<EventsListResponse?>

    @GET("api/events/{eventId}")
    fun getEventDetails(@Path("eventId") eventId: String): Call<EventDetailResponse?>

    /** Adds an event: a "data" part (the event, JSON) and images[i][...] / documents[i][...] parts. */
    @Multipart
    @POST("api/events")
    fun addEvent(@Part parts: List<MultipartBody.Part>): Call<EventDetailResponse?>

    @Multipart
    @POST("api/events/{eventId}")
    fun editEvent(@Path("eventId") eventId: String, @Part parts: List<MultipartBody.Part>): Call<EventDetailResponse?>

    @DELETE("api/events/{eventId}")
    fun deleteEvent(@Path("eventId") eventId: String): Call<EventDeleteResponse?>

    /** One page of a recurring event's occurrences from from_date (UTC server time) on. */
    @GET("api/events/{eventId}/occurrences")
    fun getEventOccurrences(
        @Path("eventId") eventId: String,
        @Query("from_date") fromDate: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Call<EventOccurrenceResponse?>

    /** One page of the users attending an event, by name (search). */
    @GET("api/events/{eventId}/attendees")
    fun getEventAttendingUserList(
        @Path("eventId") eventId: String,
        @Query("search") search: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Call<EventAttendingUserResponse?>

    /** The user's RSVP to an event (every occurrence of a recurring one). */
    @POST("api/events/{eventId}/rsvp")
    fun updateEventAttendanceStatus(
        @Path("eventId") eventId: String,
        @Body request: EventAttendanceUpdateStatusRequest,
    ): Call<EventActionUpdateResponse?>

    /** The user's RSVP to one occurrence of a recurring event. */
    @POST("api/events/{eventId}/occurrences/{occurrenceId}/rsvp")
    fun updateEventOccurrenceAttendanceStatus(
        @Path("eventId") eventId: String,
        @Path("occurrenceId") occurrenceId: String?,
        @Body request: EventAttendanceUpdateStatusRequest,
    ): Call<EventActionUpdateResponse?>
    // Packages (residents and staff).

    /** url: "api/packages?..." as RequestHelper builds it: a page of packages (results, total_count). */
    @GET
    fun getPackageList(@Url url: String): Call<com.google.gson.JsonElement>

    /** url: "api/packages?..." with the detail's filters: the resident's other unsigned packages. */
    @GET
    fun getAdditionalPackageList(@Url url: String): Call<com.garlero.riseliving.ui.common.packageDetail.AdditionalPackageListResponse>

    /** One package by its service id. */
    @GET("api/packages/{id}")
    fun getPackageDetail(@Path("id") serviceId: String): Call<com.garlero.riseliving.ui.common.packageDetail.PackageDetailResponse>

    /** Marks packages picked up (signed 1, with the recipient's signature) or not picked up (signed 0). */
    @POST("api/packages/signature")
    fun changePackageStatus(@Body request: com.garlero.riseliving.models.staff.AddSignatureRequest): Call<com.garlero.riseliving.ui.common.packageDetail.EmptyResponse>

    /** Sets where a resident's packages were delivered (inside or outside the unit). */
    @POST("api/packages/delivery-location")
    fun changePackageLocation(@Body request: com.garlero.riseliving.ui.common.packageDetail.DeliveryLocationRequest): Call<com.garlero.riseliving.ui.common.packageDetail.EmptyResponse>

    /** Moves a package to another package room of the property. */
    @POST("api/packages/{id}/package-room")
    fun updatePackageLocation(@Path("id") serviceId: String, @Body request: com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateRequest): Call<com.garlero.riseliving.ui.common.packageDetail.EmptyResponse>

    /** Logs a new package: a "data" part (NewPackageRequest.Data, JSON) and images[i] photo parts. */
    @Multipart
    @POST("api/packages")
    fun createPackage(@Part parts: List<MultipartBody.Part>): Call<com.garlero.riseliving.ui.common.packageDetail.EmptyResponse>

    /** The package rooms of a property. */
    @GET("api/package-rooms")
    fun getPackageLocations(@Query("property_id") propertyId: String): Call<com.garlero.riseliving.models.common.property.PackageRoomListResponse>
    /** One page of the activity log of a service category (api/activities?page=..&filters[..]=..., built by RequestHelper). */
    @GET
    fun getActivityList(@Url url: String): Call<com.garlero.riseliving.models.staff.activity.ActivityListResponse>

    /**
     * Files an activity: the type as the form gives it (1 for the incident it files), with the unit,
     * location and category of an incident; images: the photos as data URIs.
     */
    @POST("api/activities")
    fun addActivity(
        @Query("user_id") userId: String?,
        @Query("property_id") propertyId: String,
        @Query("position_id") positionId: String?,
        @Query("type") type: Int,
        @Query("title") title: String,
        @Query("content") content: String,
        @Query("unit_id") unitId: String,
        @Query("location") location: String,
        @Query("category") category: Int,
        @Query("staff_id") staffId: String,
        @Query("corrective_action") correctiveAction: String,
        @Query("unsafe") unsafe: String,
        @Query("is_draft") isDraft: Int,
        @Body images: List<String>,
    ): Call<com.garlero.riseliving.models.staff.AddActivityResponse>

    /** One activity of the log. */
    @GET("api/activities/{id}")
    fun getActivityDetails(@Path("id") activityId: String): Call<com.garlero.riseliving.models.staff.activity.ActivityDetailsResponse>

    /** One page of the tasks (api/tasks?page=..&filters[..][]=..., built by RequestHelper). */
    @GET
    fun getTaskList(@Url url: String): Call<TaskListResponse>

    /** One task with its assignee, closure and estimation. */
    @GET("api/tasks/{id}")
    fun getTaskDetails(@Path("id") taskId: String?): Call<TasksResponse>

    /** Creates a task. */
    @POST("api/tasks")
    fun addTask(@Body request: AddEditTaskRequest): Call<TasksResponse>

    /** Saves the edited fields of a task. */
    @POST("api/tasks/{id}")
    fun editTask(@Path("id") taskId: String, @Body request: AddEditTaskRequest): Call<TasksResponse>

    /** Sets a task's status ({"task_status": 3} closes it). */
    @POST("api/tasks/{id}/status")
    fun closeTaskStaff(@Path("id") taskId: String, @Body body: HashMap<String, Int>): Call<TasksResponse>

    /** Assigns a task to the user given ({"assigned_to": id}): accepting it. */
    @POST("api/tasks/{id}/assignee")
    fun updateTaskAssignee(@Path("id") taskId: String, @Body body: HashMap<String, String>): Call<TasksResponse>

    /** Completes a task: the "data" part holds the closure (notes, hours, parts, cost). */
    @Multipart
    @POST("api/tasks/{id}/complete")
    fun completeTask(@Path("id") taskId: String, @Part parts: List<MultipartBody.Part>): Call<TasksResponse>

    /** Saves an edited closure of a completed task (the same parts as completeTask). */
    @Multipart
    @POST("api/tasks/{id}/closure")
    fun editCompleteTask(@Path("id") taskId: String, @Part parts: List<MultipartBody.Part>): Call<TasksResponse>

    /** The labor rate of a staff member at a property. */
    @GET("api/labor-rate")
    fun getLaborRateStaff(
        @Query("staff_id") staffId: String?,
        @Query("user_type_id") userTypeId: String?,
        @Query("property_id") propertyId: String?
    ): Call<LaborRateResponse>

    @DELETE("api/tasks/{id}")
    fun deleteTaskStaff(@Path("id") taskId: String): Call<DeleteTaskStaffResponse>
    /** url: "/api/workorders?..." as RequestHelper builds it (page, per_page and the filters). */
    @GET
    fun getWorkOrderList(@Url url: String): Call<WorkOrderListResponse>

    /** One work order with its details. */
    @GET("api/workorders/{id}")
    fun getWorkOrderDetails(@Path("id") workOrderId: String): Call<WorkOrderDetailsResponse>

    /** The work-order categories of a property, each with its problems. */
    @GET("api/workorders/categories")
    fun getWorkOrderCategories(@Query("property_id") propertyId: String?): Call<WorkOrderCategoryResponse>

    /** Adds a normal work order (the caller's own, for a resident). */
    @POST("api/workorders")
    fun addNormalWorkOrder(@Body request: AddEditNormalWorkOrderRequest): Call<AddEditWorkOrderResponse>

    /** Staff add an emergency work order for a resident at a unit (a description, no category). */
    @POST("api/workorders/emergency")
    fun addEmergencyWorkOrder(@Body request: AddEditEmergencyWORequest): Call<AddEditWorkOrderResponse>

    /** The suites of a unit whose names hold search (office properties). */
    @GET("api/workorders/suites")
    fun getSuites(@Query("units_id") unitId: String?, @Query("search") search: String?): Call<SuitListResponse>

    /** The labor rates of a property that staff choose from when adding labor to a work order. */
    @GET("api/workorders/labor-rates")
    fun getLaborList(@Query("property_id") propertyId: String?): Call<LaborListResponse>

    /** Adds labor (a rate and the hours worked) to a work order; the answer carries the work order with its labor. */
    @POST("api/workorders/{id}/labors")
    fun addLabor(@Path("id") workOrderId: String, @Body request: AddEditLaborRequest): Call<AddEditLaborResponse>

    /** Adds a material (name, quantity, unit cost) to a work order; the answer carries the work order with its materials. */
    @POST("api/workorders/{id}/materials")
    fun addMaterial(@Path("id") workOrderId: String, @Body request: AddEditMaterialRequest): Call<AddEditLaborResponse>

    /** Changes a material of a work order; the answer carries the work order with its materials. */
    @PUT("api/workorders/{id}/materials/{materialId}")
    fun editMaterial(@Path("id") workOrderId: String, @Path("materialId") materialId: String, @Body request: AddEditMaterialRequest): Call<AddEditLaborResponse>

    /** Deletes a material of a work order; the answer carries the work order with its materials. */
    @DELETE("api/workorders/{id}/materials/{materialId}")
    fun deleteMaterial(@Path("id") workOrderId: String, @Path("materialId") materialId: String): Call<AddEditLaborResponse>

    /** Staff approve a work order pending approval. */
    @PUT("api/workorders/{id}/approve")
    fun approveWorkOrder(@Path("id") workOrderId: String): Call<WorkOrderDetailsResponse>

    /** Staff decline (cancel) a work order; body: message, the reason. */
    @PUT("api/workorders/{id}/decline")
    fun declineWorkOrder(@Path("id") workOrderId: String, @Body body: HashMap<String, String>): Call<WorkOrderDetailsResponse>

    /** Staff mark an open work order completed. */
    @PUT("api/workorders/{id}/complete")
    fun completeWorkOrder(@Path("id") workOrderId: String): Call<WorkOrderDetailsResponse>

    /** Staff start work on a work order (is_start true) or stop it. */
    @PUT("api/workorders/{id}/start")
    fun startWorkOrder(@Path("id") workOrderId: String, @Body body: HashMap<String, Boolean>): Call<WorkOrderDetailsResponse>

    /** Staff put a work order on hold or resume it. */
    @PUT("api/workorders/{id}/hold")
    fun holdResumeWorkOrder(@Path("id") workOrderId: String, @Body request: com.garlero.riseliving.models.staff.workorder.OnHoldResumeWorkOrderRequest): Call<WorkOrderDetailsResponse>

    /** The unit's tenant approves a work order its subtenant asked for. */
    @PUT("api/workorders/{id}/subtenant-approve")
    fun approveSubTenantWorkOrder(@Path("id") workOrderId: String): Call<WorkOrderDetailsResponse>

    /** The unit's tenant declines a work order its subtenant asked for; body: message, the reason. */
    @PUT("api/workorders/{id}/subtenant-decline")
    fun declineSubTenantWorkOrder(@Path("id") workOrderId: String, @Body body: HashMap<String, String>): Call<WorkOrderDetailsResponse>

    /** A resident approver approves or declines a work order. */
    @PUT("api/workorders/approval-action")
    fun approveDeclineResidentApproverWorkOrder(@Body request: com.garlero.riseliving.models.common.workorders.ApprovalActionRequest): Call<WorkOrderDetailsResponse>

    /** Staff change the payment report of a closed work order. */
    @PUT("api/workorders/{id}/payment-report")
    fun paymentReportUpdate(@Path("id") workOrderId: String, @Body request: com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest?): Call<WorkOrderDetailsResponse>

    /** Staff close a completed work order with its payment report. */
    @PUT("api/workorders/{id}/close")
    fun closeWorkOrder(@Path("id") workOrderId: String, @Body request: com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest?): Call<WorkOrderDetailsResponse>

    /** Staff send the resident an estimate of the work order (its labor and materials) with "notes"; our path. */
    @POST("api/workorders/{id}/estimate")
    fun sendWorkOrderEstimate(@Path("id") workOrderId: String, @Body body: HashMap<String, String>): Call<WorkOrderDetailsResponse>

    /** The resident approves or declines a work order's estimate: a "data" part (the request) and image file parts. */
    @Multipart
    @PUT("api/workorders/{id}/estimate/approve")
    fun approveWorkOrderEstimate(@Path("id") workOrderId: String, @Part parts: List<MultipartBody.Part>): Call<WorkOrderDetailsResponse>

    /** Adds photos (images[i] file parts) to a work order. */
    @Multipart
    @POST("api/workorders/{id}/attachments")
    fun addWorkOrderAttachment(@Path("id") workOrderId: String, @Part parts: List<MultipartBody.Part>): Call<WorkOrderDetailsResponse>

    /** Removes attachments from a work order. */
    @PUT("api/workorders/{id}/attachments/delete")
    fun deleteWorkOrderAttachment(@Path("id") workOrderId: String, @Body request: com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest?): Call<WorkOrderDetailsResponse>

    /** The resident rates the work of a completed work order of theirs. */
    @POST("api/workorders/rating")
    fun addRating(@Body request: com.garlero.riseliving.models.resident.common.AddRaitingRequest): Call<com.garlero.riseliving.models.resident.common.AddRaitingResponse>

    /**
     * One page of the property's community news feed (page / per_page in queryMap), newest first;
     * services_category_id[]: only posts of these categories; my_liked / my_commented / my_post:
     * only posts the user liked / commented on / wrote (my_post: the user's id); user_type_id: only posts by that kind of
     * user; search_title: posts whose title holds it; sort_order / sort_field: another order.
     */
    @GET("api/community/news-feed")
    fun getNewsFeedPostList(
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any>,
        @Query("services_category_id[]") serviceCategoryIds: List<String>,
        @Query("my_liked") myLiked: Boolean?,
        @Query("my_commented") myCommented: Boolean?,
        @Query("my_post") myPost: String?,
        @Query("user_type_id") userTypeId: Int?,
        @Query("search_title") searchTitle: String?,
        @Query("sort_order") sortOrder: String?,
        @Query("sort_field") sortField: String?,
    ): Call<CommunityPostListResponse>

    /** One post of the community news feed, with its like and comment counts. */
    @GET("api/community/news-feed/{id}")
    fun getNewsFeedDetails(@Path("id") newsFeedId: String): Call<CommunityPostDetailResponse>

    /**
     * One page of the user's chats of a type (1 one-to-one, 2 group), newest first; skip is the
     * number of chats already shown; clear_notification clears the user's unread chat notifications;
     * chat_id, when given, asks for that chat only.
     */
    @GET("api/chats")
    fun getChatList(
        @Query("type") chatType: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("skip") skip: Int,
        @Query("clear_notification") clearNotification: Boolean,
        @Query("chat_id") chatId: String?,
    ): Call<ChatListResponse>

    /** Leaves a chat (a one-to-one chat is deleted for the user). */
    @POST("api/chats/{id}/exit")
    fun exitChat(@Path("id") chatId: String?, @Body body: HashMap<String, String?>): Call<ExitChatResponse>

    /** One page of a chat's messages, newest first. */
    @GET("api/chats/{id}/threads")
    fun getChatThreads(@Path("id") chatId: String?, @Query("page") page: Int, @Query("limit") limit: Int): Call<ChatThreadResponse>

    /** Posts a message: the "data" part holds the text, file parts images[i] its photos. */
    @Multipart
    @POST("api/chats/{id}/threads")
    fun addChatThread(@Path("id") chatId: String?, @Part parts: List<MultipartBody.Part>): Call<ChatThreadPostResponse>

    /** A chat's details: type, group name and image, members and admins. */
    @GET("api/chats/{id}")
    fun getChatDetails(@Path("id") chatId: String?): Call<ChatDetailsResponse>

    /** Starts a chat with the chosen members; a one-to-one chat that exists already is answered instead. */
    @POST("api/chats")
    fun addChat(@Body request: AddChatRequest): Call<AddChatResponse>

    /** Adds a member to a group chat (admins only). */
    @POST("api/chats/{id}/members")
    fun addGroupChatMember(@Path("id") chatId: String?, @Body body: HashMap<String, String?>): Call<AddGroupChatMemberResponse>

    /** Renames a group chat (admins only). */
    @POST("api/chats/{id}/name")
    fun updateGroupChatName(@Path("id") chatId: String?, @Body body: HashMap<String, String?>): Call<UpdateGroupChatNameResponse>

    /** Deletes a group chat for all its members (admins only). */
    @DELETE("api/chats/{id}")
    fun deleteGroupChat(@Path("id") chatId: String?): Call<ExitChatResponse>

    /** The marketplace categories of the caller's property. */
    @GET("api/community/marketplace/categories")
    fun getMarketPlaceCategory(): Call<MarketPlaceCategoryResponse>

    /**
     * One page of the property's marketplace listings (page / per_page in queryMap), newest first;
     * category[]: feed categories (3, listings); marketplace_category_id[]: only listings of these
     * marketplace categories; my_post: only the listings of that user; search_title, sort_order /
     * sort_field (created or price) as for the news feed.
     */
    @GET("api/community/marketplace")
    fun getMarketPlaceList(
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any>,
        @Query("property_id") propertyId: String?,
        @Query("category[]") category: List<Int>,
        @Query("marketplace_category_id[]") marketPlaceCategoryIds: List<String>?,
        @Query("my_post") myPost: String?,
        @Query("search_title") searchTitle: String?,
        @Query("sort_order") sortOrder: String?,
        @Query("sort_field") sortField: String?,
    ): Call<CommunityPostListResponse>

    /** Adds a post or a marketplace listing: the "data" part holds its fields, images[i][url] its photos. */
    @Multipart
    @POST("api/community/news-feed")
    fun createNewsFeed(@Part parts: List<MultipartBody.Part>): Call<AddEditNewsFeedResponse>

    /** Edits a post or a listing, parts as for createNewsFeed (kept images by _id, removed by is_deleted). */
    @Multipart
    @PUT("api/community/news-feed/{id}")
    fun editNewsFeed(@Path("id") newsFeedId: String?, @Part parts: List<MultipartBody.Part>): Call<AddEditNewsFeedResponse>

    /** Deletes the caller's post or listing. */
    @DELETE("api/community/news-feed/{id}")
    fun deleteNewsFeed(@Path("id") newsFeedId: String): Call<DeleteNewsFeedResponse>

    /** Mutes (or unmutes) the caller's notifications of a post or listing. */
    @POST("api/community/news-feed/{id}/mute")
    fun muteNewsFeedNotification(@Path("id") newsFeedId: String): Call<AddEditNewsFeedResponse>

    /** Answers a poll. */
    @POST("api/community/polls/{id}/answer")
    fun submitPollAnswer(@Path("id") pollId: String, @Body request: SubmitPollAnswerRequest): Call<SubmitPollResponse>

    /** One poll. */
    @GET("api/community/polls/{id}")
    fun getPollDetails(@Path("id") pollId: String): Call<PollsDetailResponse>

    /**
     * The threads of a listing (for its seller: one per buyer who wrote; for a buyer: the buyer's
     * own), or with comment_id the messages of that thread.
     */
    @GET("api/community/marketplace/{id}/comments")
    fun getMarketPlaceCommentsList(@Path("id") marketPlaceId: String, @Query("comment_id") commentId: String?): Call<MarketPlaceCommentListResponse>

    /** Posts a message in a listing's thread: the "data" part holds the text, file parts "images" its photos. */
    @Multipart
    @POST("api/community/marketplace/{id}/comments")
    fun addMarketPlaceComment(@Path("id") marketPlaceId: String?, @Part parts: List<MultipartBody.Part>): Call<MarketPlacePostCommentResponse>

    /** The valet requests of the staff user's properties, in progress first (data). */
    @GET("api/staff/valet")
    fun getStaffValetList(): Call<ValetListResponse>

    /** One valet request of the staff user's properties (data). */
    @GET("api/staff/valet/{id}")
    fun getStaffValetDetails(@Path("id") id: String?): Call<ResidentValetDetailsResponse>

    /** Marks a valet request ready (completed); the resident sees it so. */
    @POST("api/staff/valet/{id}/complete")
    fun completeValetRequest(@Path("id") id: String?, @Body request: CompleteValetRequest): Call<ResidentValetDetailsResponse>

    /**
     * One page of the property's assignments, newest first; a null filter is left out. Residents
     * get theirs only (their unit and user, set by the repository).
     */
    @GET("api/assignments")
    fun getAssignmentList(
        @Query("property_id") propertyId: String?,
        @Query("page") page: Int?,
        @Query("limit") pageSize: Int,
        @Query("assignment_category_id") assignmentCategoryId: String?,
        @Query("units_id") unitsId: String?,
        @Query("notify_id") notifyId: String?,
        @Query("assignment_id") assignmentId: String?,
        @Query("service_number") serviceNumber: String?,
        @Query("startdate") startdate: String?,
        @Query("enddate") enddate: String?,
        @Query("assignment_status") assignmentStatus: Boolean?,
    ): Call<AssignmentListResponse>
    /** The property's assignment categories with their custom fields. */
    @GET("api/assignments/categories")
    fun getAssignmentCategories(@Query("property_id") propertyId: String?): Call<CategoriesResponse>
    /** One assignment. */
    @GET("api/assignments/{id}")
    fun getAssignmentDetail(@Path("id") assignmentId: String): Call<AssignmentDetailResponse>
    /** Adds an assignment. */
    @POST("api/assignments")
    fun addAssignment(@Body request: AddAssignmentsRequest): Call<AddAssignmentResponse>
    /** Edits an assignment (body: the JSON of an EditAssignmentsRequest). */
    @POST("api/assignments/{id}")
    fun editAssignment(@Path("id") assignmentId: String, @Body body: RequestBody): Call<AddAssignmentResponse>
    /** Deletes an assignment. */
    @DELETE("api/assignments/{id}")
    fun deleteAssignment(@Path("id") assignmentId: String): Call<DeleteAssignmentResponse>
}
