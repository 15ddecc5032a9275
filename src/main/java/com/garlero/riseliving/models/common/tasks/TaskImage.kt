package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A photo of a task's closure or estimation; url is the server path or a full URL. */
open class TaskImage(
    @SerializedName("url")
    open var url: String = "",
) : RealmObject()
