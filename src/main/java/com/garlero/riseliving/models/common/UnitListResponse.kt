package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.staff.UnitModel

/** /api/units answer in its wrapped form: the page sits under "data". */
class UnitListResponse {
    @SerializedName("data")
    var unitListData: UnitListData? = null

    class UnitListData {
        @SerializedName("result")
        var result: ArrayList<UnitModel>? = null

        @SerializedName("count")
        var count: Int? = null

        @SerializedName("timestamp")
        var timeStamp: String? = null
    }
}
