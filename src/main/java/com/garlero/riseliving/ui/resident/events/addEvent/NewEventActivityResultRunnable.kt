/*
 * Runs once an event request has finished. On success, or on one specific registered message, it
 * sets RESULT_OK and leaves the screen; in every other case it does nothing.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity
import com.garlero.riseliving.R

class NewEventActivityResultRunnable(
    private val isSuccess: Boolean?,
    private val activity: NewEventActivity,
    private val message: String?,
) : Runnable {
    override fun run() {
        // isSuccess is nullable, and null is handled like false.
        if (isSuccess == true) {
            activity.setResult(Activity.RESULT_OK)
            activity.onBackPressed()
        } else if (message == activity.getString(R.string.event_service_request_registered)) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
