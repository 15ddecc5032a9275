/*
 * Data binding adapters that put label-prefixed assignment fields into TextViews and hide the
 * description view when it has no text.
 */
package com.garlero.riseliving.ui.common.assignments.view.adapter

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

@BindingAdapter("createdBy")
fun TextView.createdBy(type: String?) {
    // orEmpty turns a null creator into an empty string, so the view shows only the label and a
    // trailing space.
    val createdBy = Utils.getStringLabelWithColon(this.context, R.string.common_created_by)+" "+type.orEmpty()
    text = createdBy
}

@BindingAdapter("expirationDate")
fun TextView.expirationDate(type: String?) {
    val expirationDate = Utils.getStringLabelWithColon(this.context, R.string.common_expiration_date)+" "+type
    text = expirationDate
}

@BindingAdapter("description")
fun TextView.setTextViewDescription(description: String?) {
    if(description.orEmpty().isNullOrEmpty()) {
        this.gone()
    } else {
        visible()
        text = description.orEmpty()
    }
}
