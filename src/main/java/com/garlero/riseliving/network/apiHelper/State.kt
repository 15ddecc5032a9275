/*
 * Three phases a Resource reports: loaded, still loading, or failed.
 */
package com.garlero.riseliving.network.apiHelper

enum class State {
    SUCCESS,
    LOADING,
    ERROR
}
