package com.garlero.riseliving.network.apiHelper

/**
 * State of a load that a view model hands to a screen, with the data or the error message.
 */
data class Resource<out T>(val state: State, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(State.SUCCESS, data, null)

        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(State.ERROR, data, message)

        fun <T> loading(data: T? = null): Resource<T> = Resource(State.LOADING, data, null)
    }
}
