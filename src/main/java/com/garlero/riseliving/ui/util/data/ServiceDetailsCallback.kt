/*
 * Turns the service details call result into listener events. A response with code 200 finishes
 * the load, while a null response or a failed call reports a load failure. A response with any
 * other code, or with no code, shows its message in an alert on the activity, or reports failure
 * when it carries no message.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper.ListenerServiceDetails
import retrofit2.Call
import timber.log.Timber

class ServiceDetailsCallback(
    private val listener: ListenerServiceDetails,
    private val activity: BaseActivity,
    private val context: Context,
) : OnCallbackListener<ServiceDetailsResponse> {
    override fun onFailure(call: Call<ServiceDetailsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
        listener.onServiceDetailsLoadFail()
    }

    override fun onResponse(response: ServiceDetailsResponse?) {
        if (response != null) {
            if (response.code == null || response.code != 200) {
                val message = response.message
                // When a message is present only the alert is shown, so for code 404 with a
                // message neither the finish nor the fail callback is called.
                if (message != null) {
                    activity.showDialogAlert(message, context.getString(R.string.common_alert))
                } else {
                    listener.onServiceDetailsLoadFail()
                    Timber.e("error getServiceDetails")
                }
            } else {
                listener.onServiceDetailsLoadFinish(response)
            }
        } else {
            listener.onServiceDetailsLoadFail()
        }
    }
}
