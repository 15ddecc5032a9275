package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore

/**
 * A user as the server embeds one in another record (the author of a reservation, the user of a
 * valet request, an attending guest): the user's id and the name shown for the user. showLoading
 * marks the load-more row a paged list of users adds at its end.
 */
open class UsersId(
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("user_display_name")
    open var userDisplayName: String? = null,
) : RealmObject() {
    @Ignore
    var showLoading: Boolean = false
}
