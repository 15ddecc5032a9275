package com.garlero.riseliving.models.common

/**
 * Outcome of a repository call as the view models hand it to the screens: the loaded data, the
 * failure that stopped it, or the loading state while the call runs.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val exception: Exception) : Result<Nothing>()

    object Loading : Result<Nothing>()
}
