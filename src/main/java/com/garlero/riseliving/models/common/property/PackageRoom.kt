package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * A room of the property where packages are kept (mail room, front desk, lockers). selectedRoom
 * marks the room picked in the location sheet; it is screen state, not stored. isDefaultRoom: the
 * room a new package goes to unless staff choose another.
 */
open class PackageRoom(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("property_id")
    open var propertyId: String? = null,
    @SerializedName("is_default_room")
    open var isDefaultRoom: Boolean = false,
) : RealmObject() {
    @Ignore
    var selectedRoom: Boolean = false

    val isSelectedRoom: Boolean get() = selectedRoom
}
