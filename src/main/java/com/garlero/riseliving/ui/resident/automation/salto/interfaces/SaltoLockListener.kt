package com.garlero.riseliving.ui.resident.automation.salto.interfaces

import com.elririx.claysdk.api.error.ClayException

/**
 * What SaltoHelper reports while it opens a Salto (Clay) lock with the user's mobile key.
 */
interface SaltoLockListener {
    fun onSaltoLockFound()

    fun onLockOpenSuccess()

    fun onFailure(exception: ClayException)

    fun onSDKInitError()

    fun onUserLoggedOut()
}
