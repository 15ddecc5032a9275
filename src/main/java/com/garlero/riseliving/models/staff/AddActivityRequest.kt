package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName
import javax.inject.Inject

/** The staff activity form as sent (api/activities); a new, empty one per form. */
class AddActivityRequest @Inject constructor() {
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("title")
    var title: String = ""
    @SerializedName("content")
    var content: String = ""
    @SerializedName("unit_id")
    var unitId: String = ""
    @SerializedName("category")
    var category: Int = 0
}
