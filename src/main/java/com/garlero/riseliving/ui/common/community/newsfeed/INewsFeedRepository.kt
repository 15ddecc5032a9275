/*
 * Declares the suspend calls behind the community screens' news feed, polls, marketplace and
 * comments. Each call returns a Result wrapping its response type, and every response is nullable
 * except poll detail. The news feed and the marketplace share a request and response shape: both
 * lists take NewsFeedListRequest and return CommunityPostListResponse. Create, edit and mute all
 * answer with AddEditNewsFeedResponse.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostListResponse
import com.garlero.riseliving.models.common.community.newsfeed.DeleteNewsFeedResponse
import com.garlero.riseliving.models.common.community.newsfeed.EditNewsFeedRequest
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
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest

/** The news feed, poll and marketplace calls of the community screens (NewsFeedRepositoryImpl). */
interface INewsFeedRepository {
    /**
     * Pages and filters come from the NewsFeedListRequest; getMarketPlaceList below takes the same
     * request type.
     */
    suspend fun getNewsFeedPostList(request: NewsFeedListRequest): Result<CommunityPostListResponse?>
    /**
     * Answers with the same response type as editNewsFeed and postMuteNotification.
     */
    suspend fun createNewsFeed(request: CreateNewsRequest): Result<AddEditNewsFeedResponse?>
    suspend fun deleteNewsFeed(newsFeedId: String): Result<DeleteNewsFeedResponse?>
    suspend fun editNewsFeed(request: EditNewsFeedRequest): Result<AddEditNewsFeedResponse?>
    suspend fun updateNewsFeedLikeStatus(request: UpdateLikePostRequest): Result<UpdateLikePostResponse?>
    suspend fun submitPollAnswer(request: SubmitPollAnswerRequest): Result<SubmitPollResponse?>
    suspend fun getMarketPlaceCategory(): Result<MarketPlaceCategoryResponse?>
    suspend fun getMarketPlaceList(request: NewsFeedListRequest): Result<CommunityPostListResponse?>
    /**
     * commentId is nullable, so the thread can be requested for a listing with no comment given.
     */
    suspend fun getMarketPlaceSellerThread(marketPlaceId: String, commentId: String?): Result<MarketPlaceCommentListResponse?>
    suspend fun updateMarketPlaceSoldStatus(request: MarketPlaceSoldStatusRequest): Result<MarketPlaceSoldStatusResponse?>
    suspend fun postMarketPlaceComment(request: CommentPostRequest): Result<MarketPlacePostCommentResponse?>
    /**
     * Unlike the other calls, this Result's response type is declared non-null.
     */
    suspend fun getPollDetail(pollId: String): Result<PollsDetailResponse>
    suspend fun getNewsFeedDetail(newsFeedId: String): Result<CommunityPostDetailResponse?>
    /**
     * Keyed by the news post's id, like deleteNewsFeed and getNewsFeedDetail.
     */
    suspend fun postMuteNotification(newsFeedId: String): Result<AddEditNewsFeedResponse?>
}
