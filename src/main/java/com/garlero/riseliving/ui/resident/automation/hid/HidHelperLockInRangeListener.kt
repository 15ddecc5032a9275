package com.garlero.riseliving.ui.resident.automation.hid

import com.garlero.riseliving.ui.resident.automation.common.LockTrigger

/**
 * A no-op listener for callers that need one but ignore range changes.
 */
class HidHelperLockInRangeListener : LockTrigger.LockInRangeListener {
    override fun onLockInRange(isInRange: Boolean) {
        // Range changes need no handling here
    }
}
