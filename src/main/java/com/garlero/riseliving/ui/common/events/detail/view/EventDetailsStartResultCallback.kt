/*
 * When the started activity returns RESULT_OK, the event details fragment reloads its content
 * through onContentLoadStart. Other results are ignored.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class EventDetailsStartResultCallback(private val fragment : EventDetailsFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result : ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.onContentLoadStart()
        }
    }
}
