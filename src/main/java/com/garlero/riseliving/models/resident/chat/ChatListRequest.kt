package com.garlero.riseliving.models.resident.chat

/**
 * A page of a chat list: chatType 1 for one-to-one chats, 2 for group chats. skipRecords is the
 * number of chats already shown, so that chats moved to the top meanwhile are not repeated;
 * clearNotification asks the server to clear the user's unread chat notifications.
 */
class ChatListRequest {
    var pageNumber: Int = 1
    var perPage: Int = 10
    var chatType: Int = 1
    var skipRecords: Int = 0
    var clearNotification: Boolean = false
    /** Only this chat (a chat that changed), when set. */
    var chatId: String? = null
}
