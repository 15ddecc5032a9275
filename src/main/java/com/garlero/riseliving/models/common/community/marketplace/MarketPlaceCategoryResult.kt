package com.garlero.riseliving.models.common.community.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * One marketplace category (kept in the cache for the filter and the add screen); isSelected is
 * the add screen's local choice and is not stored.
 */
open class MarketPlaceCategoryResult(
    @PrimaryKey
    @SerializedName("id")
    @Expose
    open var id: String = "",
    @SerializedName("name")
    @Expose
    open var name: String = "",
) : RealmObject() {
    @Ignore
    var isSelected: Boolean = false
}
