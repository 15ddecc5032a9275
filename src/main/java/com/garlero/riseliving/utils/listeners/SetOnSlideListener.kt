package com.garlero.riseliving.utils.listeners

import android.view.View

/** A screen whose [view] can be swiped away (closing the dialog when [isDismissParent]). */
interface SetOnSlideListener {
    fun setSwipeListener(view: View, decorView: View?, isDismissParent: Boolean)
}
