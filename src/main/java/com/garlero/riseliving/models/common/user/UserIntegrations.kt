/*
 * Per-user integration states that UsersData nests, each a small RealmObject that Gson fills by
 * its SerializedName keys; a missing key leaves the Boolean false and the strings null.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** The user's Salto (and Salto SVN) account state as the server reports it. */
open class SaltoUser(
    @SerializedName("is_salto_user")
    open var isSaltoUser: Boolean = false,
    @SerializedName("is_salto_login_required")
    open var isSaltoLoginRequired: Boolean = false,
    @SerializedName("email")
    open var email: String? = null,
) : RealmObject()

/**
 * UsersData reads this same shape for both dallanex_user and dallanex_property.
 */
open class DallanexUser(
    @SerializedName("dallanex_user_guid")
    open var dallanexUserGuid: String? = null,
    @SerializedName("has_access_profile")
    open var hasAccessProfile: Boolean = false,
) : RealmObject()

open class MindbodyUser(
    @SerializedName("user_id")
    open var userId: String? = null,
) : RealmObject()

/**
 * PropertyIntegration.skipCardCode marks the HID subscriptions that need no card code.
 */
open class HidSubscriptionUser(
    @SerializedName("card_code")
    open var cardCode: String? = null,
) : RealmObject()

open class BluBoxUser(
    @SerializedName("is_blubox_user")
    open var isBluboxUser: Boolean = false,
) : RealmObject()
