/*
 * Loads a chat's messages and posts new ones through serverAPI, sending each request with
 * ApiHelper.enqueueWithRetry and answering in a new LiveData made for that call alone. Nothing is
 * shared between calls but serverAPI. Success and failure both arrive as a response object, so an
 * observer only checks errorMessage. A post's answer also carries back the request's
 * messagePostUniqueId, so the screen can match it to the message it already shows.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.viewModel

import android.app.Application
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.messages.chatConversation.model.AddChatThreadRequest
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadPostResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.utils.BaseUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import java.io.File

/**
 * A chat's messages: pages of 20, newest first, and posting a message (text and photos). A failure
 * is an answer with errorMessage set.
 */
class ChatConversationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Taken from the app component when the view model is created; both calls use whatever this
     * holds at the time of the call.
     */
    var serverAPI: ServerAPI = App.appComponent.serverAPI

    /**
     * page goes to the server as it is, together with PAGE_SIZE; the returned LiveData only ever
     * gets this request's answer.
     */
    fun getChatThreads(chatId: String?, page: Int): LiveData<ChatThreadResponse> {
        val result = MutableLiveData<ChatThreadResponse>()
        ApiHelper.enqueueWithRetry(serverAPI.getChatThreads(chatId, page, PAGE_SIZE), object : OnCallbackListener<ChatThreadResponse> {
            override fun onResponse(response: ChatThreadResponse?) {
                // A success with no body still becomes an answer with the generic error text, so
                // the observer never gets null.
                result.value = response ?: ChatThreadResponse().apply { errorMessage = errorMessage(null) }
            }

            override fun onFailure(call: Call<ChatThreadResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // A failure with no message, or an empty one, falls back to the generic
                // unexpected-error string.
                result.value = ChatThreadResponse().apply { errorMessage = errorMessage(model?.msg) }
            }
        })
        return result
    }

    fun addChatMessage(request: AddChatThreadRequest): LiveData<ChatThreadPostResponse> {
        val result = MutableLiveData<ChatThreadPostResponse>()
        val parts = ArrayList<MultipartBody.Part>()
        // The message text goes as one form part named "data", made from chatThreadPostData by
        // BaseUtil.toJson.
        parts.add(MultipartBody.Part.createFormData("data", BaseUtil.toJson(request.chatThreadPostData)))
        // Photos are numbered by their place in the list: two paths give the parts images[0] and
        // images[1].
        request.chatImagesList.forEachIndexed { index, path -> parts.add(imagePart("images[$index]", path)) }
        ApiHelper.enqueueWithRetry(serverAPI.addChatThread(request.serviceId, parts), object : OnCallbackListener<ChatThreadPostResponse> {
            override fun onResponse(response: ChatThreadPostResponse?) {
                // The unique id is copied onto the server's answer and onto the fallback alike, so
                // even an error answer can be matched to its message.
                result.value = (response ?: ChatThreadPostResponse().apply { errorMessage = errorMessage(null) })
                    .apply { messagePostUniqueId = request.messagePostUniqueId }
            }

            override fun onFailure(call: Call<ChatThreadPostResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = ChatThreadPostResponse().apply {
                    errorMessage = errorMessage(model?.msg)
                    messagePostUniqueId = request.messagePostUniqueId
                }
            }
        })
        return result
    }

    /**
     * asRequestBody reads the file only when the request body is written, not here.
     */
    private fun imagePart(name: String, path: String): MultipartBody.Part {
        val file = File(path)
        // The type comes from the lowercased extension: "photo.PNG" gives "png" and so image/png;
        // an unknown extension, or none, falls back to image/jpeg.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "image/jpeg"
        return MultipartBody.Part.createFormData(name, file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
    }

    /**
     * Null and empty messages both become the app's common unexpected-error string.
     */
    private fun errorMessage(message: String?): String =
        if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message

    companion object {
        /** ChatActivity takes a page shorter than this as the last one. */
        const val PAGE_SIZE = 20
    }
}
