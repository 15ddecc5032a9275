/*
 * Adapts a Kotlin function into a LiveData Observer that passes each value to it. Equality and
 * hash both depend on that function, so two wrappers around the same function count as one
 * observer.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// AddMarketPlaceFragment.observeLiveData() — SAM wrapper for Function1 used
// with LiveData.observe(). Equality compares the wrapped function.
class AddMarketPlaceLiveDataObserver(
    val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // The other object must be both an Observer and a FunctionAdapter before the functions are
        // compared.
        if (!((other is Observer<*>) && (other is FunctionAdapter))) return false
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = function.hashCode()

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function(value)
}
