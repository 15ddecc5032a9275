package com.garlero.riseliving.utils.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows a long text cut to [collapsedLength] characters with "... more"; a tap
 * shows the whole text, another tap cuts it again.
 */
open class ExpandCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var collapsedLength: Int = 150

    private var fullText: String = ""
    private var expanded = false

    init {
        setOnClickListener {
            if (fullText.length > collapsedLength) {
                expanded = !expanded
                render()
            }
        }
    }

    /** Shows [value] collapsed when it is longer than [collapsedLength]. */
    fun displayExpandableText(value: String?) {
        fullText = value ?: ""
        expanded = false
        render()
    }

    private fun render() {
        if (expanded || fullText.length <= collapsedLength) {
            text = fullText
            return
        }
        val more = "... " + MORE
        val builder = SpannableStringBuilder(fullText.substring(0, collapsedLength).trimEnd()).append(more)
        builder.setSpan(ForegroundColorSpan(currentTextColor), builder.length - MORE.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), builder.length - MORE.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = builder
    }

    private companion object {
        const val MORE = "more"
    }
}
