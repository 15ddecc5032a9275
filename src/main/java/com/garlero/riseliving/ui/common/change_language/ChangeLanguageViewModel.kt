/*
 * Sends the chosen language's abbreviation to the server. The server's answer is published as a
 * Result on changeLanguageEvent, which the screen observes. The event goes to Loading first, then
 * to Success with the server's response or to Failure.
 */
package com.garlero.riseliving.ui.common.change_language

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.ChangeLanguageRequest
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/** Sends the picked language to the server; the screen applies it once the server took it. */
class ChangeLanguageViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds Result.Loading, Result.Success or Result.Failure; setting value means updateLanguage
     * must run on the main thread.
     */
    private val mutableChangeLanguageEvent = MutableLiveData<Result<Any>>()

    /** Loading, then Success(ChangeLanguageResponse) or the Failure. */
    val changeLanguageEvent: LiveData<Result<Any>>
        get() = mutableChangeLanguageEvent

    fun updateLanguage(language: LanguageMaster) {
        // Set before the request goes out, so observers can show progress before any answer
        // arrives.
        mutableChangeLanguageEvent.value = Result.Loading
        val call = App.appComponent.serverAPI.changeLanguage(ChangeLanguageRequest(language.languageAbbreviation))
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ChangeLanguageResponse> {
            override fun onResponse(response: ChangeLanguageResponse?) {
                // An empty answer body counts as a failure, with the generic "something went
                // wrong" text.
                mutableChangeLanguageEvent.value = if (response != null) {
                    Result.Success(response)
                } else {
                    Result.Failure(Exception(getApplication<Application>().getString(R.string.common_something_went_wrong)))
                }
            }

            override fun onFailure(call: Call<ChangeLanguageResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // The error model's message is passed on as it is and may be null; isNetworkError
                // is not used, so network and server errors look the same to observers.
                mutableChangeLanguageEvent.value = Result.Failure(Exception(model?.msg))
            }
        })
    }
}
