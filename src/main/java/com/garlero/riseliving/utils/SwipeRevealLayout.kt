package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import com.garlero.riseliving.utils.swipelayout.SwipeLayout

/**
 * A list row that can be swiped open to show the actions behind it (edit, delete); [close] puts
 * it back, [isOpened] tells whether it is open.
 */
open class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwipeLayout(context, attrs, defStyleAttr) {

    val isOpened: Boolean
        get() = (topView?.translationX ?: 0f) != 0f

    /** Closes the row, sliding back when [animation], else at once. */
    fun close(animation: Boolean) {
        if (animation) animateReset() else topView?.translationX = 0f
    }
}
