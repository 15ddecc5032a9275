/*
 * Routes chat events from the event bus to the chat list fragment. A refresh event for the
 * fragment's own chat type builds a first-page, one-item request for that chat id. It stores the
 * request on the view model and then asks it to update that single chat. A delete event for the
 * same type removes the chat instead.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.ui.common.rxBus.Event

class ChatFragmentAddEventObservable1(private val chatFragment: ChatFragment) : (Event) -> Unit {

    override fun invoke(event: Event) {
        val eventName = event.event
        if (eventName == "EVENT_SINGLE_CHAT") {
            val chatType = event.chatType
            // Events with a null chat type, or a type other than the fragment's own, are ignored,
            // so each fragment only reacts to its own chats.
            if (chatType != null && chatFragment.type == chatType) {
                val chatListRequest = ChatListRequest()
                chatListRequest.pageNumber = 1
                chatListRequest.perPage = 1
                chatListRequest.chatType = event.chatType
                chatListRequest.chatId = event.chatId
                chatFragment.chatListViewModel?.pushNotificationChatRequest = chatListRequest
                chatFragment.chatListViewModel?.updateSingleChat(chatListRequest)
            }
        } else if (eventName == "EVENT_DELETE_SINGLE_CHAT") {
            val chatType = event.chatType
            if (chatType != null && chatFragment.type == chatType) {
                chatFragment.deletePushNotificationChat(event.chatId)
            }
        }
    }
}
