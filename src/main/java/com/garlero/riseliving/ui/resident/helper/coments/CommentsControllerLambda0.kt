package com.garlero.riseliving.ui.resident.helper.coments

import io.reactivex.functions.Consumer

// Shared consumer; every id forwards the emitted value to the wrapped function.
class CommentsControllerLambda0<T : Any>(private val classId: Int, private val function: (T) -> Unit): Consumer<T> {
    /**
     * An exception thrown by the wrapped function propagates out of accept to the RxJava caller.
     */
    override fun accept(it: T) {
        when (classId) {
            0 -> function.invoke(it)
            1 -> function.invoke(it)
            else -> function.invoke(it)
        }
    }
}
