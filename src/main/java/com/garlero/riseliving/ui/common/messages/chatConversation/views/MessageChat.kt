package com.garlero.riseliving.ui.common.messages.chatConversation.views

/**
 * A row of the chat thread (ChatActivity): viewType 2 for the user's own messages, 1 for others',
 * 0 for the load-more row. The visibility flags say whether the author's name, the date header
 * and the avatar show. imageList holds the URLs of stored photos, imagesFilePathsList the paths
 * of photos being sent.
 */
class MessageChat(
    var id: String = "",
    var userId: String = "",
    var username: String = "",
    var symbolsName: String = "",
    var avatar: String = "",
    var message: String = "",
    var time: String = "",
    var viewType: Int = 0,
    var messagePostUniqueId: String = "",
    var nameVisible: Boolean = false,
    var dateVisible: Boolean = false,
    var messageKey: String = "",
    var ivProfileVisible: Boolean = true,
    var imageList: ArrayList<String>? = ArrayList(),
) {
    var imagesFilePathsList: ArrayList<String>? = null
}
