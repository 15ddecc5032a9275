package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/** A spinner of text items whose selected position is [index] (the auto-pay day). */
class ItemsSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSpinner(context, attrs) {

    var index: Int
        get() = selectedItemPosition
        set(value) = setSelection(value)

    fun setItems(items: List<String>) {
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items)
    }
}
