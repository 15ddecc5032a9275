/*
 * Realm-stored model whose single nullable flag Gson maps from JSON.
 */
package com.garlero.riseliving.ui.common.login.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class YardiIntegrationDetail : RealmObject() {

    /**
     * Stays null when the response omits this key or sends null.
     */
    @SerializedName("allow_username_change")
    @Expose
    var allowUserToModifyFirstAndLastName: Boolean? = null

}
