/*
 * Tints the send icon as the user types: it uses the primary colour while the comment has
 * non-blank text, and the divider grey otherwise.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R

class CommentsControllerInitController1(private val etComment: EditText, private val ivSend: ImageView,
                                        private val context: Context): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The field's current text is read instead of s, so whitespace-only input such as "   "
        // trims to length 0 and stays grey.
        if (etComment.text.toString().trim().length > 0) ivSend.setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary))
        else ivSend.setColorFilter(ContextCompat.getColor(context, R.color.dividerListsGrey))
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
