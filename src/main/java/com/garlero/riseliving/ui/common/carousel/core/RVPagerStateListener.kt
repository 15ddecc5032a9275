package com.garlero.riseliving.ui.common.carousel.core

/** Told which page a paging list settled on. */
interface RVPagerStateListener {
    fun onPageSelected(pageNo: Int)
}
