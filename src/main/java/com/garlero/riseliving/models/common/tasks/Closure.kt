package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** What was entered on completing a task (or estimated): cost, parts, notes, hours ("hh:mm"), photos. */
open class Closure(
    @SerializedName("cost")
    open var cost: String? = null,
    @SerializedName("parts")
    open var parts: String? = null,
    @SerializedName("notes")
    open var notes: String? = null,
    @SerializedName("hours")
    open var hours: String? = null,
    @SerializedName("images")
    open var images: RealmList<TaskImage>? = null,
) : RealmObject()
