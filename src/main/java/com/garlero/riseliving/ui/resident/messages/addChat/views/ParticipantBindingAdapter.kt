/*
 * Data-binding adapter for the userContact attribute, which fills a TextView with the contact's
 * display name.
 */
package com.garlero.riseliving.ui.resident.messages.addChat.views

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.models.common.UserContact

@BindingAdapter(value = ["userContact"], requireAll = true)
fun bindParticipantNameText(textView: TextView, userContact: UserContact) {
     textView.text = userContact.userDisplayName
}
