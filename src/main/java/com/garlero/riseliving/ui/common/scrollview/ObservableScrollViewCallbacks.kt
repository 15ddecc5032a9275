package com.garlero.riseliving.ui.common.scrollview

/**
 * Told by an ObservableScrollView when it scrolls. firstScroll is true for the first change after
 * a touch went down; dragging is true while the finger moves the content.
 */
interface ObservableScrollViewCallbacks {
    fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {}
}
