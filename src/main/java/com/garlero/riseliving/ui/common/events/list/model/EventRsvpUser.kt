package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** One user's answer to an event's RSVP: 1 attending, 2 not attending. */
open class EventRsvpUser : RealmObject() {
    @SerializedName("user_id")
    var rsvpUserId: String? = null

    @SerializedName("is_attending")
    var isAttending: Int = 3
}
