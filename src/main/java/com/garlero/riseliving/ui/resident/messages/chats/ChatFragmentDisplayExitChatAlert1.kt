/*
 * Configures the confirmation dialog for leaving a chat. Yes dismisses the dialog and exits the
 * chat at the position captured at construction, while Cancel only dismisses it.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class ChatFragmentDisplayExitChatAlert1(
    private val chatFragment: ChatFragment,
    private val position: Int
) : (AlertBuilder<*>) -> Unit {

    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(R.string.common_yes) {
            it.dismiss()
            chatFragment.exitChat(position)
        }
        builder.negativeButton(R.string.common_cancel) {
            it.dismiss()
        }
    }
}
