package com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites

import com.google.gson.annotations.SerializedName

/** One suite of a unit (office properties). */
class SuitInfo(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String = "",
)

/** The suites answer: the suites under "data". */
class SuitListResponse(
    @SerializedName("data")
    var suitListData: SuitListData = SuitListData(),
)

class SuitListData(
    @SerializedName("results")
    var suitInfo: List<SuitInfo>? = null,
)
