package com.garlero.riseliving.interfaces

/**
 * Receives the cached objects of one class, or null when they could not be handed over.
 */
interface OnDbCacheLoadListener<T> {
    fun onResponse(list: List<T?>?)
}
