/*
 * Logs failures from the chat fragment's event subscription with Timber and does nothing else.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import timber.log.Timber

object ChatFragmentAddEventObservable2 : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        Timber.e("ChatFragment - addEventObservable - Exception at Chat List, errMessage : $it")
    }
}
