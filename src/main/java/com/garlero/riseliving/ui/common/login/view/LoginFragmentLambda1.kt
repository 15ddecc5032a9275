/*
 * Adapts a Kotlin function to an RxJava Function and casts its result to Boolean, so a non-Boolean
 * result throws ClassCastException; every id behaves the same.
 */
package com.garlero.riseliving.ui.common.login.view

import io.reactivex.functions.Function

class LoginFragmentLambda1(private val classId: Int, private val function: Function1<Any?, Any?>) : Function<Any?, Any?> {
    override fun apply(param1T: Any): Any? {
        // 0: LoginFragment, otherwise AddEditNormalWorkOrderFragment; both forward to the wrapped function
        return when (classId) {
            0 -> function.invoke(param1T) as Boolean
            else -> function.invoke(param1T) as Boolean
        }
    }
}
