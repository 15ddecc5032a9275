package com.garlero.riseliving

import android.content.Context
import androidx.annotation.StringRes

/** Resources for code that has no context of its own (repositories): the application's. */
object ResourceProvider {

    @JvmStatic
    val context: Context
        get() = App.instance

    @JvmStatic
    fun getString(@StringRes res: Int): String = App.instance.getString(res)
}
