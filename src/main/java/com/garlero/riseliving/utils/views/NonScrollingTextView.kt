package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that never scrolls its own content, so a single-line text with links
 * (LinkMovementMethod) stays put inside a list row instead of scrolling on touch.
 */
open class NonScrollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun scrollTo(x: Int, y: Int) {
        // The content keeps its place.
    }

    /**
     * Shows [value] in the rows (activity log, forms) where a tap on the text opens the entry:
     * cut to [collapsedLength] characters with "...", the whole text being on the entry's screen.
     */
    fun displayExpandableText(value: String?) {
        val full = value ?: ""
        text = if (full.length > collapsedLength) full.substring(0, collapsedLength).trimEnd() + "..." else full
    }

    var collapsedLength: Int = 150
}
