package com.garlero.riseliving.ui.common.shared

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.common.UserQrCodeResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import retrofit2.Call

/**
 * State the screens of one host activity share: the home check (refreshed user and property,
 * saved by [BaseServerDataHelper]), the user's QR code, and the language picked on the change
 * language screen.
 */
class SharedViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableHomeCheckEvent = MutableLiveData<HomeCheckResponse?>()
    private val mutableQrCode = MutableLiveData<String?>()

    /** The saved home check answer; null when the check failed. */
    val homeCheckEvent: LiveData<HomeCheckResponse?>
        get() = mutableHomeCheckEvent

    /** The latest QR code text of the signed-in user. */
    val qrCode: LiveData<String?>
        get() = mutableQrCode

    /** The language the user picked; the change language screen applies it once the server took it. */
    var userSelectedLocale: LanguageMaster? = null

    fun homeCheckApi() {
        BaseServerDataHelper.getHomeCheckAndSave(getApplication(), false, object : BaseServerDataHelper.Listener {
            override fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?) {
                mutableHomeCheckEvent.value = homeCheckResponse
            }

            override fun onUserDataFailed(message: String) {
                mutableHomeCheckEvent.value = null
            }
        }, App.dataManager, null)
    }

    fun getQrCode() {
        val call = App.appComponent.serverAPI.getUserQrCode()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<UserQrCodeResponse> {
            override fun onResponse(response: UserQrCodeResponse?) {
                mutableQrCode.value = response?.qrCode
            }

            override fun onFailure(call: Call<UserQrCodeResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                mutableQrCode.value = null
            }
        })
    }
}
