package com.garlero.riseliving.ui.common.messages.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatRequest
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * A chat list's server calls: the pages of the user's chats of one type, starting a chat. A failed page is
 * answered with a response whose success is false and whose msg says why.
 */
class ChatListViewModel(application: Application) : AndroidViewModel(application) {

    var serverAPI: ServerAPI = App.appComponent.serverAPI

    /** One chat that changed (a new message), to be moved to the top of the list. */
    val singleChatEvent = MutableLiveData<ChatListResponse.ChatListData.AllResult?>()

    /** Loads the page the request names; each call answers in its own LiveData. */
    fun getChatList(request: ChatListRequest): LiveData<ChatListResponse?> {
        val result = MutableLiveData<ChatListResponse?>()
        val call = serverAPI.getChatList(request.chatType, request.pageNumber, request.perPage,
            request.skipRecords, request.clearNotification, request.chatId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ChatListResponse> {
            override fun onResponse(response: ChatListResponse?) {
                result.value = response ?: failed(null)
            }

            override fun onFailure(call: Call<ChatListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = failed(model?.msg)
            }
        })
        return result
    }

    /** Loads the one chat the request names (chatId) and hands it to singleChatEvent. */
    fun updateSingleChat(request: ChatListRequest) {
        val answer = getChatList(request)
        answer.observeForever(object : Observer<ChatListResponse?> {
            override fun onChanged(value: ChatListResponse?) {
                answer.removeObserver(this)
                value?.data?.listData?.firstOrNull()?.let { singleChatEvent.value = it }
            }
        })
    }

    /** Starts a chat; the answer carries the chat's id, or errorMessage when it failed. */
    fun addChat(request: AddChatRequest): LiveData<AddChatResponse> {
        val result = MutableLiveData<AddChatResponse>()
        ApiHelper.enqueueWithRetry(serverAPI.addChat(request), object : OnCallbackListener<AddChatResponse> {
            override fun onResponse(response: AddChatResponse?) {
                result.value = response ?: AddChatResponse().apply { errorMessage = failed(null).msg }
            }

            override fun onFailure(call: Call<AddChatResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = AddChatResponse().apply { errorMessage = failed(model?.msg).msg }
            }
        })
        return result
    }

    private fun failed(message: String?) = ChatListResponse(success = false,
        msg = if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message)
}
