/*
 * Posts a typed comment optimistically. When the device is online and the trimmed text is
 * non-blank, it appends a local Message for the current user and updates the list and listener. It
 * then sends the text through addThread.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.content.Context
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.Message
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil

class CommentsControllerLambda5(private val context: Context, private val text: EditText, private val window: Window, private val controller: CommentsController): View.OnClickListener {
    override fun onClick(v: View?) {
        // Offline clicks do nothing at all, not even focus the field.
        if (!BaseUtil.checkConnection(context)) return

        text.requestFocus()

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        // Whitespace-only text trims to empty, so nothing is posted and only the keyboard toggle
        // above takes effect.
        if (text.text.toString().trim().length > 0) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(window.getCurrentFocus()?.windowToken, 0)
            text.clearFocus()
            controller.scrollToView()
            val msg = Message("", "", "", "", "", "", "")
            App.dataManager.firstName?.let { msg.firstName = it }
            App.dataManager.lastName?.let { msg.lastName = it }
            msg.message = text.text.toString()
            App.dataManager.avatar?.let { msg.avatar = it }
            msg.time = TimeUtil.msToServerFormat(System.currentTimeMillis())
            msg.imageList = ArrayList()
            msg.bitmapList = ArrayList()
            controller.commentList.add(msg)
            // The new item is last: three comments become four, and position 3 is reported as
            // inserted.
            controller.adapterComment?.notifyItemInserted(controller.commentList.size - 1)
            controller.mListener?.onCommentPosted()
            controller.scrollToView()
            // addThread reads the field before it is cleared below; swapping these lines would
            // send an empty comment.
            controller.addThread(text.text.toString())
            text.setText("")
        }
    }
}
