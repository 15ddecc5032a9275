/*
 * Wraps the group chat server calls used by the detail screen. Each method makes a new
 * MutableLiveData, enqueues one ServerAPI call through ApiHelper.enqueueWithRetry and returns the
 * LiveData at once; a callback sets its value later. A null body and a failure both become a
 * response with errorMessage filled, so observers only check that field, and network and server
 * failures are handled alike. Nothing is cached: every call is a new request with its own
 * LiveData.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import retrofit2.Call

/** A chat's details and membership calls: the details, leaving a chat, a group's members, name and deletion. */
class GroupDetailViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Taken from the app component when the view model is created; it is a var, so it can be
     * swapped before calls.
     */
    var serverAPI: ServerAPI = App.appComponent.serverAPI

    fun getChatDetails(chatId: String?): LiveData<ChatDetailsResponse> {
        val result = MutableLiveData<ChatDetailsResponse>()
        ApiHelper.enqueueWithRetry(serverAPI.getChatDetails(chatId), object : OnCallbackListener<ChatDetailsResponse> {
            override fun onResponse(response: ChatDetailsResponse?) {
                // A successful call with no body is reported as the unexpected error.
                result.value = response ?: ChatDetailsResponse().apply { errorMessage = errorMessage(null) }
            }

            override fun onFailure(call: Call<ChatDetailsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // The server's msg from the error model is kept when it has text.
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
        // Sent as a map: users_id, and from_chat as the string "true" or "false".
        val body = hashMapOf("users_id" to userId, "from_chat" to isFromChat.toString())
        ApiHelper.enqueueWithRetry(serverAPI.exitChat(chatId, body), object : OnCallbackListener<ExitChatResponse> {
            override fun onResponse(response: ExitChatResponse?) {
                // Errors keep the chat id, so even a failed answer names the chat.
                result.value = response ?: failed(chatId, null)
            }

            override fun onFailure(call: Call<ExitChatResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = failed(chatId, model?.msg)
            }
        })
        return result
    }

    /** Adds the user to the group; the answer carries the member added, or errorMessage. */
    fun addGroupMember(chatId: String?, userId: String?): LiveData<AddGroupChatMemberResponse> {
        val result = MutableLiveData<AddGroupChatMemberResponse>()
        // The member to add goes under users_id; a null userId is sent as a null value.
        ApiHelper.enqueueWithRetry(serverAPI.addGroupChatMember(chatId, hashMapOf("users_id" to userId)),
            object : OnCallbackListener<AddGroupChatMemberResponse> {
                override fun onResponse(response: AddGroupChatMemberResponse?) {
                    result.value = response ?: AddGroupChatMemberResponse().apply { errorMessage = errorMessage(null) }
                }

                override fun onFailure(call: Call<AddGroupChatMemberResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    result.value = AddGroupChatMemberResponse().apply { errorMessage = errorMessage(model?.msg) }
                }
            })
        return result
    }

    /** Renames the group; the answer carries the name stored, or errorMessage. */
    fun updateGroupName(chatId: String?, name: String?): LiveData<UpdateGroupChatNameResponse> {
        val result = MutableLiveData<UpdateGroupChatNameResponse>()
        // The new name goes under chat_group_name exactly as given; the activity trims it before
        // calling.
        ApiHelper.enqueueWithRetry(serverAPI.updateGroupChatName(chatId, hashMapOf("chat_group_name" to name)),
            object : OnCallbackListener<UpdateGroupChatNameResponse> {
                override fun onResponse(response: UpdateGroupChatNameResponse?) {
                    result.value = response ?: UpdateGroupChatNameResponse().apply { errorMessage = errorMessage(null) }
                }

                override fun onFailure(call: Call<UpdateGroupChatNameResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    result.value = UpdateGroupChatNameResponse().apply { errorMessage = errorMessage(model?.msg) }
                }
            })
        return result
    }

    /** Deletes the group for all its members; the answer carries the chat's id, or errorMessage. */
    fun deleteGroup(chatId: String?): LiveData<ExitChatResponse> {
        val result = MutableLiveData<ExitChatResponse>()
        ApiHelper.enqueueWithRetry(serverAPI.deleteGroupChat(chatId), object : OnCallbackListener<ExitChatResponse> {
            override fun onResponse(response: ExitChatResponse?) {
                result.value = response ?: failed(chatId, null)
            }

            override fun onFailure(call: Call<ExitChatResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = failed(chatId, model?.msg)
            }
        })
        return result
    }

    /**
     * Builds the error answer for exit and delete, which both use ExitChatResponse.
     */
    private fun failed(chatId: String?, message: String?) = ExitChatResponse(chatId = chatId).apply {
        errorMessage = errorMessage(message)
    }

    /**
     * Example: a null or empty msg gives the common_unexpected_error string, while "Not a member"
     * is kept as it is.
     */
    private fun errorMessage(message: String?): String =
        if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message
}
