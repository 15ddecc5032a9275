/*
 * Wraps a Kotlin function taking Any? as an RxJava Consumer so it can be passed to subscribe. The
 * classId only chooses a when branch and never changes the outcome; exceptions from the function
 * go back to RxJava.
 */
package com.garlero.riseliving.ui.resident.community

import io.reactivex.functions.Consumer

// Every variant forwards the emitted value to the wrapped function.
class CommunityFragmentConsumer(private val classId: Int, private val function: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (classId) {
            0 -> function(value)
            1 -> function(value)
            2 -> function(value)
            3 -> function(value)
            4 -> function(value)
            5 -> function(value)
            6 -> function(value)
            else -> {
                function(value)
            }
        }
    }
}
