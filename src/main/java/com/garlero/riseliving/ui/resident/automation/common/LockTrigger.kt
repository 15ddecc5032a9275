package com.garlero.riseliving.ui.resident.automation.common

import android.app.Notification
import android.content.Context
import com.garlero.riseliving.ui.resident.automation.hid.ActivityToStartService
import timber.log.Timber

/**
 * Turns "a lock came in range" into an opening: when a reader is in range the activity is asked to
 * start the HCE service (tap to open), and a listener hears of every range change. The
 * notification, when given, is what a background opening shows.
 */
class LockTrigger(
    private val activity: ActivityToStartService?,
    private val notificationInitiator: ((Context) -> Notification)?,
    private val context: Context,
) {

    interface LockInRangeListener {
        fun onLockInRange(isInRange: Boolean)
    }

    var lockInRangeListener: LockInRangeListener? = null

    var isLockInRange = false
        private set

    fun onLockInRange(isInRange: Boolean) {
        Timber.d("LockTrigger - onLockInRange - isInRange: $isInRange")
        isLockInRange = isInRange
        lockInRangeListener?.onLockInRange(isInRange)
        if (isInRange) {
            activity?.startHceService { started ->
                Timber.d("LockTrigger - startHceService - started: $started")
            }
        }
    }

    fun createNotification(): Notification = notificationInitiator?.invoke(context) ?: UnlockNotification.create(context)
}
