package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a function as a LiveData observer; equality and hash follow the wrapped function, so two
 * adapters around one function are interchangeable.
 */
internal class ObserverFunctionAdapter(private val function: Function1<Any?, Any?>) :
    Observer<Any?>,
    FunctionAdapter {
    /**
     * Read by equals on any Observer that is also a FunctionAdapter.
     */
    override val functionDelegate: Function<*>
        get() { return function }

    /**
     * Forwards the new value to [function].
     *
     * @param t The new data
     */
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * Two adapters are equal when they wrap the same function.
     *
     * @return Whether [other] is an observer adapter with the same delegate.
     */
    override fun equals(other: Any?) : Boolean = when {
        (other is Observer<*> && other is FunctionAdapter) -> function == other.functionDelegate
        else -> false
    }

    /**
     * Return the hash code of [function].
     *
     * @return [function].hashCode
     */
    override fun hashCode(): Int = function.hashCode()
}
