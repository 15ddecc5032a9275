/*
 * Wraps a plain (T) -> Unit function as an androidx Observer and forwards every onChanged value to
 * it.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class LifecycleObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    /**
     * Two adapters are equal when they wrap the same function instance, so an adapter made from a
     * function matches any other adapter made from that same function when observers are looked up
     * by equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter)
            return function == other.functionDelegate
        return false
    }

    /**
     * The hash follows the wrapped function, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = function.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
