package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** An image of an event; one of them may be the event's profile image. */
open class EventImage : RealmObject() {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("url")
    var url: String = ""

    @SerializedName("is_profile")
    var isProfile: Boolean = false
}
