package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.DisallowedNotification
import com.garlero.riseliving.models.staff.UnitModel
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The signed-in user as the sign-in and home-check answers carry it (users_data). userTypeId is
 * "4" for residents, "3" for staff and "2" for property managers. authToken, refreshToken and
 * packagesPinCode are blanked before the object is stored.
 */
open class UsersData(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("firstname")
    open var firstname: String? = null,
    @SerializedName("lastname")
    open var lastname: String? = null,
    @SerializedName("email")
    open var email: String? = null,
    @SerializedName("phone_no")
    open var phoneNo: String? = null,
    @SerializedName("profile_img")
    open var profileImg: String? = null,
    @SerializedName("colour")
    open var colour: String? = null,
    @SerializedName("user_type_id")
    open var userTypeId: String? = null,
    @SerializedName("staff_roles_id")
    open var staffRolesId: String? = null,
    @SerializedName("resident_roles_id")
    open var residentRolesId: String? = null,
    @SerializedName("units_id")
    open var unitsId: String? = null,
    @SerializedName("unit")
    open var unit: UnitModel? = null,
    @SerializedName("associated_properties")
    open var associatedProperties: RealmList<AssociatedProperty>? = null,
    @SerializedName("auth_token")
    open var authToken: String? = null,
    @SerializedName("refresh_token")
    open var refreshToken: String? = null,
    @SerializedName("auth_token_expires_at")
    open var authTokenExpiresAt: String? = null,
    @SerializedName("token")
    open var token: String? = null,
    @SerializedName("packages_pin_code")
    open var packagesPinCode: String? = null,
    @SerializedName("user_locale")
    open var userLocale: String? = null,
    @SerializedName("available_for_chat")
    open var availableForChat: Boolean? = null,
    @SerializedName("available_for_group_chat")
    open var availableForGroupChat: Boolean? = null,
    @SerializedName("enable_call_for_visitor")
    open var enableCallForVisitor: Boolean? = null,
    @SerializedName("enable_call_for_visitor_video")
    open var enableCallForVisitorVideo: Boolean? = null,
    @SerializedName("is_resident_allowed_in_kiosk")
    open var isResidentAllowedInKiosk: Boolean = false,
    @SerializedName("is_open_path_user")
    open var isOpenPathUser: Boolean? = null,
    @SerializedName("is_tenant_admin")
    open var isTenantAdmin: Boolean? = null,
    @SerializedName("is_yardi_user")
    open var isYardiUser: Boolean? = null,
    @SerializedName("yardi_status")
    open var yardiStatus: String? = null,
    @SerializedName("vaccination_status")
    open var vaccinationStatus: Boolean? = null,
    @SerializedName("dwolla_customer_id")
    open var dwollaCustomerId: String? = null,
    @SerializedName("is_payment_terms_and_conditions_accepted")
    open var isPaymentTermsAndConditionsAccepted: Boolean? = null,
    @SerializedName("disallowed_notifications")
    open var disallowedNotifications: RealmList<DisallowedNotification>? = null,
    @SerializedName("salto_user")
    open var saltoUser: SaltoUser? = null,
    @SerializedName("salto_svn_user")
    open var saltoSvnUser: SaltoUser? = null,
    @SerializedName("dallanex_user")
    open var dallanexUser: DallanexUser? = null,
    @SerializedName("dallanex_property")
    open var dallanexProperty: DallanexUser? = null,
    @SerializedName("mindbody_user")
    open var mindbodyUser: MindbodyUser? = null,
    @SerializedName("hid_subscription_user")
    open var hidSubscriptionUser: HidSubscriptionUser? = null,
    @SerializedName("blubox_user")
    open var bluBoxUser: BluBoxUser? = null,
    /** The features (services) of the property the user may use; stored with the user, replacing the earlier ones. */
    @SerializedName("services")
    open var services: RealmList<ServiceCategoryData>? = null,
) : RealmObject()
