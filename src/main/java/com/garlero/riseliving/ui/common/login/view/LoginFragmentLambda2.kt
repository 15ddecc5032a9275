package com.garlero.riseliving.ui.common.login.view

import io.reactivex.functions.Consumer

class LoginFragmentLambda2(private val classId: Int, private val function: Function1<Any?, Any?>) : Consumer<Any?> {
    override fun accept(param1T: Any?) {
        // 0: LoginFragment, otherwise AddEditEmergencyWorkOrderFragment; both forward to the wrapped function
        when (classId) {
            // The wrapped function's return value is discarded; both branches behave the same.
            0 -> function.invoke(param1T)
            else -> function.invoke(param1T)
        }
    }
}
