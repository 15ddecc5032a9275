package com.garlero.riseliving.utils.views

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Click listener shared by several screens; [kind] picks what a click does on [target].
 * 3: closes the dialog fragment [target] (the cancel button of a bottom sheet).
 */
class SnackbarUtilSyntheticLambda0(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            3 -> (target as DialogFragment).dismiss()
        }
    }
}
