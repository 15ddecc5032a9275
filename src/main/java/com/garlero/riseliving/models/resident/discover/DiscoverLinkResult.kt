package com.garlero.riseliving.models.resident.discover

import com.garlero.riseliving.ui.common.carousel.model.CarouselImageResponse
import com.google.gson.annotations.SerializedName

/**
 * One discover link of the resident's property: a web page ([LINK_TYPE_WEB], opened at [url]) or
 * a place the property presents itself (any other type; its detail shows the link's images).
 * showLoading marks the loader row of the list.
 */
class DiscoverLinkResult(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("subtitle")
    var subtitle: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("link_type")
    var linkType: Int = LINK_TYPE_WEB,
    @SerializedName("url")
    var url: String? = null,
    @Transient
    var showLoading: Boolean = false,
) {
    companion object {
        const val LINK_TYPE_WEB = 1
    }
}

/** The discover links of the resident's property, in the property's order (data). */
class DiscoverLinksResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: ArrayList<DiscoverLinkResult>? = null,
    @Transient
    var errorMessage: String? = null,
)

/** The images of one discover link's detail (data). */
class DiscoverDetailResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: ArrayList<CarouselImageResponse?>? = null,
)
