package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.SerializedName

/** The labor rates of a property (GET api/workorders/labor-rates) the staff choose from when adding labor. */
class LaborListResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var laborListResponseData: LaborListResponseData? = null,
)

class LaborListResponseData(
    @SerializedName("results")
    var laborList: List<LaborRate>? = null,
)

/**
 * One labor rate: its name (labor), the price per hour (rate), and whether a markup (markupRate, in
 * percent) and the basic tax (taxRate, in percent) apply to it.
 */
class LaborRate(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("labor")
    var labor: String? = null,
    @SerializedName("rate")
    var rate: Double? = null,
    @SerializedName("is_markup_rate")
    var isMarkupRate: Boolean? = null,
    @SerializedName("markup_rate")
    var markupRate: Double? = null,
    @SerializedName("is_taxable")
    var isTaxable: Boolean? = null,
    @SerializedName("tax_rate")
    var taxRate: Double? = null,
)
