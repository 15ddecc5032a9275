package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.staff.UnitModel
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * A user from the contact lists (/api/users): residents (userTypeId "4"), staff ("3") and
 * property managers ("2"). isDeleted or status false mark a user to drop from the store.
 */
open class UserContact(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("firstname")
    open var firstname: String? = null,
    @SerializedName("lastname")
    open var lastname: String? = null,
    @SerializedName("user_display_name")
    open var userDisplayName: String = "",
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
    @SerializedName("units_id")
    open var unitsId: String? = null,
    @SerializedName("unit")
    open var unit: UnitModel? = null,
    @SerializedName("property_id")
    open var propertyId: String? = null,
    @SerializedName("status")
    open var status: Boolean? = null,
    @SerializedName("is_deleted")
    open var isDeleted: Boolean? = null,
    @SerializedName("symbol_name")
    open var symbolName: String? = null,
) : RealmObject() {
    /** Chosen in a participants list; kept on screen only. */
    @Ignore
    open var isSelected: Boolean = false

    /** Marks the loader row of the resident pickers (SelectResidentAtUnitActivity, ResidentsAdapter). */
    @Ignore
    open var showLoading: Boolean = false

    /** The row kind in ParticipantsAdapter: 0 a contact, 1 the add-admins row. */
    @Ignore
    open var viewType: Int = 0
}
