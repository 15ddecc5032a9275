/*
 * Gson model of one valet entry. Its message comes as plain text, as a key with dynamic character
 * values, and as translation keys for those values.
 */
package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.UsersId

import io.realm.RealmList

import java.util.ArrayList

class ValetItem {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("user")
    @Expose
    var user: UsersId? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("service_number")
    @Expose
    var serviceNumber: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("message_dynamic_chars")
    @Expose
    var messageDynamicChars: ArrayList<String>? = null

    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    /**
     * This list is a RealmList of DynamicTranslation, unlike the plain ArrayList used for the
     * dynamic characters above.
     */
    @SerializedName("dynamic_chars_translation_keys")
    @Expose
    var messageDynamicTranslationList: RealmList<DynamicTranslation>? = null

    /**
     * The last three fields carry no Gson annotations and start as false or empty rather than
     * null.
     */
    var isHeader: Boolean = false
    var valetStatus: String = ""
    var title: String = ""
}
