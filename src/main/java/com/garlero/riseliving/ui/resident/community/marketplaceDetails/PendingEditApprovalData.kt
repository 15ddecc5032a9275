/*
 * Realm-stored record of a listing's pending edited title, content and images, with Gson mapping
 * the JSON key "images" to imageList.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image

import io.realm.RealmList
import io.realm.RealmObject

open class PendingEditApprovalData(

    var content: String? = null,

    @SerializedName("images")
    var imageList: RealmList<Image>? = null,

    var title: String? = null,

    ): RealmObject()
