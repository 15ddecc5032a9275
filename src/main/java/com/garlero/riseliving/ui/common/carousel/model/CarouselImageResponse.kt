package com.garlero.riseliving.ui.common.carousel.model

import com.google.gson.annotations.SerializedName

/** One image of a carousel as the server sends it. */
class CarouselImageResponse(
    @SerializedName("url")
    var url: String? = null,
)
