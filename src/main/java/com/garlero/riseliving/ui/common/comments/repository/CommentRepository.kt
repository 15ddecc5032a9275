/*
 * Makes the server calls for one item's comments: fetching a page of the list and posting a
 * comment with optional images and documents. Results go into the MutableLiveData the caller
 * passes. A failure arrives as a response object with errorMessage set. A post with a unique id is
 * kept in postCalls until it answers, fails or is cancelled. A cancelled post posts nothing.
 */
package com.garlero.riseliving.ui.common.comments.repository

import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import com.garlero.riseliving.utils.BaseUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import java.io.File

/**
 * The server calls of an item's comments: a page of the list, and posting one (text, images,
 * documents). Answers go into the LiveData given; a failure is an answer with errorMessage set.
 * Posts in flight are kept by their unique id so they can be cancelled.
 */
open class CommentRepository(private val serverAPI: ServerAPI) {

    /**
     * Keyed by commentPostUniqueId; posts without an id are never stored and cannot be cancelled.
     */
    private val postCalls = HashMap<String, Call<CommentPostResponse>>()

    open fun getComments(request: CommentsListRequest, result: MutableLiveData<CommentListResponse>) {
        // Page number and limit come from the request; the defaults there are page 1 and 10 per
        // page.
        val call = serverAPI.getComments(request.serviceId, request.contentId, request.pageNumber, request.limit)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CommentListResponse> {
            override fun onResponse(response: CommentListResponse?) {
                // An empty body becomes an empty response with the generic unexpected-error text,
                // so the observer always gets an object.
                result.value = response ?: CommentListResponse().apply { errorMessage = errorMessage(null) }
            }

            override fun onFailure(call: Call<CommentListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // The server's message is used when present, otherwise the generic text.
                result.value = CommentListResponse().apply { errorMessage = errorMessage(model?.msg) }
            }
        })
    }

    open fun postComment(request: CommentPostRequest, result: MutableLiveData<CommentPostResponse>) {
        val parts = ArrayList<MultipartBody.Part>()
        // The comment text and fields travel as JSON in a form part named "data".
        parts.add(MultipartBody.Part.createFormData("data", BaseUtil.toJson(request.commentPostData)))
        // Files are indexed parts; two images and one PDF give "images[0]", "images[1]" and
        // "documents[0]".
        request.commentImagesList?.forEachIndexed { index, path -> parts.add(filePart("images[$index]", path, "image/jpeg")) }
        request.commentDocumentList?.forEachIndexed { index, path -> parts.add(filePart("documents[$index]", path, "application/pdf")) }
        val call = serverAPI.postComment(request.serviceId, request.contentId, parts)
        val uniqueId = request.commentPostUniqueId
        // Stored before enqueueing, so cancelRequest can reach the call at once.
        uniqueId?.let { postCalls[it] = call }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CommentPostResponse> {
            override fun onResponse(response: CommentPostResponse?) {
                // The call is finished, so it leaves the map whether or not a body came back.
                uniqueId?.let { postCalls.remove(it) }
                val answer = response ?: CommentPostResponse().apply { errorMessage = errorMessage(null) }
                // The stored comment carries the post's id, so the pending row matches it.
                answer.commentPostUniqueId = uniqueId
                answer.commentsData?.commentPostUniqueId = uniqueId
                result.value = answer
            }

            override fun onFailure(call: Call<CommentPostResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                uniqueId?.let { postCalls.remove(it) }
                // A cancelled post posts nothing, so the screen gets no failed row for it.
                if (call?.isCanceled == true) return
                result.value = CommentPostResponse().apply {
                    errorMessage = errorMessage(model?.msg)
                    // The failure keeps the id so the observer can mark that pending row as
                    // failed.
                    commentPostUniqueId = uniqueId
                }
            }
        })
    }

    /** Cancels the posts still in flight among the given unique ids. */
    open fun cancelRequest(uniqueIds: List<String>) {
        // Ids with no call in flight are ignored; removing first means a later answer for that
        // call finds nothing to remove.
        uniqueIds.forEach { postCalls.remove(it)?.cancel() }
    }

    /**
     * Each file goes as a form part with its file name and a content type from its extension.
     */
    private fun filePart(name: String, path: String, defaultType: String): MultipartBody.Part {
        val file = File(path)
        // The extension is lowercased before lookup, so "scan.PNG" and "scan.png" give the same
        // type; an unknown extension gets defaultType.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: defaultType
        return MultipartBody.Part.createFormData(name, file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
    }

    /**
     * A null or empty server message becomes the generic unexpected-error string.
     */
    private fun errorMessage(message: String?): String =
        if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message
}
