package com.garlero.riseliving.ui.common.messages.groupInfo.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import retrofit2.Call

/** A chat's details and membership calls: the details, leaving a chat. */
class GroupDetailViewModel(application: Application) : AndroidViewModel(application) {

    var serverAPI: ServerAPI = App.appComponent.serverAPI

    fun getChatDetails(chatId: String?): LiveData<ChatDetailsResponse> {
        val result = MutableLiveData<ChatDetailsResponse>()
        ApiHelper.enqueueWithRetry(serverAPI.getChatDetails(chatId), object : OnCallbackListener<ChatDetailsResponse> {
            override fun onResponse(response: ChatDetailsResponse?) {
                result.value = response ?: ChatDetailsResponse().apply { errorMessage = errorMessage(null) }
            }

            override fun onFailure(call: Call<ChatDetailsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = ChatDetailsResponse().apply { errorMessage = errorMessage(model?.msg) }
            }
        })
        return result
    }

    /**
     * The user leaves the chat (from the chat screen itself when isFromChat). The answer carries
     * the chat's id, or errorMessage when it failed.
     */
    fun exitChat(isFromChat: Boolean = false, chatId: String?, userId: String?): LiveData<ExitChatResponse> {
        val result = MutableLiveData<ExitChatResponse>()
        val body = hashMapOf("users_id" to userId, "from_chat" to isFromChat.toString())
        ApiHelper.enqueueWithRetry(serverAPI.exitChat(chatId, body), object : OnCallbackListener<ExitChatResponse> {
            override fun onResponse(response: ExitChatResponse?) {
                result.value = response ?: failed(chatId, null)
            }

            override fun onFailure(call: Call<ExitChatResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = failed(chatId, model?.msg)
            }
        })
        return result
    }

    private fun failed(chatId: String?, message: String?) = ExitChatResponse(chatId = chatId).apply {
        errorMessage = errorMessage(message)
    }

    private fun errorMessage(message: String?): String =
        if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message
}
