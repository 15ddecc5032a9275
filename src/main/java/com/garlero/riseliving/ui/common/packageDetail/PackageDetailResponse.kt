/*
 * Gson fills packageRecord from the "results" key; it stays null when that key is absent.
 */
package com.garlero.riseliving.ui.common.packageDetail

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem

/** The answer of api/packages/{id}: the package. */
class PackageDetailResponse {
    @SerializedName("results")
    var packageRecord: AdditionalPackageItem? = null
}
