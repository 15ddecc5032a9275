/*
 * Adapts a plain one-argument function to a LiveData Observer, passing each emitted value straight
 * to it.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    /**
     * Equal to any other observer that wraps an equal function, so a second wrapper of one
     * function counts as the same observer; hashCode matches this.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

}
