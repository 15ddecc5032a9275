/*
 * Predicate that is true for chat items whose showLoading flag is set.
 */
package com.garlero.riseliving.ui.resident.messages.chats

object ChatFragmentAddLoaderInList1 : (Chat) -> Boolean {

    override fun invoke(chatItem: Chat): Boolean {
        return chatItem.showLoading
    }
}
