package com.garlero.riseliving.ui.resident.helper.coments

/** One buyer's thread in a listing's conversation list: the buyer, the last message and its time. */
data class ChatSeller(
    var username: String?,
    var avatar: String?,
    var symbolsName: String?,
    var newsCommentId: String?,
    var message: String?,
    var time: String?,
)
