package com.garlero.riseliving.ui.resident.rent.autoPayment

/**
 * A loading's state with its data: SUCCESS with the data (or the server's msg and errCode when it
 * has none), ERROR with errMsg, LOADING while it runs.
 */
class Resource<T>(
    val status: Status,
    val data: T? = null,
    val msg: String? = null,
    val errCode: Int? = null,
    val errMsg: String? = null,
)
