package com.sollarix.core.livedata.api

/**
 * State of a [Resource]: still loading (data may hold a cached value), done, or failed.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
