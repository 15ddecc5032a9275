package com.garlero.riseliving.ui.resident.automation.dallanex.interfaces

/** What DallanexHelper reports while the Kastle reader scan runs. */
interface DallanexReaderListener {
    fun onDallanexLockFound()

    fun onNotifyStateError(statusCode: Int?, message: String?)
}
