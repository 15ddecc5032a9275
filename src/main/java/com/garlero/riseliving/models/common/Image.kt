package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** An image attached to an item; url is the server path (relative to the base URL) or a full URL. */
open class Image : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    /** The picture's file on this device until it is uploaded. */
    var filePath: String? = null
}
