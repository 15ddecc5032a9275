/*
 * Each registered listener gets its own instance, kept in a static map keyed by that listener. The
 * instance hooks a global-layout observer onto the activity's content view and compares the
 * visible frame with the root height on every layout pass. It reports only changes of the
 * open/closed state. Removing a listener from the map also unhooks its observer.
 */
package com.garlero.riseliving.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells listeners when the soft keyboard opens or closes on an activity, by watching the height
 * of the activity's visible frame: a keyboard covers more than 15 % of the screen.
 */
class KeyboardUtils private constructor(activity: Activity, private val listener: SoftKeyboardToggleListener) :
    ViewTreeObserver.OnGlobalLayoutListener {

    fun interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private val rootView: View = activity.window.decorView.findViewById<View>(android.R.id.content) ?: activity.window.decorView
    /**
     * Null until the first layout pass, so that first pass always reports, whether the keyboard is
     * open or closed.
     */
    private var prevVisible: Boolean? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        val screenHeight = rootView.rootView.height
        // Example: on a 2000 px root, a 1200 px visible frame leaves 800 px covered, which is
        // above the 300 px threshold, so the keyboard counts as open. A zero root height counts as
        // closed.
        val visible = screenHeight > 0 && (screenHeight - frame.height()) > screenHeight * 0.15f
        if (prevVisible != visible) {
            prevVisible = visible
            listener.onToggleSoftKeyboard(visible)
        }
    }

    private fun remove() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    companion object {
        private val listeners = HashMap<SoftKeyboardToggleListener, KeyboardUtils>()

        /** Starts telling [listener] about the keyboard of [activity]. */
        @JvmStatic
        fun addKeyboardToggleListener(activity: Activity?, listener: SoftKeyboardToggleListener) {
            activity ?: return
            // Dropping any earlier registration of the same listener first keeps one observer per
            // listener; otherwise the old one would stay attached and keep calling.
            removeKeyboardToggleListener(listener)
            listeners[listener] = KeyboardUtils(activity, listener)
        }

        @JvmStatic
        fun removeKeyboardToggleListener(listener: SoftKeyboardToggleListener) {
            listeners.remove(listener)?.remove()
        }

        @JvmStatic
        fun removeAllKeyboardToggleListeners() {
            listeners.values.forEach { it.remove() }
            listeners.clear()
        }
    }
}
