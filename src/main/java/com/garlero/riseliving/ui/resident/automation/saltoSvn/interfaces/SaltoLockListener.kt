package com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces

import com.saltosystems.justinmobile.sdk.exceptions.JustinException

/**
 * What SaltoSvnHelper reports while it opens a Salto SVN lock over JustIN BLE.
 */
interface SaltoLockListener {
    fun onSaltoLockFound()

    fun onLockOpenSuccess()

    fun onFailure(exception: JustinException?)

    fun onUserLoggedOut()
}
