package com.garlero.riseliving.network

import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RenewalOfferListResponse
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.VendorDetailResponse
import com.garlero.riseliving.models.resident.concierge.VendorItemResponse
import com.garlero.riseliving.models.resident.concierge.VendorPageResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyCancelClassResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyClassBookingResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyClassesDetailResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClassesListResponse
import com.garlero.riseliving.models.common.marketplace.MarketPlaceSoldStatusRequest
import com.garlero.riseliving.models.common.marketplace.MarketPlaceSoldStatusResponse
import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.models.common.UpdateTokenResponse
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.AccessLogResponse
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.models.resident.common.community.newsfeed.UpdateLikePostResponse
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorOpenResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnRegistrationResponse
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.models.resident.vinCard.SaveVingCardCredentialVisionLineResponse
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentRequest
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentResponse
import com.garlero.riseliving.models.resident.visitors.AddGuestRequest
import com.garlero.riseliving.models.resident.visitors.BulkGuestRequest
import com.garlero.riseliving.models.resident.visitors.BulkGuestResponse
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.models.resident.visitors.GuestResponse
import com.garlero.riseliving.models.resident.visitors.GuestScheduleRequest
import com.garlero.riseliving.models.resident.visitors.ViewedByRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.StaffReservationListResponse
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.BankAccountUpdateResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.PlaidLinkTokenResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankResponse
import com.garlero.riseliving.models.resident.payments.CardUpdateResponse
import com.garlero.riseliving.models.resident.payments.StripePublicKeyResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.GetRecurringPaymentsInfoResponse
import com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.models.resident.payments.GetSavedCardsResponse
import com.garlero.riseliving.models.resident.payments.OneTimePaymentRequest
import com.garlero.riseliving.models.resident.payments.OneTimePaymentResponse
import com.garlero.riseliving.models.resident.payments.PaymentDueAmountResponse
import com.garlero.riseliving.models.resident.reservations.ReservationCostRequest
import com.garlero.riseliving.models.resident.reservations.ReservationCostResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetRequest
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import okhttp3.MultipartBody
import com.garlero.riseliving.models.common.forms.FormDetailsResponse
import com.garlero.riseliving.models.common.forms.FormsListResponse
import com.garlero.riseliving.models.common.forms.SubmitFormResponse
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.models.resident.discover.DiscoverDetailResponse
import com.garlero.riseliving.models.resident.discover.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalDetailResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The server API of the resident features (and the push-token registration both kinds of user
 * use).
 */
interface ServerResidentAPI {

    /** The locations (common areas) of a property, to name where something happened. */
    @POST("api/locations")
    fun getRiseLocations(@Body request: com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRequest): Call<com.garlero.riseliving.models.resident.workorder.GetRiseLocationsResponse>

    @POST("api/users/update-token")
    fun updateToken(@Body request: UpdateTokenRequest): Call<UpdateTokenResponse>

    /** What the resident home shows of the property (results). */
    @GET("api/home-page")
    fun getHomePage(): Call<HomePageResponse>

    /** The recent items of the resident home feed. */
    @GET("api/home-feed")
    fun getHomeFeed(): Call<HomeNewsListResponse>

    @POST("api/services/details")
    fun getServiceDetails(
        @Header("Authorization") authorization: String,
        @Body request: ServiceDetailsRequest
    ): Call<ServiceDetailsResponse>

    /** One door opening (or attempt) of a mobile key integration, for the property's access log. */
    @POST("api/mobile-access/access-logs")
    fun saveAccessLog(@Body request: AccessLogRequest): Call<AccessLogResponse>

    /** Signs the resident in to Salto (Clay) and returns the mobile key data for this device. */
    @POST("api/salto/login")
    fun saltoLogin(@Body request: SaltoLoginRequest): Call<SaltoMkeyDataResponse>

    /** A fresh mobile key for a resident already signed in to Salto. */
    @POST("api/salto/mkey")
    fun getSaltoMkeyData(@Body request: SaltoLoginRequest): Call<SaltoMkeyDataResponse>

    @GET("api/salto/sdk-api-key")
    fun getSaltoSdkApiKey(): Call<SaltoSdkApiKeyResponse>

    @POST("api/salto/users")
    fun registerSaltoUser(@Body request: SaltoCreateUserRequest): Call<SaltoCreateUserResponse>

    @POST("api/salto/users/resend-verification")
    fun resendSaltoVerification(): Call<SaltoCreateUserResponse>

    /** Creates the resident's Salto SVN user. */
    @POST("api/salto-svn/users")
    fun registerSaltoSvnUser(): Call<SaltoSvnRegistrationResponse>

    @GET("api/salto-svn/mkey")
    fun getSaltoSvnMkeyData(): Call<SaltoSvnMKeyDataResponse>

    @POST("api/salto-svn/mkey/revoke")
    fun revokeSaltoSvnMkey(): Call<SaltoSvnMKeyDataResponse>

    /** The doors the resident may open remotely. */
    @GET("api/salto-svn/doors")
    fun getSaltoSvnDoors(): Call<SaltoSvnDoorResponse>

    @POST("api/salto-svn/doors/{guid}/open")
    fun openSaltoSvnDoor(@Path("guid") guid: String): Call<SaltoSvnDoorOpenResponse>

    /** The HID Origo invitation code for this device's endpoint (a new one after a revoke). */
    @GET("api/hid/invitation-code")
    fun getHidInvitationCode(): Call<HidInvitationCodeResponse>

    /** Saves the resident's HID card code at the property's access control. */
    @POST("api/hid/card-code")
    fun saveHidCardCode(): Call<SaveHidCardCodeToAccessControlResponse>

    @POST("api/hid/revoke")
    fun revokeHidKey(): Call<HidInvitationCodeResponse>

    /** The VingCard (ASSA ABLOY) invitation code for this device's endpoint. */
    @GET("api/vingcard/invitation-code")
    fun getVingCardInvitationCode(): Call<VingCardInvitationCodeResponse>

    /** Saves the endpoint's credential in the property's Visionline system. */
    @POST("api/vingcard/credentials")
    fun saveVingCardCredentials(): Call<SaveVingCardCredentialVisionLineResponse>

    @POST("api/vingcard/revoke")
    fun revokeVingCardKey(): Call<VingCardInvitationCodeResponse>

    /** Creates (or finds) the resident's OpenPath user for this device's endpoint. */
    @POST("api/openpath/users")
    fun registerOpenPathUser(@Query("endpoint_id") endPointId: String?): Call<AddOpenPathUserResponse>

    /**
     * A setup token for the OpenPath SDK: a JWT naming the user (userOpal), the e-mail and the
     * Helium endpoint the SDK provisions at.
     */
    @POST("api/openpath/setup-token")
    fun getOpenPathSetupToken(@Query("endpoint_id") endPointId: String?): Call<AddOpenPathUserResponse>

    /** Revokes the resident's OpenPath mobile credential (mobile access reset). */
    @POST("api/openpath/revoke")
    fun revokeOpenPathCredential(@Query("endpoint_id") endPointId: String?): Call<AddOpenPathUserResponse>

    /** Opens a door of a booked amenity during the booking (type 14 for an amenity booking, else 6). */
    @POST("api/reservations/{buildingReservationId}/doors/{doorId}/open")
    fun openBookedAmenityDoor(
        @Path("buildingReservationId") buildingReservationId: String,
        @Path("doorId") doorId: String,
        @Query("type") type: Int,
    ): Call<OpenAuthenticatedDoorResponse>

    /** Reports a beacon the phone came near or left. */
    @POST("api/beacons/near")
    fun addNearIBeacon(@Body request: AddNearIBeaconRequest): Call<AddNearIBeaconResponse>

    /** The resident's guests (pre-authorized visitors), those whose name matches search when given. */
    @GET("api/guests")
    fun getGuests(@Query("search") search: String?): Call<GuestListResponse>

    /** Adds a guest; the answer is read as AddSingleGuestResponse (200 added, 400 watched or already there). */
    @POST("api/guests")
    fun addGuest(@Body request: AddGuestRequest): Call<JsonElement>

    /** Checks guests entered in bulk: which the server would add, which it refuses and why. Adds none. */
    @POST("api/guests/bulk/validate")
    fun validateBulkGuests(@Body request: BulkGuestRequest): Call<BulkGuestResponse>

    /** Adds guests in bulk: those that pass the checks of addGuest are added; the others come back refused. */
    @POST("api/guests/bulk")
    fun addBulkGuests(@Body request: BulkGuestRequest): Call<BulkGuestResponse>

    /** One guest with the visits scheduled for them. */
    @GET("api/guests/{guestId}")
    fun getGuestDetails(@Path("guestId") guestId: String): Call<GuestResponse>

    /** Changes a guest's name, email and phone. */
    @PUT("api/guests/{guestId}")
    fun updateGuest(@Path("guestId") guestId: String, @Body request: AddGuestRequest): Call<GuestResponse>

    /** Sets the guest's schedule (a permanent pass or one visit), replacing the visits they had. */
    @PUT("api/guests/{guestId}/schedule")
    fun scheduleGuest(@Path("guestId") guestId: String, @Body request: GuestScheduleRequest): Call<GuestResponse>

    /** Removes a guest from the list. */
    @DELETE("api/guests/{guestId}")
    fun deleteGuest(@Path("guestId") guestId: String): Call<GuestResponse>

    /** Adds the user to the "viewed by" list of a kiosk call (the visitor record it opened). */
    @POST("api/visitors/viewed-by")
    fun addViewedBy(@Body request: ViewedByRequest): Call<GuestDetailsResponse?>

    /** The resident's answer to a guest calling from a kiosk: let in or not. */
    @POST("api/visitors/confirm-entry")
    fun confirmGuestEntryByResident(
        @Body request: ConfirmGuestEntryByResidentRequest
    ): Call<ConfirmGuestEntryByResidentResponse?>

    // ---- reservations ----

    /** Books an amenity: the request's JSON as the "data" part, then a part per file answer. */
    @Multipart
    @POST("api/reservations")
    fun addReservations(@Part parts: List<MultipartBody.Part>): Call<AddReservationsResponse>

    /** The total of a booking (with its add-ons) before it is made. */
    @POST("api/reservations/cost")
    fun getReservationCost(@Body request: ReservationCostRequest): Call<ReservationCostResponse>

    /** What the resident's unit owes; is_auto_pay "false" asks the plain balance. */
    @GET("api/ledger/balance")
    fun getLedgerBalance(
        @Query("user_id") userId: String?,
        @Query("unit_id") unitsId: String?,
        @Query("is_auto_pay") isAutoPay: String?,
        @Query("property_id") propertyId: String?,
    ): Call<GetLedgerBalanceResponse>

    /** The property's amenities, a page at a time; search by name, or those of one category. */
    @GET("api/amenities")
    fun getAmenityList(
        @Query("property_id") propertyId: String?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("search") search: String?,
        @Query("amenity_category_id") amenityCategoryId: String?,
    ): Call<ListAmenityResponse>

    @GET("api/amenities/{amenityId}")
    fun getAmenityDetails(@Path("amenityId") amenityId: String): Call<AmenityDetailResponse>

    /**
     * The bookings the resident may see (own and unit's), filtered: status is a comma list of
     * booking statuses; a booking is in when it ends at or after startDate and starts before endDate.
     */
    @GET("api/reservations")
    fun getResidentReservationList(
        @Query("amenity_id[]") amenityIds: List<String>?,
        @Query("unit_id[]") unitIds: List<String>?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("status") status: String?,
        @Query("sort_by") sortBy: String?,
        @Query("category_id[]") categoryIds: List<String>?,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
        @Query("keyword") keyword: String?,
        @Query("is_hidden") isHidden: Boolean?,
        @Query("sort_order") sortOrder: String?,
    ): Call<StaffReservationListResponse>

    /** The unit's ledger balance as the booking screens read it (same answer as getLedgerBalance). */
    @GET("api/ledger/balance")
    fun getReservationLedgerBalance(
        @Query("user_id") userId: String?,
        @Query("unit_id") unitsId: String?,
        @Query("property_id") propertyId: String?,
    ): Call<LedgerBalanceResponse>

    /** A page of the user's notifications, newest first. */
    @GET("api/notifications")
    fun getNotifications(
        @Query("page") page: Int,
        @Query("limit") limit: String?,
        @Header("Cache-Control") cacheControl: String?,
    ): Call<NotificationsRecentResponse>

    // ---- rent ----

    /** The payment settings of the caller's property (verification fee, one-time payment fees). */
    @GET("api/property/payment-setting")
    fun getPropertyPaymentSetting(): Call<PaymentSetting>

    /** Which payment kinds (bank account, card) the caller's property takes; 0 = none of that kind. */
    @GET("api/payments/sources")
    fun getPaymentSources(): Call<GetPaymentSourcesResponse>

    /** What the unit owes and whether the property takes a payment now. */
    @GET("api/payments/due-amount")
    fun getPaymentDueAmount(@Query("unit_id") unitsId: String?): Call<PaymentDueAmountResponse>

    /**
     * A page of the unit's ledger, newest first, between fromDate and toDate (yyyy-MM-dd, empty for
     * no bound); ledgerBalance is the running balance the previous page ended with.
     */
    @GET("api/ledger")
    fun getLedgerEntries(
        @Query("unit_id") unitsId: String?,
        @Query("page") page: Int,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?,
        @Query("ledger_balance") ledgerBalance: Float,
    ): Call<GetLedgerResponse>

    /** The resident's saved cards. */
    @GET("api/payments/cards")
    fun getSavedCards(): Call<GetSavedCardsResponse>

    /** Makes the saved card the one paid with by default. */
    @POST("api/payments/cards/default")
    fun setDefaultCard(@Query("card_id") cardId: String?): Call<CardUpdateResponse>

    /** Deletes a saved card; when it was the default one, the next card becomes the default. */
    @DELETE("api/payments/cards")
    fun deleteCard(@Query("card_id") cardId: String?): Call<CardUpdateResponse>

    /** Changes a saved card's name on the card, expiry (month "08", year "2027") and billing address (country alpha-2). */
    @PUT("api/payments/cards")
    fun editCard(
        @Query("property_id") propertyId: String?,
        @Query("user_id") userId: String?,
        @Query("card_id") cardId: String?,
        @Query("city") city: String,
        @Query("country") country: String,
        @Query("state") state: String,
        @Query("zip") zip: String,
        @Query("street") street: String,
        @Query("name") name: String,
        @Query("exp_month") expMonth: String,
        @Query("exp_year") expYear: String,
        @Query("apartment") apartment: String,
    ): Call<CardUpdateResponse>

    /** The Stripe publishable key of the caller's property, to make a new card's token with. */
    @GET("api/payments/stripe-key")
    fun getStripePublicKey(): Call<StripePublicKeyResponse>

    /**
     * Saves a new card from the token Stripe gave for it (its brand, as type, and last four digits as
     * Stripe told them) with the details editCard takes (property_id, user_id, name, exp_month, exp_year
     * and the billing address).
     */
    @POST("api/payments/cards")
    fun addCard(
        @Query("stripe_token") stripeToken: String,
        @Query("type") type: String?,
        @Query("last_four") lastFour: String?,
        @QueryMap details: Map<String, String>,
    ): Call<CardUpdateResponse>

    /** Pays an amount once with a saved card or bank account. */
    @POST("api/payments/one-time")
    fun makeOneTimePayment(@Body request: OneTimePaymentRequest): Call<OneTimePaymentResponse>

    /** The resident's bank accounts, with the payment terms and the instant verification fee. */
    @GET("api/payments/bank-accounts")
    fun getBankAccounts(
        @Query("user_id") userId: String?,
        @Query("ach_payment_source") achPaymentSource: Int?,
    ): Call<BankAccountList>

    /** Verifies a pending bank account with the two micro-deposit amounts sent to it. */
    @POST("api/payments/bank-accounts/verify")
    fun verifyBankAccount(
        @Query("property_id") propertyId: String?,
        @Query("user_id") userId: String?,
        @Query("bank_account_id") bankAccountId: String?,
        @Query("amount1") firstAmount: String?,
        @Query("amount2") secondAmount: String?,
    ): Call<BankAccountUpdateResponse>

    /** A Plaid Link token to open Plaid Link with. */
    @POST("api/payments/plaid/link-token")
    fun getPlaidLinkToken(): Call<PlaidLinkTokenResponse>

    /** The bank account linked through Plaid: a processor token for it. */
    @POST("api/payments/plaid/verify")
    fun verifyPlaidBankAccount(@Body request: VerifyBankRequest): Call<VerifyBankResponse>

    /** Saves a bank account linked through Plaid, with its holder's name and email. */
    @POST("api/payments/bank-accounts")
    fun addBankAccount(@Body request: AddNewBankAccountRequest): Call<BankAccountUpdateResponse>

    /** Makes a verified bank account the resident's default one. */
    @POST("api/payments/bank-accounts/default")
    fun setDefaultBankAccount(@Query("bank_account_id") bankAccountId: String?): Call<BankAccountUpdateResponse>

    /** The resident's auto-pay rule for the unit. */
    @GET("api/payments/recurring")
    fun getRecurringPaymentsInfo(
        @Query("user_id") userId: String?,
        @Query("unit_id") unitsId: String?,
        @Query("property_id") propertyId: String?,
    ): Call<GetRecurringPaymentsInfoResponse>

    /** The fee of paying amount with the payment method sourceId through the gateway. */
    @GET("api/payments/processing-fee")
    fun getProcessingFee(
        @Query("amount") amount: String?,
        @Query("payment_gateway") paymentGateway: String?,
        @Query("payment_type") paymentType: String?,
        @Query("property_id") propertyId: String?,
        @Query("user_id") userId: String?,
        @Query("user_type") userType: String?,
        @Query("source_id") sourceId: String?,
    ): Call<GetProcessingFeeResponse>

    /**
     * Saves the auto-pay rule: status "1" on / "0" off, the day of the month, the amount and the card
     * or bank account (paymentType "credit_debit_card" / "bank_account", sourceId) that pays it.
     */
    @POST("api/payments/recurring")
    fun updateRecurringPaymentsStatus(
        @Query("user_id") userId: String?,
        @Query("unit_id") unitsId: String?,
        @Query("property_id") propertyId: String?,
        @Query("recurring_id") recurringId: String?,
        @Query("amount") amount: Double,
        @Query("status") status: String,
        @Query("payment_gateway") paymentGateway: String,
        @Query("ach_type") achType: String,
        @Query("date") date: String,
        @Query("card_payment_source") cardPaymentSource: Int,
        @Query("payment_property_id") paymentPropertyId: String?,
        @Query("payment_type") paymentType: String,
        @Query("source_id") sourceId: String?,
    ): Call<SaveRecurringPaymentsDetailsResponse>

    /** Likes (like_status true) or no longer likes a news post of the community news feed. */
    @POST("api/community/news-feed/like")
    fun updateLikePost(@Body request: UpdateLikePostRequest): Call<UpdateLikePostResponse>

    /** Marks the caller's marketplace listing sold (sold true) or on sale again. */
    @POST("api/community/marketplace/{id}/sold")
    fun updateMarketplaceSoldStatus(@Path("id") newsId: String, @Body request: MarketPlaceSoldStatusRequest): Call<MarketPlaceSoldStatusResponse>

    /** Asks the valet to bring the resident's car round in the given minutes. */
    @POST("api/valet")
    fun addValetRequest(@Body request: AddValetRequest): Call<AddValetResponse>

    /** The resident's valet requests, open ones first (data). */
    @GET("api/valet")
    fun getValetRequestListing(): Call<ValetListResponse>

    /** The assignments (cars) of the property's valet assignment category. */
    @GET("api/valet/assignment-categories/{id}")
    fun getValetAssignmentCategories(@Path("id") categoryId: String?): Call<ValetAssignmentsCategoryResponse>

    /** Asks to cancel one of the resident's valet requests. */
    @POST("api/valet/{id}/cancel")
    fun cancelValetRequest(@Path("id") id: String?, @Body request: ResidentCancelValetRequest): Call<ResidentCancelValetResponse>

    /** One of the resident's valet requests (data). */
    @POST("api/valet/details")
    fun getResidentValetDetails(@Body request: ResidentValetDetailsRequest): Call<ResidentValetDetailsResponse>

    /** The forms of the resident's property, newest first (data). */
    @GET("api/forms")
    fun getForms(): Call<FormsListResponse>

    /** One form of the resident's property with its questions, answered as last sent (data). */
    @GET("api/forms/{id}")
    fun getFormDetails(@Path("id") id: String?): Call<FormDetailsResponse>

    /** Sends the resident's answers to a form: the request's JSON as the "data" part, then a part per signature. */
    @Multipart
    @POST("api/forms/{id}/submit")
    fun submitForm(@Path("id") id: String?, @Part parts: List<MultipartBody.Part>): Call<SubmitFormResponse>

    /** The discover links of the resident's property (data). */
    @GET("api/discover/links")
    fun getDiscoverLinks(): Call<DiscoverLinksResponse>

    /** The images of one discover link of the given type (data). */
    @GET("api/discover/links/{id}")
    fun getDiscoverLinkDetail(@Path("id") id: String, @Query("link_type") linkType: Int): Call<DiscoverDetailResponse>

    /** The elevator terminals of the resident's property (data). */
    @GET("api/schindler/terminals")
    fun getSchindlerTerminals(): Call<TerminalResponse>

    /** One elevator terminal (data). */
    @GET("api/schindler/terminals/{id}")
    fun getSchindlerTerminalDetail(@Path("id") terminalId: String): Call<TerminalDetailResponse>

    /** The floors the resident may go to from a terminal (floors). */
    @GET("api/schindler/terminals/{id}/floors")
    fun getSchindlerFloors(@Path("id") terminalId: String): Call<FloorResponse>

    /** The resident's recent elevator calls (data). */
    @GET("api/schindler/calls/recent")
    fun getRecentElevatorCalls(): Call<RecentElevatorResponse>

    /** Calls an elevator from a terminal's floor to another floor. */
    @POST("api/schindler/calls")
    fun callElevator(@Body request: CallElevatorRequest): Call<CallElevatorResponse>

    /** The property's fitness classes (Mindbody) from startDate to endDate, yyyy-MM-dd (data). */
    @GET("api/mindbody/classes")
    fun getMindbodyClassesList(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
    ): Call<MindbodyClassesListResponse>

    /** One fitness class of the range (data). */
    @GET("api/mindbody/classes/{classId}")
    fun getMindbodyClassDetail(
        @Path("classId") classId: String,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
    ): Call<MindbodyClassesDetailResponse>

    /** Books the class for the caller's Mindbody client; data: the visit. */
    @POST("api/mindbody/classes/{classId}/book")
    fun bookMindbodyClass(@Path("classId") classId: String, @Query("client_id") clientId: String): Call<MindbodyClassBookingResponse>

    /** Cancels the caller's booking of the class (msg). */
    @POST("api/mindbody/classes/{classId}/cancel")
    fun cancelMindbodyClass(@Path("classId") classId: String, @Query("client_id") clientId: String): Call<MindbodyCancelClassResponse>

    /** A page of the property's concierge categories, each with its first vendors (data). */
    @GET("api/concierge/home")
    fun getConciergeHomeResponse(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("vendor_limit") vendorLimit: Int,
        @Query("property_id") propertyId: String?,
    ): Call<ConciergeHomePageResponse?>

    /** A concierge vendor of the property, with its contact details (data). */
    @GET("api/concierge/vendors/{vendorId}")
    fun getConciergeVendor(@Path("vendorId") vendorId: String): Call<VendorDetailResponse>

    /** A page of a concierge vendor's services (data) and how many it has (total). */
    @GET("api/concierge/vendors/{vendorId}/services")
    fun getVendorServices(@Path("vendorId") vendorId: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<VendorPageResponse<VendorService>>

    /** A page of a concierge vendor's products (data) and how many it has (total). */
    @GET("api/concierge/vendors/{vendorId}/products")
    fun getVendorProducts(@Path("vendorId") vendorId: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<VendorPageResponse<Product>>

    /** Orders a concierge vendor's products (productIds: an entry a piece), paid with a card or bank account (paymentType, sourceId). */
    @POST("api/concierge/vendors/{vendorId}/orders")
    fun orderVendorProducts(
        @Path("vendorId") vendorId: String,
        @Query("product_ids") productIds: List<String>,
        @Query("payment_type") paymentType: String,
        @Query("source_id") sourceId: String?,
    ): Call<VendorItemResponse<Any>>

    /** A concierge vendor's service, with its price (data). */
    @GET("api/concierge/services/{serviceId}")
    fun getVendorService(@Path("serviceId") serviceId: String): Call<VendorItemResponse<VendorService>>

    /**
     * Books a vendor's service for a day (yyyy-MM-dd), or a daily one from date to date_to, paid with a
     * saved card or bank account (source_id).
     */
    @POST("api/concierge/services/{serviceId}/reservations")
    fun bookVendorService(
        @Path("serviceId") serviceId: String,
        @Query("date") date: String,
        @Query("date_to") dateTo: String?,
        @Query("payment_type") paymentType: String,
        @Query("source_id") sourceId: String?,
    ): Call<VendorItemResponse<VendorServiceReservation>>

    /** The resident's bookings of a vendor's services, or of one service when vendor_service_id is given (data). */
    @GET("api/concierge/reservations")
    fun getVendorServiceReservations(
        @Query("vendor_id") vendorId: String?,
        @Query("vendor_service_id") vendorServiceId: String?,
    ): Call<VendorPageResponse<VendorServiceReservation>>

    /** One of the resident's bookings, with its vendor's phone number (data). */
    @GET("api/concierge/reservations/{reservationId}")
    fun getVendorServiceReservation(@Path("reservationId") reservationId: String): Call<VendorItemResponse<VendorServiceReservation>>

    /** The resident's lease-renewal offers, or the one she accepted (data). */
    @GET("api/lease-renewal/offers")
    fun getLeaseRenewalOffers(): Call<RenewalOfferListResponse>

    /** Accepts a renewal offer for the resident's lease (msg). */
    @POST("api/lease-renewal/offers/{offerId}/accept")
    fun acceptLeaseRenewalOffer(@Path("offerId") offerId: String): Call<LeaseSubmitResponse>
}
