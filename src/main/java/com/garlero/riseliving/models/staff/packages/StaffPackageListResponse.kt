package com.garlero.riseliving.models.staff.packages

import com.google.gson.annotations.SerializedName

/** A page of api/packages: the packages and the total the filters match. */
class StaffPackageListResponse {
    @SerializedName("results")
    var additionalPackageItems: List<AdditionalPackageItem>? = null

    @SerializedName("total_count")
    var totalItemCount: Int = 0
}
