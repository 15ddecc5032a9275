/*
 * Gson response wrapping a server msg and a list of ValetItem entries, either null when absent.
 */
package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValetListResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: List<ValetItem>? = null

    var errorMessage: String? = null
}
