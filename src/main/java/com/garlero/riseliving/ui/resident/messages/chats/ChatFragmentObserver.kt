/*
 * Updates ChatFragment's chatList in place when a chat list result arrives, then notifies its
 * adapter and saves the list. A success that carries a chat puts that chat into the list and
 * replaces any entry with the same id. Otherwise, a pending push notification request of the
 * fragment's chat type removes the chat it names, and the request is then cleared. Any result that
 * is not Result.Success changes nothing.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ChatFragmentObserver(private val fragment: ChatFragment): Lambda<Unit>(1), Function1<Result<ChatListResponse>?, Unit> {
    override fun invoke(p1: Result<ChatListResponse>?) {
        if (p1 is Result.Success) {
            // A null count is read as 0, so this branch needs both a positive count and a
            // non-empty results list; only results[0] is used.
            if (p1.data?.chatListData?.count ?: 0 > 0 && p1.data?.chatListData?.results?.isNotEmpty() == true) {
                // Move the received chat to the top, replacing its previous entry if present
                var chatToBeUpdatedIndex = -1
                var isMessageFound = false
                // The scan always runs to the end, so if several entries share the id, the last
                // index is kept.
                fragment.chatList.forEachIndexed { index, chat ->
                    if (chat.id == p1.data?.chatListData?.results?.get(0)?.id) {
                        chatToBeUpdatedIndex = index
                        isMessageFound = true
                    }
                }
                val chat =
                    fragment.createSingleChatObject(
                        p1.data?.chatListData?.results?.get(0)
                    )
                if (isMessageFound) {
                    // The old entry is removed before the new one is inserted at 0, so
                    // chatToBeUpdatedIndex still points at the old entry when it is removed.
                    fragment.chatList.removeAt(chatToBeUpdatedIndex)
                    fragment.recyclerViewAdapter?.notifyItemRemoved(chatToBeUpdatedIndex)
                    fragment.chatList.add(0, chat)
                }else {
                    fragment.chatList.add(0, chat)
                }
                // The list is then ordered by ChatSortByDescending, so that comparator decides the
                // final position, not the insert at 0.
                if (fragment.chatList.size > 1) {
                    fragment.chatList.sortWith(ChatSortByDescending())
                }
                fragment.recyclerViewAdapter?.notifyDataSetChanged()
            }else if (fragment.chatListViewModel?.pushNotificationChatRequest?.chatType == fragment.type) {
                // Drop the chat referenced by the pending push notification request
                var chatIndex = -1
                var isMessageFound = false
                fragment.chatList.forEachIndexed { index, chat ->
                    if (chat.id == fragment.chatListViewModel?.pushNotificationChatRequest?.chatId) {
                        chatIndex = index
                        isMessageFound = true
                    }
                }
                if (isMessageFound) {
                    fragment.chatList.removeAt(chatIndex)
                    fragment.recyclerViewAdapter?.notifyItemRemoved(chatIndex)
                }
                if (fragment.chatList.size > 1) {
                    fragment.chatList.sortWith(ChatSortByDescending())
                }
                // The request is cleared so that a later result does not remove the same chat
                // again.
                fragment.chatListViewModel?.pushNotificationChatRequest = null
            }
            // This runs for every success, including one where neither branch changed the list.
            fragment.dbHelper.saveArrayToDBAsync(fragment.chatList)
        }
    }

}
