/*
 * Adapts a Kotlin function to a LiveData Observer, forwarding each value to it.
 */
package com.garlero.riseliving.ui.resident.community

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CommunityFragmentObserverWrapper(private val function: Function1<Any, Unit>) : Observer<Any>, FunctionAdapter {
    override fun onChanged(value: Any) {
        function.invoke(value)
    }

    /**
     * Two wrappers are equal when they wrap the same function, and hashCode hashes that function,
     * so collections comparing observers treat wrappers of one function alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): kotlin.Function<*> {
        return function
    }
}
