/*
 * Drives a vertical swipe-to-dismiss gesture. ACTION_DOWN records the start and opens a
 * VelocityTracker, ACTION_MOVE moves the view and fades the optional decor view once the finger
 * passes the touch slop, and ACTION_UP either animates the view off screen or slides it back. The
 * down position, the swiping flag and the tracker are shared across the events of one gesture, and
 * reset() clears them after UP or CANCEL.
 */
package com.garlero.riseliving.utils.listeners

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Touch listener that lets the user swipe [view] up or down to dismiss it (a full-screen photo).
 * [decorView], when given, fades with the swipe. A swipe past a third of the height, or a fast
 * fling, calls [callbacks].onDismiss with [token] when [callbacks].canDismiss allows it; otherwise
 * the view slides back.
 */
class OnSlideViewListeners(
    private val view: View,
    private val decorView: View?,
    private val token: Any,
    private val callbacks: DismissCallbacks
) : View.OnTouchListener {

    interface DismissCallbacks {
        fun canDismiss(token: Any): Boolean
        fun onDismiss(view: View, token: Any)
    }

    private val config = ViewConfiguration.get(view.context)
    private val slop = config.scaledTouchSlop
    /**
     * A release counts as a fling only at 16 times the platform's minimum fling velocity, in
     * pixels per second.
     */
    private val minFling = config.scaledMinimumFlingVelocity * 16
    private val maxFling = config.scaledMaximumFlingVelocity
    private var downY = 0f
    private var swiping = false
    private var velocityTracker: VelocityTracker? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                // Returning false leaves the down event to other handlers, and the tracker gets
                // this event so the velocity covers the whole gesture.
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                val dy = event.rawY - downY
                // Once the slop is passed, swiping stays true until reset, even if the finger
                // comes back near the start.
                if (!swiping && abs(dy) > slop) swiping = true
                if (swiping) {
                    view.translationY = dy
                    val height = view.height.coerceAtLeast(1)
                    // For example, dy 300 on a height of 1000 gives alpha 0.7, never below 0.3;
                    // coerceAtLeast(1) avoids dividing by zero before layout.
                    decorView?.alpha = (1f - abs(dy) / height).coerceIn(0.3f, 1f)
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                val tracker = velocityTracker
                val dy = event.rawY - downY
                var dismiss = false
                if (swiping) {
                    tracker?.addMovement(event)
                    tracker?.computeCurrentVelocity(1000, maxFling.toFloat())
                    val vy = abs(tracker?.yVelocity ?: 0f)
                    // For a height of 900, a drag over 300 px dismisses at any speed.
                    dismiss = abs(dy) > view.height / 3f || vy >= minFling
                }
                if (dismiss && callbacks.canDismiss(token)) {
                    // The view slides one full height in the drag's direction, and onDismiss runs
                    // only when that animation ends.
                    view.animate().translationY(if (dy > 0) view.height.toFloat() else -view.height.toFloat())
                        .setDuration(150).withEndAction { callbacks.onDismiss(view, token) }.start()
                } else {
                    view.animate().translationY(0f).setDuration(150).start()
                    decorView?.animate()?.alpha(1f)?.setDuration(150)?.start()
                }
                reset()
                return dismiss
            }
            MotionEvent.ACTION_CANCEL -> {
                view.animate().translationY(0f).setDuration(150).start()
                decorView?.animate()?.alpha(1f)?.setDuration(150)?.start()
                reset()
            }
        }
        return false
    }

    private fun reset() {
        // Nulling the recycled tracker makes MOVE events that arrive before the next DOWN skip it.
        velocityTracker?.recycle()
        velocityTracker = null
        swiping = false
    }
}
