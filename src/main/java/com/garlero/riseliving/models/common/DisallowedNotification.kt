package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * One notification category the user has switched off (users_data.disallowed_notifications), by
 * its service category id; the notification settings screen shows the others as allowed.
 */
open class DisallowedNotification(
    @SerializedName("service_category_id")
    open var serviceCategoryId: String? = null,
) : RealmObject()
