package com.garlero.riseliving.network

/**
 * A value with its load status; used for loads that run as network calls or background work
 * (the work states ENQUEUED/BLOCKED/CANCELLED/FAILED come from a scheduled job).
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, message)

        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
