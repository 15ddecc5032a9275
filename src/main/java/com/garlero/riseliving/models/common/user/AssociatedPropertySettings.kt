package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Settings of a property that a user is associated with: whether a work order there needs a
 * location.
 */
open class AssociatedPropertySettings(
    @SerializedName("is_wo_location_required")
    open var isWoLocationRequired: Boolean? = null,
    @SerializedName("is_complete_work_order_enabled")
    open var isCompleteWorkOrderEnabled: Boolean? = null,
) : RealmObject()
