package com.garlero.riseliving.ui.common.packageDetail

/**
 * State of a package request the detail screen observes: loading, the answer, or the error with
 * its message. An expired session and a blocked account are told apart from other errors, since
 * the screen signs the user out for them.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING,
        ERROR_EXPIRED_TOKEN,
        ERROR_BLOCKED_USER
    }

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, message)

        fun <T> expiredToken(message: String?): Resource<T> = Resource(Status.ERROR_EXPIRED_TOKEN, null, message)

        fun <T> blockedUser(message: String?): Resource<T> = Resource(Status.ERROR_BLOCKED_USER, null, message)

        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
