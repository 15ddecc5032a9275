package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The user's current property as the sign-in and home-check answers carry it (property_data).
 */
open class PropertyData(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("city")
    open var city: String? = null,
    @SerializedName("timezone")
    open var timezone: String? = null,
    @SerializedName("phone_no")
    open var phoneNo: String? = null,
    @SerializedName("property_img")
    open var propertyImg: String? = null,
    @SerializedName("colour")
    open var colour: String? = null,
    @SerializedName("app_theme")
    open var appTheme: String? = null,
    @SerializedName("marketplace_keepalive")
    open var marketplaceKeepalive: Int? = null,
    @SerializedName("property_manager_locale")
    open var propertyManagerLocale: String? = null,
    @SerializedName("reservation_text")
    open var reservationText: String? = null,
    @SerializedName("concierge_header_text")
    open var conciergeHeaderText: String? = null,
    @SerializedName("lifestart_custom_title")
    open var lifestartCustomTitle: String? = null,
    @SerializedName("home_screen_link_section_title")
    open var homeScreenLinkSectionTitle: String? = null,
    @SerializedName("payment_url")
    open var paymentUrl: String? = null,
    @SerializedName("is_custom_payment_url")
    open var isCustomPaymentUrl: Boolean? = null,
    @SerializedName("valet_assignment_valet_category_id")
    open var valetAssignmentValetCategoryId: String? = null,
    @SerializedName("auto_pay_date_list")
    open var autoPayDateList: RealmList<String>? = null,
    @SerializedName("enable_call_for_visitor")
    open var enableCallForVisitor: Boolean? = null,
    @SerializedName("enable_call_for_visitor_video")
    open var enableCallForVisitorVideo: Boolean? = null,
    @SerializedName("is_rise_receive_property")
    open var isRiseReceiveProperty: Boolean? = null,
    @SerializedName("is_lift_enabled")
    open var isLiftEnabled: Boolean? = null,
    @SerializedName("show_permission_to_enter_visitor")
    open var showPermissionToEnterVisitor: Boolean? = null,
    @SerializedName("show_ledger_to_resident")
    open var showLedgerToResident: Boolean? = null,
    @SerializedName("is_complete_work_order_enabled")
    open var isCompleteWorkOrderEnabled: Boolean? = null,
    @SerializedName("is_on_hold_work_order_status_enabled")
    open var isOnHoldWorkOrderStatusEnabled: Boolean? = null,
    /** The number the work orders' emergency call dials. */
    @SerializedName("call_emergency")
    open var callEmergency: String? = null,
    /** Whether residents see the emergency work-order tab. */
    @SerializedName("enable_emergency_work_orders")
    open var enableEmergencyWorkOrders: Boolean? = null,
    /** Whether a resident is shown woDisclaimer before a new work order. */
    @SerializedName("show_disclaimer")
    open var showDisclaimer: Boolean? = null,
    @SerializedName("wo_disclaimer")
    open var woDisclaimer: String? = null,
    @SerializedName("enhanced_billing_enabled")
    open var enhancedBillingEnabled: Boolean? = null,
    @SerializedName("is_in_unit_package")
    open var isInUnitPackage: Boolean? = null,
    @SerializedName("is_beacon_enabled")
    open var isBeaconEnabled: Boolean? = null,
    @SerializedName("is_yardi_property")
    open var isYardiProperty: Boolean? = null,
    @SerializedName("is_yardi_lease_property")
    open var isYardiLeaseProperty: Boolean = false,
    @SerializedName("enable_assignment_valet_association")
    open var enableAssignmentValetAssociation: Boolean = false,
    @SerializedName("approve_newsfeed")
    open var approveNewsfeed: Boolean? = null,
    @SerializedName("is_resident_event_post_allowed")
    open var isResidentEventPostAllowed: Boolean? = null,
    @SerializedName("is_visitor_phone_no_required")
    open var isVisitorPhoneNoRequired: Boolean? = null,
    @SerializedName("is_visitor_email_required")
    open var isVisitorEmailRequired: Boolean? = null,
    @SerializedName("vaccination_status")
    open var vaccinationStatus: Boolean? = null,
    @SerializedName("is_user_integrated_property")
    open var isUserIntegratedProperty: Boolean? = null,
    @SerializedName("is_open_path_property")
    open var isOpenPathProperty: Boolean? = null,
    @SerializedName("is_hid_property")
    open var isHidProperty: Boolean? = null,
    @SerializedName("is_vingcard_property")
    open var isVingcardProperty: Boolean? = null,
    @SerializedName("dallanex_property")
    open var dallanexProperty: PropertyIntegration? = null,
    @SerializedName("salto_property")
    open var saltoProperty: PropertyIntegration? = null,
    @SerializedName("salto_svn_property")
    open var saltoSvnProperty: PropertyIntegration? = null,
    @SerializedName("schindler_property")
    open var schindlerProperty: PropertyIntegration? = null,
    @SerializedName("schlage_property")
    open var schlageProperty: PropertyIntegration? = null,
    @SerializedName("cvps_property")
    open var cvpsProperty: PropertyIntegration? = null,
    @SerializedName("blubox_property")
    open var bluBoxProperty: PropertyIntegration? = null,
    @SerializedName("hid_subscription")
    open var hidSubscription: PropertyIntegration? = null,
    @SerializedName("entrata")
    open var entrata: PropertyIntegration? = null,
    @SerializedName("building_engines")
    open var buildingEngines: PropertyIntegration? = null,
    /** Access control systems behind the HID credentials (HidHelper.isHidAcsSpecificOrSkipCardCode). */
    @SerializedName("amag_property")
    open var amagProperty: PropertyIntegration? = null,
    @SerializedName("s2_property")
    open var s2Property: PropertyIntegration? = null,
    @SerializedName("maxxess_property")
    open var maxxessProperty: PropertyIntegration? = null,
    @SerializedName("datawatch_property")
    open var dataWatchProperty: PropertyIntegration? = null,
    @SerializedName("ccure_property")
    open var ccureProperty: PropertyIntegration? = null,
    /** A booking paid later is added to the ledger: the payment sheet says so (ReservationPaymentOptionBottomSheetFragment). */
    @SerializedName("show_add_to_ledger_on_reservation")
    open var showAddToLedgerOnReservation: Boolean? = null,
) : RealmObject()
