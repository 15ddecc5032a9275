package com.garlero.riseliving.ui.base

import android.content.Context
import android.graphics.Color
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.BaseDataManager

/**
 * Base of the full-screen sign-in screens: their main layout takes the property's colour (the
 * "colour" the sign-in stored) or, before any sign-in, the app's default sign-in background.
 */
open class BaseActivityWithBackground : BaseActivity() {

    /** Gives view the property colour, or the default background when none is stored. */
    fun changeBackground(view: View?) {
        view ?: return
        val colour = getSharedPreferences(BaseDataManager.PREF_NAME, Context.MODE_PRIVATE).getString("colour", null)
        val parsed = colour?.let {
            try {
                Color.parseColor(if (it.startsWith("#")) it else "#$it")
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        if (parsed != null) view.setBackgroundColor(parsed) else view.setBackgroundResource(R.drawable.start_bg_splash)
    }

    /** The window background of the screen follows the same rule. */
    fun setBackGround() {
        changeBackground(window.decorView)
    }
}
