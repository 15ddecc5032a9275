package com.garlero.riseliving.ui.common.carousel.model

/** One image of a carousel: its url. */
data class CarouselImage(val url: String)
