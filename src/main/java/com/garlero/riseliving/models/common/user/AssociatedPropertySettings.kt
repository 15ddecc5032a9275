package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A property that a user is associated with: its name (the staff contact list's property filter
 * shows it) and whether a work order there needs a location.
 */
open class AssociatedPropertySettings(
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("is_wo_location_required")
    open var isWoLocationRequired: Boolean? = null,
    @SerializedName("is_complete_work_order_enabled")
    open var isCompleteWorkOrderEnabled: Boolean? = null,
) : RealmObject()
