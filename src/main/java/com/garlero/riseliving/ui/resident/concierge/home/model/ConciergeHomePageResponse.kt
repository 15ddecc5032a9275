/*
 * Top-level envelope for the concierge home response: Gson reads the "data" array into a list of
 * sections.
 */
package com.garlero.riseliving.ui.resident.concierge.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

//**********************************************************************************************************************************
/////////////////////////////////////////////ConciergeHomePageResponse\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
//**********************************************************************************************************************************
open class ConciergeHomePageResponse {

    /**
     * Stays null when the response has no "data" field.
     */
    @SerializedName("data")
    @Expose
    var conciergeHomeDataList: ArrayList<ConciergeHomeData>? = null
}
