/*
 * Gson fills these nullable fields from a JSON response: a top-level "msg" string and a "data"
 * object read into ConfigData's two strings; any absent key stays null.
 */
package com.garlero.riseliving.ui.resident.automation.sollarix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SollarixConfigResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var configData: ConfigData? = null

    class ConfigData {
        @SerializedName("clientId")
        @Expose
        var clientId: String? = null

        @SerializedName("clientSecret")
        @Expose
        var clientSecret: String? = null
    }
}
