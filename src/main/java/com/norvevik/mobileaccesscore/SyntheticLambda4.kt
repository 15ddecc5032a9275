/*
 * Runnable whose kind picks one job: starting the reader scanner, showing the soft keyboard for a
 * view, sending a create-digital-card POST, re-evaluating BLE scanning in the foreground service,
 * or redrawing a time picker's AM/PM circles. Kinds not listed fall to the time-picker branch.
 */
package com.norvevik.mobileaccesscore

import android.content.Context.INPUT_METHOD_SERVICE
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dallanex.kastlesdk.services.api.KSCreateDigitalCardApi
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserNetworkResponse
import com.dallanex.kastlesdk.services.network.KSGsonRequest
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout

class SyntheticLambda4(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                target as ReaderScanManager
                target.scanner.startScanning()
            }
            1 -> {
                target as View
                val inputMethodManager = target.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // Flags 0 asks for the keyboard without SHOW_IMPLICIT or SHOW_FORCED.
                inputMethodManager.showSoftInput(target, 0)
            }
            3 -> {
                target as KSCreateDigitalCardApi
                val request = KSRequestProvider<KSRegisterUserNetworkResponse>()
                request.url = KSNetworkConfig.BASE_URL + "4.2/CreateDigitalCard"
                request.headers = target.headers
                // A null or empty cardFormatId ends here: the error built from code 9004 goes to
                // prepareAndSendResponse and no request is sent. Otherwise deviceTime is stamped
                // with the current time in yyyy-MM-dd HH:mm:ss form just before the body is
                // attached.
                val flag = target.mCreateDigitalCardNetworkRequest.cardFormatId != null && !target.mCreateDigitalCardNetworkRequest.cardFormatId.isEmpty()
                if (flag) {
                    target.mCreateDigitalCardNetworkRequest.deviceTime = Utils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                    request.body = target.mCreateDigitalCardNetworkRequest
                } else {
                    target.prepareAndSendResponse(Utils.prepareError(9004), null)
                    return
                }
                request.methodType = KSServiceConstants.MethodType.POST
                request.responseClass = KSRegisterUserNetworkResponse::class.java
                val registerUserGsonRequest = KSGsonRequest(request, target, target)
                registerUserGsonRequest.execute()
            }
            4 -> {
                target as OpenpathForegroundService
                // bleScanning2 is cleared before checkScanning so that the check sees the updated
                // flag.
                target.bleScanning2 = false
                target.checkScanning()
            }
            else -> {
                target as RadialPickerLayout
                // invalidate forces a redraw so the pressed state on screen matches
                // mIsTouchingAmOrPm.
                target.mAmPmCirclesView.setAmOrPmPressed(target.mIsTouchingAmOrPm)
                target.mAmPmCirclesView.invalidate()
            }
        }
    }
}
