/*
 * Wraps a Kotlin function as a LiveData Observer so the function-style observers here can be
 * registered. Both equals and hashCode come from the wrapped function, so two adapters around the
 * same function instance are equal.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class NewsFeedObserverAdapter(val function: Function1<Any?, Unit> ) : Observer<Any> , FunctionAdapter {
    override fun  onChanged( p0: Any?){ function.invoke(p0)
    }
    override fun getFunctionDelegate() =

        function


    override fun equals(other: Any?): Boolean {

        return if (other is Observer<*> && other is FunctionAdapter) {
            this.functionDelegate.equals((other as FunctionAdapter).functionDelegate)
        }
        else {
            false
        }

    }
    override fun hashCode() = functionDelegate.hashCode()
}
