/*
 * Turns a delete request on a chat list item into the exit-chat confirmation for that position.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import com.garlero.riseliving.interfaces.OnItemDeleteListener

class ChatFragmentChatListLongClick1(private val chatFragment: ChatFragment) : OnItemDeleteListener {

    override fun onDelete(position: Int) {
        chatFragment.displayExitChatAlert(position)
    }
}
