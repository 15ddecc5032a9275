package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.AssociatedProperty
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A staff user who can be assigned work orders (the work-order staff list of /api/users).
 */
open class WOStaffUserContact(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("firstname")
    open var firstname: String? = null,
    @SerializedName("lastname")
    open var lastname: String? = null,
    @SerializedName("user_display_name")
    open var userDisplayName: String? = null,
    @SerializedName("user_type_id")
    open var userTypeId: String? = null,
    @SerializedName("property_id")
    open var propertyId: String? = null,
    @SerializedName("status")
    open var status: Boolean? = null,
    @SerializedName("is_deleted")
    open var isDeleted: Boolean? = null,
    open var isSelected: Boolean = false,
    /** The properties the staff member works for. */
    @SerializedName("associated_properties")
    open var associatedProperties: RealmList<AssociatedProperty>? = null,
) : RealmObject()
