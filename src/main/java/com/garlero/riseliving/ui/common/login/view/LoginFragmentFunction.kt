/*
 * Adapts a Kotlin lambda to an RxJava Function, so each applied value returns the lambda's Boolean
 * result.
 */
package com.garlero.riseliving.ui.common.login.view

import io.reactivex.functions.Function

class LoginFragmentFunction(
    private val target: (Any?) -> Boolean
) : Function<Any?, Boolean> {
    override fun apply(it: Any): Boolean {
        return target.invoke(it)

    }
}
