package com.garlero.riseliving.ui.resident.reservations.questions.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One option of a custom booking question. key is the option's label; value holds the typed
 * answer (text and number questions, a file question's file path or a signature's image), and
 * booleanValue marks a chosen option of the single and multiple choice questions.
 */
class Option : Serializable {

    @Expose
    @SerializedName("key")
    var key: String? = null

    @Expose
    @SerializedName("value")
    var value: String? = null

    @Expose
    @SerializedName("boolean_value")
    var booleanValue: Boolean? = null
}
