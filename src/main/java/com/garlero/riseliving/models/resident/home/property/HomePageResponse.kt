package com.garlero.riseliving.models.resident.home.property

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * The resident home page answer, kept in the local database as the last one received.
 */
open class HomePageResponse(
    @SerializedName("results")
    open var results: HomePageResult? = null,
) : RealmObject()
