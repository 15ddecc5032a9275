/*
 * Gson response model for valet assignment categories, holding msg and a list of Assignments, each
 * null when absent.
 */
package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValetAssignmentsCategoryResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: List<Assignments>? = null

    var errorMessage: String? = null
}
