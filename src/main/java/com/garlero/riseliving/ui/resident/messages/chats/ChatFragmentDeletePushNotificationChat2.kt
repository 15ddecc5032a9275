/*
 * Suspend block that tells the chat adapter an item was removed, using the index read from the
 * shared reference when the block runs.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ChatFragmentDeletePushNotificationChat2(
    private val chatFragment: ChatFragment,
    private val indexToBeRemoved: Ref.IntRef
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        chatFragment.recyclerViewAdapter?.notifyItemRemoved(indexToBeRemoved.element)
    }
}
