package com.garlero.riseliving.models.common.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A document (PDF or file) attached to an item: its server url and title. */
open class Document : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("pdf_title")
    @Expose
    var pdfTitle: String? = null
}
