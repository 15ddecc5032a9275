/*
 * Adapts a Kotlin lambda to an RxJava Consumer. accept passes each value, null included, to
 * target; classId picks a branch, but every branch makes the same call.
 */
package com.garlero.riseliving.ui.common.login.view

import io.reactivex.functions.Consumer

class LoginFragmentConsumer(
    private val classId:Int,
    private val target: (Any?) -> Unit
) : Consumer<Any?> {

    override fun accept(it: Any?) {
        when (classId) {
            0 -> {
                target.invoke(it)
            }
            1 -> {
                target.invoke(it)
            }
            2 -> {
                target.invoke(it)

            }
            else -> {
                target.invoke(it)
            }
        }
    }
}
