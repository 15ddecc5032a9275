package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose text size its reference text view takes too, so the two read alike. */
class ReferenceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var referenceTextView: TextView? = null
        set(value) {
            field = value
            value?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
}
