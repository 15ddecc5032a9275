/*
 * Keyboard toggle listener: when the keyboard appears, it scrolls the controller's view and
 * refocuses the captured field. Hiding the keyboard does nothing.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.widget.EditText
import com.garlero.riseliving.utils.KeyboardUtils

class CommentsControllerLambda3(private val controller: CommentsController, private val view: EditText): KeyboardUtils.SoftKeyboardToggleListener {
    override fun onToggleSoftKeyboard(isVisible: Boolean) {
        if (isVisible) {
            controller.scrollToView()
            view.requestFocus()
        }
    }
}
