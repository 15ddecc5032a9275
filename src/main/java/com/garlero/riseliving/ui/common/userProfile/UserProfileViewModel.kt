package com.garlero.riseliving.ui.common.userProfile

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ScreenshotState
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeResponse
import com.garlero.riseliving.models.resident.common.UserQrCodeResponse
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.FcmTokenDeleter
import com.garlero.riseliving.utils.LogoutCallback
import com.garlero.riseliving.utils.StopMobileAccessAction
import io.realm.Realm
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import retrofit2.Call

/**
 * The profile tab: the user's QR code, the package pin code, screenshots, and sign out.
 */
class UserProfileViewModel(application: Application) : AndroidViewModel(application) {

    private val dataManager get() = App.dataManager
    private val serverAPI get() = App.appComponent.serverAPI
    private val analyticsNames = AnalyticsNames()

    private val mutableQrCodeEvent = MutableLiveData<Pair<String, String?>>()
    private val mutableLogOutEvent = MutableLiveData<Boolean>()
    private val mutableGeneratePinCodeEvent = MutableLiveData<Result<Any>>()
    private val mutableOpenActivityEvent = MutableLiveData<Pair<String, Bundle?>>()
    private val mutableSnackBarEvent = MutableLiveData<String?>()
    private val mutableScreenshotEvent = MutableLiveData<ScreenshotState>(ScreenshotState.Idle)

    /** (user id, QR code text); a null or empty text means there is no code to show. */
    val qrCodeEvent: LiveData<Pair<String, String?>>
        get() = mutableQrCodeEvent

    /** True once the session is closed and the app should return to the welcome screen. */
    val logOutEvent: LiveData<Boolean>
        get() = mutableLogOutEvent

    val generatePinCodeEvent: LiveData<Result<Any>>
        get() = mutableGeneratePinCodeEvent

    /** (analytics event naming the sign-in screen to open, or the profile option's text; its extras). */
    val openActivityEvent: LiveData<Pair<String, Bundle?>>
        get() = mutableOpenActivityEvent

    val snackBarEvent: LiveData<String?>
        get() = mutableSnackBarEvent

    val screenshotEvent: LiveData<ScreenshotState>
        get() = mutableScreenshotEvent

    fun getQrCode() {
        val userId = dataManager.userId.orEmpty()
        ApiHelper.enqueueWithRetry(serverAPI.getUserQrCode(), object : OnCallbackListener<UserQrCodeResponse> {
            override fun onResponse(response: UserQrCodeResponse?) {
                mutableQrCodeEvent.value = Pair(response?.userId ?: userId, response?.qrCode)
            }

            override fun onFailure(call: Call<UserQrCodeResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                mutableQrCodeEvent.value = Pair(userId, null)
                model?.msg?.let { mutableSnackBarEvent.value = it }
            }
        })
    }

    /** Asks the server for a new package pin code (Loading, then the answer or the failure). */
    fun resetPinCode() {
        mutableGeneratePinCodeEvent.value = Result.Loading
        ApiHelper.enqueueWithRetry(serverAPI.generatePackagePinCode(), object : OnCallbackListener<GenerateAddPinCodeResponse> {
            override fun onResponse(response: GenerateAddPinCodeResponse?) {
                mutableGeneratePinCodeEvent.value = if (response != null) {
                    Result.Success(response)
                } else {
                    Result.Failure(Exception(getApplication<Application>().getString(R.string.common_something_went_wrong)))
                }
            }

            override fun onFailure(call: Call<GenerateAddPinCodeResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                mutableGeneratePinCodeEvent.value = Result.Failure(Exception(model?.msg))
            }
        })
    }

    /** Hands a profile option that opens a screen of its own on to the fragment. */
    fun startActivity(option: String) {
        mutableOpenActivityEvent.value = Pair(option, null)
    }

    /** Leaving the profile for another screen lifts the screenshot block of the QR code and pin. */
    fun enableScreenshot() {
        mutableScreenshotEvent.value = ScreenshotState.Enabled
    }

    /**
     * Signs out: tells the server (with the token, before it is dropped), stops mobile access,
     * deletes the push token, forgets the tokens, the pin code and the signed-in user and property.
     * Auth0 sessions go back to the Auth0 sign-in; the others to the welcome screen.
     */
    fun logout() {
        val context = getApplication<Application>()
        val authorization = "Bearer ${TokenHelper.decryptData()}"
        ApiHelper.enqueueWithRetry(serverAPI.logOut(authorization), LogoutCallback())
        context.runOnUiThread(StopMobileAccessAction(context))
        val receiver: Any = this
        receiver.doAsync(FcmTokenDeleter)

        val isAuth0 = dataManager.isLoggedInViaAuth0()
        val auth0ClientId = dataManager.getAuth0ClientId()
        TokenHelper.removeKeys()
        UserProfileFragment.updatePackagePinCode(null)
        dataManager.setActive(false)
        dataManager.remove("logged_in_via_auth0")
        val realm = Realm.getDefaultInstance()
        try {
            DBHelper(realm).removeBaseInfoAboutUserSession()
        } finally {
            realm.close()
        }

        if (isAuth0) {
            mutableOpenActivityEvent.value = Pair(analyticsNames.loginViaAuth0Event, Bundle().apply {
                putString("auth0_client_id", auth0ClientId)
            })
        } else {
            mutableLogOutEvent.value = true
        }
    }
}
