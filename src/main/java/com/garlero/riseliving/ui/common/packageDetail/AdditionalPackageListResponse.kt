package com.garlero.riseliving.ui.common.packageDetail

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem

/** A page of the resident's other unsigned packages, with the total the filters match. */
class AdditionalPackageListResponse {
    @SerializedName("results")
    var packageList: ArrayList<AdditionalPackageItem>? = null

    @SerializedName("total_count")
    var totalCount: Int = 0
}
