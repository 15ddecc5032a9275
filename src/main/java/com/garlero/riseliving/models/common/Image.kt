package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore

/** An image attached to an item; url is the server path (relative to the base URL) or a full URL. */
open class Image : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    /** A picked local file not uploaded yet (null for an image the server holds); a queued offline task keeps it. */
    var filePath: String? = null

    /** A server image the user removed from the item being edited. */
    @Ignore
    var isDeleted: Boolean = false

    /** A local image added to the item. */
    @Ignore
    var isNew: Boolean = false

    /** A placeholder drawn from resources, never sent. */
    @Ignore
    var isDrawableImage: Boolean = false
}
