/*
 * Reports every scroll position change to one registered callback, along with two touch flags: the
 * touch overrides set them, and the scroll override reads them and then clears firstScroll.
 */
package com.garlero.riseliving.ui.common.scrollview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that tells its ObservableScrollViewCallbacks about every scroll change (the
 * detail screens move buttons or blocks as their content scrolls).
 */
class ObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var callbacks: ObservableScrollViewCallbacks? = null
    private var firstScroll = false
    private var dragging = false

    fun setScrollViewCallbacks(listener: ObservableScrollViewCallbacks?) {
        callbacks = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // firstScroll is reset right after it is passed on, so only the first change after a down
        // reports true. A fling that keeps scrolling after the finger lifts reports dragging as
        // false.
        callbacks?.onScrollChanged(t, firstScroll, dragging)
        firstScroll = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Set here rather than in onTouchEvent because interception sees every down, even one that
        // a child goes on to handle.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            firstScroll = true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> dragging = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                firstScroll = false
            }
        }
        return super.onTouchEvent(ev)
    }
}
