/*
 * Showing makes the view visible and slides it back to offset 0; hiding slides it below its bottom
 * edge, then sets it GONE.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.view.View

/** Slides a view (a floating button) in from or out to the bottom of the screen. */
object AnimUtil {

    private const val DURATION = 200L

    @JvmStatic
    fun showUpView(view: View, context: Context) {
        if (view.visibility == View.VISIBLE && view.translationY == 0f) return
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).setDuration(DURATION).start()
    }

    @JvmStatic
    fun hideDownView(view: View, context: Context) {
        // A 56 px view with a 16 px bottom margin moves down 72 px; a view not yet measured moves
        // the full screen height instead.
        val distance = (view.height + (view.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()).toFloat()
        view.animate().translationY(if (distance > 0) distance else view.resources.displayMetrics.heightPixels.toFloat())
            .setDuration(DURATION).withEndAction { view.visibility = View.GONE }.start()
    }

    private fun Int?.orZero(): Int = this ?: 0
}
