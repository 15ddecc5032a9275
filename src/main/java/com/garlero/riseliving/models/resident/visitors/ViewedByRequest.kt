package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.SerializedName

/** Adds a user to the "viewed by" list of a visitor record (the kiosk call the user opened). */
class ViewedByRequest {
    @SerializedName("users_id")
    var usersId: String? = null

    /** Id of the visitor record (the kiosk call's service id). */
    @SerializedName("id_to_update")
    var idToUpdate: String? = null
}
