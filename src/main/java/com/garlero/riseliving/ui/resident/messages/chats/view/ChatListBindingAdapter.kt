/*
 * Binds the comment attribute to an ExpandCollapseTextView.
 */
package com.garlero.riseliving.ui.resident.messages.chats.view

import androidx.databinding.BindingAdapter
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import java.util.regex.Pattern

@BindingAdapter("comment")
fun bindMessageText(tvComment: ExpandCollapseTextView, s: String?) {
    val image = "null"
    // A text ending in one whitespace character plus the word null, such as "sent null", loses
    // those five characters and becomes "sent image"; any other text, and null, is shown as it is.
    if (s != null && Pattern.compile("\\s(" + image + ")$").matcher(s).find()) {
        tvComment.displayExpandableText((if (s != null) s.substring(0, s.length - image.length - 1) else null) + " image")
    } else {
        tvComment.displayExpandableText(s)
    }
}
