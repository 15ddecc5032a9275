/*
 * Adapts a ChatFragmentObserver to a LiveData Observer and passes each value straight to it.
 * Equality and hash come from the wrapped function, so two wrappers around the same
 * ChatFragmentObserver match each other.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import kotlin.jvm.internal.FunctionAdapter

class ChatObserverWrapper(private val function: ChatFragmentObserver): Observer<Result<ChatListResponse>?>, FunctionAdapter {
    override fun onChanged(p0: Result<ChatListResponse>?) {
        function.invoke(p0)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                function == other.functionDelegate
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override val functionDelegate: Function<*>
        get() = function
}
