/*
 * Gson-mapped model of one custom question, with each property bound to its snake_case JSON key
 * and left null when that key is absent; Serializable lets instances be written with Java
 * serialization.
 */
package com.garlero.riseliving.ui.resident.reservations.questions.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class CustomQuestion : Serializable {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("question_text")
    var questionName: String? = null

    @Expose
    @SerializedName("is_required")
    var isRequired: Boolean? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    /**
     * Serializing a question that has options also serializes each Option, so that type must be
     * Serializable too.
     */
    @Expose
    @SerializedName("options")
    var options: ArrayList<Option>? = null

    @Expose
    @SerializedName("show_on_rise_reserve_portal")
    var showOnRiseReservePortal: Boolean? = null

    @Expose
    @SerializedName("show_on_other_web_portals")
    var showOnOtherWebPortals: Boolean? = null

}
