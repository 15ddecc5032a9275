/*
 * A chat-list row stored in Realm and keyed by id, holding display text plus the UI flags that
 * ChatAdapter reads to choose a loader row and show selection.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Chat : RealmObject() {

    @PrimaryKey
    var id: String = ""
    var avatar: String = ""
    var symbolsName: String = ""
    var userName: String = ""
    var comment: String = ""
    var time: String = ""
    var type = 0
    var showLoading = false
    var isHaveUnread = false
    var isItemSelected = false
    var rawDate : String? = null
}
