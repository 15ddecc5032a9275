/*
 * Handles the result of the add-activity request for ActivityAddActivity and always ends its
 * progress indicator. On failure it shows the server message as a toast when there is one, and it
 * logs the message. A response with code 200 opens the success alert, whose OK button leads to the
 * activities list. Any other response only hides the progress indicator.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.widget.Toast
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.AddActivityResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class AddActivityCallback constructor(private val activity: ActivityAddActivity) : OnCallbackListener<AddActivityResponse> {
    override fun onFailure(call: Call<AddActivityResponse>?, model: ErrorModel?, retried: Boolean) {
        activity.hideProgress()
        model?.msg?.let { message -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show() }
        Timber.d(" Add activity onFailure: " + model?.msg)
    }

    override fun onResponse(response: AddActivityResponse?) {
        Timber.d(" Add activity success: " + response?.code)
        if (response != null && response.code == 200) {
            activity.showDialogAlert(
                activity.resources.getString(R.string.activity_added_success_message),
                activity.resources.getString(R.string.common_alert),
                true,
            )
        }
        activity.hideProgress()
    }
}
