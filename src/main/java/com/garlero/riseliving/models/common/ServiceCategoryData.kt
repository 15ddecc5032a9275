package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A service (feature) enabled for the property, known by its slug ("bgfd" visitors, "cl" ...);
 * the notification settings list one entry per stored service.
 */
open class ServiceCategoryData(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("slug")
    open var slug: String? = null,
    @SerializedName("status")
    open var status: Boolean? = null,
) : RealmObject()
