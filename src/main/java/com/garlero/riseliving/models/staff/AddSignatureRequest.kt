package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/**
 * Marks packages picked up (signed = 1) or not picked up (signed = 0), with the recipient's
 * signature (a Base64 PNG) when one was drawn.
 */
class AddSignatureRequest {
    @SerializedName("package_ids")
    var packageId: ArrayList<String> = ArrayList()

    @SerializedName("data")
    var addSignatureData: AddSignatureData = AddSignatureData()

    @SerializedName("signature_image")
    var signatureImage: String? = null

    class AddSignatureData {
        @SerializedName("property_id")
        var propertyId: String? = null

        @SerializedName("signed")
        var signed: Int = 0
    }
}
