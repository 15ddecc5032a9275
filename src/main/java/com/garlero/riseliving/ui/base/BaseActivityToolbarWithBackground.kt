package com.garlero.riseliving.ui.base

import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.beacon.AltBeaconService
import com.garlero.riseliving.utils.BaseUtil
import com.google.android.material.snackbar.Snackbar

/**
 * Base of the screens with their own toolbar (back arrow) over a background: content loading
 * hooks, the progress snackbar, and the Bluetooth / location permission requests of the door
 * access screens (request code 10 location, 11 Bluetooth).
 */
open class BaseActivityToolbarWithBackground : BaseActivity() {

    /** The location permission the door access screens ask for. */
    val locationPermission: String
        get() = BaseUtil.getLocationPermission()

    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    open fun onContentLoadEnd() {
    }

    /** An error message as a snack bar; the unexpected-error text without one. */
    fun displayErrorFromClass(message: String?) {
        displayErrorSnackBar(if (message.isNullOrEmpty()) getString(R.string.common_unexpected_error) else message)
    }

    /** An alert with a title and a message. */
    fun showAlertDialog(title: String, message: String) {
        showDialogAlert(message, title)
    }

    /** The server's message as an alert; nothing without one. */
    fun tryShowMessageFromServer(message: String?) {
        if (!message.isNullOrEmpty()) showDialogAlert(message)
    }

    /** A snackbar with a spinner, for a step that runs in the background. */
    fun displayProgressSnackbar(message: String, duration: Int): Snackbar {
        val progressSnackbar = Snackbar.make(findViewById(android.R.id.content), message, duration)
        (progressSnackbar.view as? ViewGroup)?.let { layout ->
            val size = (24 * resources.displayMetrics.density).toInt()
            (layout.getChildAt(0) as? ViewGroup)?.addView(ProgressBar(this), ViewGroup.LayoutParams(size, size))
        }
        progressSnackbar.show()
        snackbar = progressSnackbar
        return progressSnackbar
    }

    fun isForegroundLocationPermissionGranted(): Boolean = isAnyLocationPermissionGranted()

    /** Android 12+: the Bluetooth permissions; every version: foreground location. */
    fun isBluetoothForegroundLocationPermissionGranted(): Boolean =
        BaseUtil.isBluetoothPermissionGranted(this) && isForegroundLocationPermissionGranted()

    fun isRequestedPermissionGranted(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /** Starts the beacon scan that tells the door access lists which doors are in range. */
    fun startBeaconService() {
        if (isBluetoothForegroundLocationPermissionGranted()) {
            AltBeaconService.getInstance(applicationContext).startBeaconService()
        }
    }

    companion object {
        const val REQUEST_LOCATION_PERMISSION = 10
        const val REQUEST_BLUETOOTH_PERMISSION = 11
    }
}
