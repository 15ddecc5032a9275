/*
 * Lists the states an operation can report, from loading to success, error or cancellation.
 */
package com.garlero.riseliving.network

enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    ENQUEUED,
    BLOCKED,
    CANCELLED,
    FAILED
}
