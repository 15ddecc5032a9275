/*
 * Implements the news-feed and marketplace repository on top of two injected API interfaces, with
 * no mutable state of its own. Every method moves to Dispatchers.IO, builds query parameters or
 * multipart parts from a request model, passes the API call to processNetworkCall or
 * processNetworkCallWithErrorModel, casts the result to the expected response type and wraps it in
 * Result.Success. Most methods turn any Exception into a Result.Failure holding only its message,
 * or a localized fallback when the message is null. The two detail loaders catch only
 * ApiException, and the comment poster fails with an ErrorCommentData instead. Post uploads send a
 * JSON "data" part, then indexed images[i] fields that either point to an existing image by url
 * and _id or upload a local file.
 */
package com.garlero.riseliving.ui.common.community.newsfeed.repository

import android.content.Context
import android.webkit.MimeTypeMap
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostListResponse
import com.garlero.riseliving.models.common.community.newsfeed.DeleteNewsFeedResponse
import com.garlero.riseliving.models.common.community.newsfeed.EditNewsFeedRequest
import com.garlero.riseliving.models.common.marketplace.ErrorCommentData
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentListResponse
import com.garlero.riseliving.models.common.marketplace.MarketPlacePostCommentResponse
import com.garlero.riseliving.models.common.marketplace.MarketPlaceSoldStatusRequest
import com.garlero.riseliving.models.common.marketplace.MarketPlaceSoldStatusResponse
import com.garlero.riseliving.models.common.polls.SubmitPollAnswerRequest
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.models.resident.common.community.newsfeed.AddEditNewsFeedResponse
import com.garlero.riseliving.models.resident.common.community.newsfeed.NewsFeedListRequest
import com.garlero.riseliving.models.resident.common.community.newsfeed.UpdateLikePostResponse
import com.garlero.riseliving.models.resident.common.community.polls.PollsDetailResponse
import com.garlero.riseliving.models.staff.CreateNewsRequest
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.community.newsfeed.INewsFeedRepository
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.processNetworkCallWithErrorModel
import com.garlero.riseliving.utils.BaseUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import javax.inject.Inject

/**
 * Every network helper call receives the context, which also supplies the fallback error text.
 * residentAPI serves only the like and sold-status calls; serverAPI serves all the others.
 */
class NewsFeedRepositoryImpl @Inject constructor(
    private val context: Context,
    private val residentAPI: ServerResidentAPI,
    private val serverAPI: ServerAPI
) : INewsFeedRepository {
    /**
     * Loads one page of news-feed posts. The filters and sort settings in the request are passed
     * to the API call unchanged.
     */
    override suspend fun getNewsFeedPostList(
        request: NewsFeedListRequest
    ): Result<CommunityPostListResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val params: HashMap<String, Any> = HashMap()
            // The page number comes from the request, but the page size is fixed at 20 here and
            // cannot be set by callers.
            params["page"] = request.pageNumber
            params["per_page"] = 20

            // The category ids are copied into a fresh list. An empty filter sends an empty list,
            // never null, unlike the marketplace category filter further down.
            val serviceCategoryList = ArrayList<String>()
            if (request.serviceCategoryId.isNotEmpty()) {
                val serviceCategoryId = request.serviceCategoryId
                for (s in serviceCategoryId) {
                    serviceCategoryList.add(s)
                }
            }

            // If the helper returns an object of another type, the cast throws ClassCastException.
            // The catch below turns it into a Failure like any other error.
            val response = processNetworkCall(
                context,
                serverAPI.getNewsFeedPostList(
                    params,
                    serviceCategoryList,
                    request.myLiked,
                    request.myCommented,
                    request.myPost,
                    request.userTypeId,
                    request.searchTitle,
                    request.sortOrder,
                    request.sortField
                )
            ) as CommunityPostListResponse

            Result.Success(response)
        } catch (throwable: Exception) {
            // Only the message survives; the original exception type and stack are dropped. A null
            // message falls back to R.string.common_something_went_wrong.
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    /**
     * Builds a multipart body: first a "data" part holding the post JSON, then two or three fields
     * per image. Entries without a local path add url, _id and is_deleted; local files add url and
     * is_new.
     */
    override suspend fun createNewsFeed(request: CreateNewsRequest): Result<AddEditNewsFeedResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val parts = ArrayList<MultipartBody.Part>()
            val data = MultipartBody.Part.createFormData("data", BaseUtil.toJson(request.addNewsFeedData))
            parts.add(data)

            // Field names use the entry's position in imageList. The second image therefore always
            // writes images[1][...], whichever branch it takes.
            for (i in request.imageList.indices) {
                // No local path means an image already on the server. It is described by text
                // fields only, and a null url or id is sent as an empty string rather than
                // omitted.
                if (request.imageList[i].filePath.isNullOrEmpty()){
                    val url = MultipartBody.Part.createFormData("images[" + i + "][url]", request.imageList[i].url ?: "")
                    val id = MultipartBody.Part.createFormData("images[" + i + "][_id]", request.imageList[i].id ?: "")
                    val deleteStatus = MultipartBody.Part.createFormData("images[" + i + "][is_deleted]", request.imageList[i].isDeleted.toString())
                    parts.add(url)
                    parts.add(id)
                    parts.add(deleteStatus)
                }else{
                    val filePath = request.imageList[i].filePath
                    // The else branch is reached only when filePath is non-empty, so this null
                    // check always passes.
                    if (filePath != null) {
                        val file = File(filePath)

                        // The extension is the text after the last dot, e.g. "/cache/photo.png"
                        // gives "png". Without a dot, lastIndexOf returns -1 and the whole path is
                        // used, which normally maps to no MIME type.
                        val fType =
                            filePath.substring(filePath.lastIndexOf(".") + 1)
                        val mimeTypeMap = MimeTypeMap.getSingleton()
                        // Unknown or unmapped extensions are sent as image/jpeg.
                        val mimeType: String =
                            mimeTypeMap.getMimeTypeFromExtension(fType) ?: "image/jpeg"
                        val requestBody: RequestBody =
                            file.asRequestBody(mimeType.toMediaTypeOrNull())
                        // The file content goes under the same images[i][url] name that existing
                        // images use for their URL, with file.name as the filename. The file is
                        // read only when the request body is written, so a missing file fails
                        // during the call and ends up in the catch.
                        val part = MultipartBody.Part.createFormData(
                            "images[" + i + "][url]", file.name, requestBody
                        )
                        // is_new is sent only for uploaded files, never for existing server
                        // images.
                        val isNew = MultipartBody.Part.createFormData(
                            "images[" + i + "][is_new]",
                            request.imageList[i].isNew.toString())
                        parts.add(part)
                        parts.add(isNew)
                    }
                }
            }

            val response = processNetworkCall(context, serverAPI.createNewsFeed(parts)) as AddEditNewsFeedResponse

            Result.Success(response)

        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    /**
     * Deletes a post by id and returns the parsed response. Errors use the same message-only
     * mapping as the other calls.
     */
    override suspend fun deleteNewsFeed(newsFeedId: String): Result<DeleteNewsFeedResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response =
                processNetworkCall(context, serverAPI.deleteNewsFeed(newsFeedId)) as DeleteNewsFeedResponse

            Result.Success(response)

        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    /**
     * Works like createNewsFeed with three differences: drawable images are skipped entirely,
     * is_deleted is sent only when true, and the post id goes to the API separately from the
     * parts.
     */
    override suspend fun editNewsFeed(request: EditNewsFeedRequest): Result<AddEditNewsFeedResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val parts = ArrayList<MultipartBody.Part>()
            val data = MultipartBody.Part.createFormData("data", BaseUtil.toJson(request.editNewsFeedData))
            parts.add(data)

            for (i in request.images.indices) {
                // Existing server images qualify only if they are not drawable. A drawable entry
                // without a file path falls to the else branch and is dropped there.
                if (request.images[i].filePath.isNullOrEmpty() && !request.images[i].isDrawableImage){
                    val url = MultipartBody.Part.createFormData("images[" + i + "][url]", request.images[i].url ?: "")
                    val id = MultipartBody.Part.createFormData("images[" + i + "][_id]", request.images[i].id ?: "")
                    parts.add(url)
                    parts.add(id)
                    // Kept images send only url and _id. The is_deleted flag appears only for
                    // images marked for removal.
                    if (request.images[i].isDeleted) {
                        val deleteStatus = MultipartBody.Part.createFormData("images[" + i + "][is_deleted]", request.images[i].isDeleted.toString())
                        parts.add(deleteStatus)
                    }
                }else{
                    // Skipped drawable entries still use up their index. For the list [server
                    // image, drawable, new file], only images[0][...] and images[2][...] are sent,
                    // with no images[1].
                    if (!request.images[i].isDrawableImage) {
                        val filePath = request.images[i].filePath
                        if (filePath != null) {
                            val file = File(filePath)

                            val fType =
                                filePath.substring(filePath.lastIndexOf(".") + 1)
                            val mimeTypeMap = MimeTypeMap.getSingleton()
                            val mimeType: String =
                                mimeTypeMap.getMimeTypeFromExtension(fType) ?: "image/jpeg"
                            val requestBody: RequestBody =
                                file.asRequestBody(mimeType.toMediaTypeOrNull())
                            val part = MultipartBody.Part.createFormData(
                                "images[" + i + "][url]",
                                file.name,
                                requestBody
                            )
                            val isNew = MultipartBody.Part.createFormData(
                                "images[" + i + "][is_new]",
                                request.images[i].isNew.toString()
                            )
                            parts.add(part)
                            parts.add(isNew)
                        }
                    }
                }
            }

            // The post id comes from editNewsFeedData, the same object serialized into the "data"
            // part.
            val response =
                processNetworkCall(
                    context,
                    serverAPI.editNewsFeed(
                        request.editNewsFeedData.newsFeedId,
                        parts
                    )
                ) as AddEditNewsFeedResponse

            Result.Success(response)

        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    /**
     * Sends the like request unchanged through residentAPI, not serverAPI.
     */
    override suspend fun updateNewsFeedLikeStatus(request: UpdateLikePostRequest): Result<UpdateLikePostResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = processNetworkCall(context, residentAPI.updateLikePost(request)) as UpdateLikePostResponse

            Result.Success(response)

        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    override suspend fun submitPollAnswer(request: SubmitPollAnswerRequest): Result<SubmitPollResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            // pollsId travels both as the call's first argument and inside the request body.
            val response = processNetworkCall(context, serverAPI.submitPollAnswer(request.pollsId, request)) as SubmitPollResponse

            Result.Success(response)

        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    /**
     * Fetches the marketplace category list with no parameters.
     */
    override suspend fun getMarketPlaceCategory(): Result<MarketPlaceCategoryResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response =
                processNetworkCall(context, serverAPI.getMarketPlaceCategory()) as MarketPlaceCategoryResponse
            Result.Success(response)
        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    /**
     * Uses the same fixed 20-per-page paging as getNewsFeedPostList. The request also supplies
     * propertyId and two separate filters: integer categories and string marketplace category ids.
     */
    override suspend fun getMarketPlaceList(request: NewsFeedListRequest): Result<CommunityPostListResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val params: HashMap<String, Any> = HashMap()
            params["page"] = request.pageNumber
            params["per_page"] = 20

            // Integer categories always go out as a list, empty when no category is set.
            val serviceCategoryList = ArrayList<Int>()
            if (request.category.isNotEmpty()) {
                val serviceCategoryId = request.category
                for (s in serviceCategoryId) {
                    serviceCategoryList.add(s)
                }
            }

            // This list stays null unless ids are present. A null or empty marketPlaceCategoryId
            // therefore passes null to the API call rather than an empty list.
            var marketPlaceCategoryList: ArrayList<String>? = null

            val marketPlaceCategoryId = request.marketPlaceCategoryId
            if (!marketPlaceCategoryId.isNullOrEmpty()){
                marketPlaceCategoryList = ArrayList()
                for (s in marketPlaceCategoryId) {
                    marketPlaceCategoryList.add(s)
                }
            }

            val response = processNetworkCall(
                context,
                serverAPI.getMarketPlaceList(
                    params,
                    request.propertyId,
                    serviceCategoryList,
                    marketPlaceCategoryList,
                    request.myPost,
                    request.searchTitle,
                    request.sortOrder,
                    request.sortField
                )
            ) as CommunityPostListResponse

            Result.Success(response)
        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    /**
     * Loads the comment thread for a marketplace post. commentId may be null and is passed through
     * as is.
     */
    override suspend fun getMarketPlaceSellerThread(
        marketPlaceId: String,
        commentId: String?
    ): Result<MarketPlaceCommentListResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response =
                processNetworkCall(context, serverAPI.getMarketPlaceCommentsList(marketPlaceId, commentId)) as MarketPlaceCommentListResponse

            Result.Success(response)
        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    override suspend fun updateMarketPlaceSoldStatus(
        request: MarketPlaceSoldStatusRequest
    ): Result<MarketPlaceSoldStatusResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            // newsId is the first argument of the resident API call, and the whole request is
            // passed as well.
            val response = processNetworkCall(context, residentAPI.updateMarketplaceSoldStatus(request.newsId, request)) as MarketPlaceSoldStatusResponse

            Result.Success(response)

        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }

    /**
     * Uploads a comment with a JSON "data" part and any number of image files. Every image goes
     * under the repeated name "images" rather than indexed fields. A null image list sends only
     * the data part.
     */
    override suspend fun postMarketPlaceComment(request: CommentPostRequest): Result<MarketPlacePostCommentResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val parts = ArrayList<MultipartBody.Part>()
            val data = MultipartBody.Part.createFormData("data", BaseUtil.toJson(request.commentPostData))
            parts.add(data)
            val commentImagesList = request.commentImagesList
            if (commentImagesList != null) {
                for (i in commentImagesList.indices) {
                    val file =
                        File(commentImagesList[i]) // Get file from path
                    // Getting mime type
                    val fType =
                        commentImagesList[i].substring(commentImagesList[i].lastIndexOf(".") + 1)
                    val mimeTypeMap = MimeTypeMap.getSingleton()
                    val mimeType: String =
                        mimeTypeMap.getMimeTypeFromExtension(fType) ?: "image/jpeg"
                    // Create request body
                    val requestBody: RequestBody =
                        file.asRequestBody(mimeType.toMediaTypeOrNull())
                    // Create multipart part by combining file and request body
                    val part = MultipartBody.Part.createFormData(
                        "images",
                        file.name, requestBody
                    )
                    parts.add(part)
                }
            }

            // The comment is posted against request.contentId.
            val response =
                processNetworkCall(context, serverAPI.addMarketPlaceComment(request.contentId, parts)) as MarketPlacePostCommentResponse
            // Tag the newest comment with the id of the post that created it
            if (response.commentData?.groupCommentList != null
                && response.commentData?.groupCommentList?.isNotEmpty()!!){
                // The last element is the one at size minus one; for a list of 3, the element at
                // index 2 gets the request's commentPostUniqueId. A null or empty list skips this
                // step.
                response.commentData?.groupCommentList!![response.commentData?.groupCommentList?.size!!.minus(1)].commentPostUniqueId = request.commentPostUniqueId
            }
            Result.Success(response)
        } catch (throwable: Exception) {
            // Unlike the other methods, failure carries an ErrorCommentData rather than an
            // Exception. Along with the message, it holds the request's commentPostUniqueId, so
            // the failure points back to the comment attempt that caused it.
            val errorCommentData = ErrorCommentData()
            errorCommentData.errorMessage = throwable.message
                ?: context.resources.getString(R.string.common_something_went_wrong)
            errorCommentData.commentPostUniqueId = request.commentPostUniqueId
            Result.Failure(
                errorCommentData
            )
        }
    }

    /**
     * Uses processNetworkCallWithErrorModel and catches only ApiException, which is returned
     * unchanged in the Failure. Any other exception, including a failed cast, propagates to the
     * caller instead of becoming a Result.
     */
    override suspend fun getPollDetail(pollId: String): Result<PollsDetailResponse> = withContext(Dispatchers.IO) {
        return@withContext try {

            val response = processNetworkCallWithErrorModel(context, serverAPI.getPollDetails(pollId)) as PollsDetailResponse

            Result.Success(response)
        } catch (e: ApiException) {
            Result.Failure(e)
        }
    }

    /**
     * Has the same error contract as getPollDetail: only ApiException becomes a Failure, and all
     * other exceptions are rethrown to the caller.
     */
    override suspend fun getNewsFeedDetail(newsFeedId: String): Result<CommunityPostDetailResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response =
                processNetworkCallWithErrorModel(context, serverAPI.getNewsFeedDetails(newsFeedId)) as CommunityPostDetailResponse

            Result.Success(response)
        } catch (e: ApiException) {
            Result.Failure(e)
        }
    }

    /** Mutes (or unmutes) the user's notifications of a post; the answer holds the post as it stands. */
    override suspend fun postMuteNotification(newsFeedId: String): Result<AddEditNewsFeedResponse?> = withContext(Dispatchers.IO) {
        return@withContext try {
            // Only the post id is sent; the result is cast to the same response type used for
            // creating and editing posts.
            val response =
                processNetworkCall(context, serverAPI.muteNewsFeedNotification(newsFeedId)) as AddEditNewsFeedResponse
            Result.Success(response)
        } catch (throwable: Exception) {
            Result.Failure(
                throwable.message?.let { Exception(it) }
                    ?: Exception(context.resources.getString(R.string.common_something_went_wrong))
            )
        }
    }
}
