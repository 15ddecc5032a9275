package com.garlero.riseliving.models.staff.packages

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.property.PackageRoom
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One package of the property, as the package lists and the package detail get it from
 * api/packages: who it is for (resident, with the unit), where it is kept (packageRoom), the
 * carrier and tracking number, its photos, and whether it has been picked up (isSigned, with the
 * signature and the time). serviceID is the id the detail screen asks for. packageCheck is the
 * row's check box in the lists.
 */
open class AdditionalPackageItem(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("service_id")
    open var serviceID: String? = null,
    @SerializedName("property_id")
    open var propertyId: String? = null,
    @SerializedName("is_signed")
    open var isSigned: Boolean? = null,
    @SerializedName("resident")
    open var resident: UserContact? = null,
    @SerializedName("unit_number")
    open var unitNumber: String? = null,
    @SerializedName("package_room")
    open var packageRoom: PackageRoom? = null,
    @SerializedName("carrier")
    open var carrier: String? = null,
    @SerializedName("tracking_number")
    open var trackingNumber: String? = null,
    @SerializedName("created_at")
    open var createdAt: String? = null,
    @SerializedName("signed_at")
    open var signedAt: String? = null,
    @SerializedName("signature")
    open var signature: String? = null,
    @SerializedName("upload_photos")
    open var uploadPhotos: RealmList<Image>? = null,
) : RealmObject() {
    @set:JvmName("assignPackageCheck")
    var packageCheck: Boolean = false

    fun setPackageCheck(check: Boolean) {
        packageCheck = check
    }
}
