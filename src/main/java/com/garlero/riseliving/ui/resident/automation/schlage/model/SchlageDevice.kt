package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A Schlage lock or reader. isUnitMapped and isCommonDoor tell whether it is stored as a door of
 * the unit or as a common door; the remaining flags mark the header and loading rows of the list.
 */
open class SchlageDevice(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    /** A lock (opened remotely) rather than only a reader. */
    @SerializedName("is_lock")
    open var isLock: Boolean? = null,
    open var isUnitMapped: Boolean = false,
    open var isCommonDoor: Boolean = false,
    open var showLoading: Boolean = false,
    open var isNearbyDoorHeader: Boolean = false,
    open var isOnlineSectionHeader: Boolean = false,
) : RealmObject() {
    // A device is the same device when its id is; the sync with the stored devices relies on it.
    override fun equals(other: Any?): Boolean {
        if (other !is SchlageDevice) {
            return false
        }
        return this === other || (id != null && id == other.id)
    }

    override fun hashCode(): Int = id?.hashCode() ?: 0
}
