package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Answer of a visitor (guest) update such as the kiosk call's "viewed by": the guest record as
 * the server now has it. Stored (upserted by id) when a screen keeps it.
 */
open class GuestDetailsResponse(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("code")
    open var code: Int? = null,
    @SerializedName("msg")
    open var msg: String? = null,
    @SerializedName("guest_name")
    open var guestName: String? = null,
    @SerializedName("units_id")
    open var unitsId: String? = null,
    @SerializedName("viewed_by")
    open var viewedBy: String? = null,
) : RealmObject()
