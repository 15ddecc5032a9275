/*
 * Wraps a value with a Status, an optional message and an error code. The companion factories set
 * the fields for each status, so only error resources carry a message and a code.
 */
package com.sollarix.core.livedata.api

data class Resource<out T>(val status: Status, val data: T?, val message: String?, val errorCode: SollarixErrorCode?) {
    companion object ResourceFactory {
        private const val DEFAULT_ERROR_MESSAGE = "Unknown error."

        fun <T> ofLoading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null, null)
        }

        fun <T> ofError(msg: String?, data: T?, errorCode: SollarixErrorCode): Resource<T> {
            // A null msg is replaced by DEFAULT_ERROR_MESSAGE, so an error Resource never has a
            // null message.
            return Resource(Status.ERROR, data, msg ?: DEFAULT_ERROR_MESSAGE, errorCode)
        }

        fun <T> ofSuccess(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null, null)
        }

        /** Same as ofSuccess. */
        fun <T> success(data: T?): Resource<T> = ofSuccess(data)

        /** Same as ofError. */
        fun <T> error(msg: String?, data: T?, errorCode: SollarixErrorCode): Resource<T> = ofError(msg, data, errorCode)
    }
}
