package com.garlero.riseliving.utils.swipelayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row whose top view (its last child) can be dragged sideways to uncover the views behind it
 * (its other children, e.g. a delete button). The drag stops when the first child is fully
 * uncovered (the clamp); released past half of that it stays open, else it slides back.
 */
open class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnSwipeListener {
        fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean)
        fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean)
        fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean)
        fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean)
    }

    private var listener: OnSwipeListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startTranslation = 0f
    private var dragging = false
    private var clampNotified = false

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        this.listener = listener
    }

    protected val topView: View?
        get() = if (childCount > 0) getChildAt(childCount - 1) else null

    /** How far the top view may move to the left: the width of the view behind it. */
    private val clampDistance: Float
        get() = if (childCount > 1) getChildAt(0).width.toFloat() else 0f

    /** Puts the top view back in its place at once. */
    fun reset() {
        topView?.animate()?.cancel()
        topView?.translationX = 0f
        clampNotified = false
    }

    /** Slides the top view back to its place. */
    fun animateReset() {
        topView?.animate()?.translationX(0f)?.setDuration(200)?.start()
        clampNotified = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startTranslation = topView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onBeginSwipe(this, ev.x > downX)
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val top = topView ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.x - downX) > touchSlop) {
                    dragging = true
                    listener?.onBeginSwipe(this, event.x > downX)
                }
                if (dragging) {
                    val clamp = clampDistance
                    val target = (startTranslation + event.x - downX).coerceIn(-clamp, 0f)
                    top.translationX = target
                    if (clamp > 0 && target <= -clamp && !clampNotified) {
                        clampNotified = true
                        listener?.onSwipeClampReached(this, false)
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    val clamp = clampDistance
                    val moveToRight = event.x > downX
                    if (clamp > 0 && -top.translationX > clamp / 2) {
                        top.animate().translationX(-clamp).setDuration(150).start()
                        if (!clampNotified) {
                            clampNotified = true
                            listener?.onSwipeClampReached(this, moveToRight)
                        }
                        listener?.onLeftStickyEdge(this, moveToRight)
                    } else {
                        animateReset()
                        listener?.onRightStickyEdge(this, moveToRight)
                    }
                    dragging = false
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
