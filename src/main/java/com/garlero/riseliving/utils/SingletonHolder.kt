package com.garlero.riseliving.utils

/**
 * Base of a companion object that keeps one instance of T, made on the first getInstance(arg)
 * call by [creator] (thread safe); later calls return it whatever the argument.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
