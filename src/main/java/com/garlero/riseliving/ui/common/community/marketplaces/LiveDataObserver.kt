/*
 * Adapts a function taking Any? into a LiveData Observer that forwards each change to it. Equality
 * and hashing are based on the wrapped function, so two wrappers around the same function count as
 * the same observer.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

class LiveDataObserver(
    val function: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>
) : androidx.lifecycle.Observer<kotlin.Any?>, kotlin.jvm.internal.FunctionAdapter {
    override fun onChanged(p0: kotlin.Any?) {
        function.invoke(p0)
    }

    // Equal to any observer adapter that wraps the same function
    override fun equals(other: Any?): Boolean {
        // Anything that is not both an Observer and a FunctionAdapter is never equal.
        if (other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter) {
            return this.getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
