/*
 * Wraps a function as a LiveData Observer; equality and hash follow the wrapped function, so two
 * wrappers of one function count as the same observer.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any, Unit>) : Observer<Any>, FunctionAdapter {
    override fun onChanged(t: Any) { function.invoke(t) }
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    override fun hashCode() = function.hashCode()
    override val functionDelegate: Function<*> = function

}
