/*
 * Wraps a one-argument lambda as a LiveData Observer, forwarding every changed value straight to
 * it.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Helper for bridging Observer.onChanged to a Function1 lambda.
class ObserverFunctionAdapter(
    val fn: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) { fn.invoke(t) }
    override val functionDelegate: Function<*>
        get() = fn
    /**
     * Equality rests only on the wrapped lambda, so two adapters around the same fn compare equal;
     * hashCode also uses fn to keep the equals contract.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
        fn == other.functionDelegate
    override fun hashCode(): Int = fn.hashCode()
}
