package com.garlero.riseliving.models.staff

import com.garlero.riseliving.models.common.Image
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A new post or marketplace listing: its fields (sent as the JSON "data" part) and its images
 * (local files to upload, or server images kept).
 */
class CreateNewsRequest {
    @SerializedName("data")
    @Expose
    var addNewsFeedData: AddNewsFeedData = AddNewsFeedData()

    var imageList: ArrayList<Image> = ArrayList()

    inner class AddNewsFeedData {
        @SerializedName("id")
        @Expose
        var newsFeedId: String? = null

        /** The post type (services category) or, for a listing, the feed category 3. */
        @SerializedName("category")
        @Expose
        var category: String? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("content")
        @Expose
        var content: String? = null

        @SerializedName("is_unit_restricted")
        @Expose
        var isUnitRestricted: Boolean = false

        @SerializedName("price")
        @Expose
        var price: String? = null

        @SerializedName("marketplace_category_id")
        @Expose
        var marketPlaceCategoryId: String? = null
    }
}
