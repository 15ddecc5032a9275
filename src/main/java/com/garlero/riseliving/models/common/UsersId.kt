package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A user as the server embeds one in another record (the author of a reservation, the user of a
 * valet request, an attending guest): the user's id and the name shown for the user.
 */
open class UsersId(
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("user_display_name")
    open var userDisplayName: String? = null,
) : RealmObject()
