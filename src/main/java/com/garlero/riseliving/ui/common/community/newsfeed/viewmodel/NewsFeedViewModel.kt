/*
 * Runs the community repository's suspend calls inside viewModelScope and publishes each answer on
 * its own LiveData, which the screens observe. Each event is a private MutableLiveData written
 * only by this class, exposed read-only so observers cannot post to it. The @JvmOverloads
 * constructor gives a no-argument form whose repository is built from the App singletons, while a
 * caller can pass any other INewsFeedRepository. Coroutines still running are cancelled with
 * viewModelScope when the ViewModel is cleared. One method makes no call and only rewrites a post
 * with its pending edit.
 */
package com.garlero.riseliving.ui.common.community.newsfeed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostListResponse
import com.garlero.riseliving.models.common.community.newsfeed.DeleteNewsFeedResponse
import com.garlero.riseliving.models.common.community.newsfeed.EditNewsFeedRequest
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentData
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentListResponse
import com.garlero.riseliving.models.common.marketplace.MarketPlaceSoldStatusRequest
import com.garlero.riseliving.models.common.marketplace.MarketPlaceSoldStatusResponse
import com.garlero.riseliving.models.common.polls.SubmitPollAnswerRequest
import com.garlero.riseliving.models.resident.common.community.polls.PollsDetailResponse
import com.garlero.riseliving.models.resident.common.community.newsfeed.AddEditNewsFeedResponse
import com.garlero.riseliving.models.resident.common.community.newsfeed.NewsFeedListRequest
import com.garlero.riseliving.models.staff.CreateNewsRequest
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.community.newsfeed.INewsFeedRepository
import com.garlero.riseliving.ui.common.community.newsfeed.repository.NewsFeedRepositoryImpl
import kotlinx.coroutines.launch

/**
 * The community screens' calls (news feed and marketplace): each call posts Loading, then the
 * repository's Success or Failure, to its event.
 */
class NewsFeedViewModel @JvmOverloads constructor(
    private val repo: INewsFeedRepository = NewsFeedRepositoryImpl(App.instance, App.serverResidentAPI, App.appComponent.serverAPI),
) : ViewModel() {

    /**
     * LiveData keeps its last value, so an observer that attaches later, for example after a
     * configuration change, receives the last Result of this load again.
     */
    private val mutableNewsFeedListEvent = MutableLiveData<Result<CommunityPostListResponse?>>()
    val newsFeedListEvent: LiveData<Result<CommunityPostListResponse?>> = mutableNewsFeedListEvent

    private val mutableMarketPlaceCategoryListPostEvent = MutableLiveData<Result<MarketPlaceCategoryResponse?>>()
    val marketPlaceCategoryListPostEvent: LiveData<Result<MarketPlaceCategoryResponse?>> = mutableMarketPlaceCategoryListPostEvent

    private val mutableNewsFeedDetailEvent = MutableLiveData<Result<CommunityPostDetailResponse?>>()
    val newsFeedDetailEvent: LiveData<Result<CommunityPostDetailResponse?>> = mutableNewsFeedDetailEvent

    private val mutableDeleteNewsFeedEvent = MutableLiveData<Result<DeleteNewsFeedResponse?>>()
    val deleteNewsFeedEvent: LiveData<Result<DeleteNewsFeedResponse?>> = mutableDeleteNewsFeedEvent

    private val mutableMarketPlaceSoldEvent = MutableLiveData<Result<MarketPlaceSoldStatusResponse?>>()
    val marketPlaceSoldEvent: LiveData<Result<MarketPlaceSoldStatusResponse?>> = mutableMarketPlaceSoldEvent

    private val mutableMarketPlaceSellerThreadListEvent = MutableLiveData<Result<MarketPlaceCommentListResponse?>>()
    val marketPlaceSellerThreadListEvent: LiveData<Result<MarketPlaceCommentListResponse?>> = mutableMarketPlaceSellerThreadListEvent

    /**
     * This event carries the comment data itself rather than a Result, so it has no Loading state
     * and null stands for any answer that was not a Success with comment data.
     */
    private val mutableMarketPlacePlacePostCommentEvent = MutableLiveData<MarketPlaceCommentData?>()
    val marketPlacePlacePostCommentEvent: LiveData<MarketPlaceCommentData?> = mutableMarketPlacePlacePostCommentEvent

    private val mutableMuteNotificationEvent = MutableLiveData<Result<AddEditNewsFeedResponse?>>()
    val muteNotificationEvent: LiveData<Result<AddEditNewsFeedResponse?>> = mutableMuteNotificationEvent

    private val mutableAddNewsFeedEvent = MutableLiveData<Result<AddEditNewsFeedResponse?>>()
    val addNewsFeedEvent: LiveData<Result<AddEditNewsFeedResponse?>> = mutableAddNewsFeedEvent

    private val mutableEditNewsFeedEvent = MutableLiveData<Result<AddEditNewsFeedResponse?>>()
    val editNewsFeedEvent: LiveData<Result<AddEditNewsFeedResponse?>> = mutableEditNewsFeedEvent

    private val mutablePollDetailEvent = MutableLiveData<Result<PollsDetailResponse>>()
    val pollDetailEvent: LiveData<Result<PollsDetailResponse>> = mutablePollDetailEvent

    private val mutableSubmitPollEvent = MutableLiveData<Result<SubmitPollResponse?>>()
    val submitPollEvent: LiveData<Result<SubmitPollResponse?>> = mutableSubmitPollEvent

    /**
     * One page of posts. A request for feed categories (the marketplace list asks for category 3)
     * goes to the marketplace list, any other to the news feed.
     */
    fun getNewsFeedList(request: NewsFeedListRequest) {
        // Loading is set synchronously on the caller's thread before the coroutine starts, so
        // observers always see it before the result; setting value requires the main thread, and
        // viewModelScope resumes on the main dispatcher, so the assignment inside launch is on the
        // main thread too.
        mutableNewsFeedListEvent.value = Result.Loading
        viewModelScope.launch {
            // Example: a request with category "3" is not empty and goes to getMarketPlaceList; an
            // empty category goes to getNewsFeedPostList.
            mutableNewsFeedListEvent.value = if (request.category.isNotEmpty()) {
                repo.getMarketPlaceList(request)
            } else {
                repo.getNewsFeedPostList(request)
            }
        }
    }

    fun getMarketPlaceCategory() {
        mutableMarketPlaceCategoryListPostEvent.value = Result.Loading
        viewModelScope.launch { mutableMarketPlaceCategoryListPostEvent.value = repo.getMarketPlaceCategory() }
    }

    fun getNewsFeedDetail(newsFeedId: String) {
        mutableNewsFeedDetailEvent.value = Result.Loading
        viewModelScope.launch { mutableNewsFeedDetailEvent.value = repo.getNewsFeedDetail(newsFeedId) }
    }

    fun deleteNewsFeed(newsFeedId: String) {
        mutableDeleteNewsFeedEvent.value = Result.Loading
        viewModelScope.launch { mutableDeleteNewsFeedEvent.value = repo.deleteNewsFeed(newsFeedId) }
    }

    fun updateMarketPlaceSoldStatus(request: MarketPlaceSoldStatusRequest) {
        mutableMarketPlaceSoldEvent.value = Result.Loading
        viewModelScope.launch { mutableMarketPlaceSoldEvent.value = repo.updateMarketPlaceSoldStatus(request) }
    }

    /** The threads of a listing (contentId), or with commentId the messages of one thread. */
    @JvmOverloads
    fun getMarketPlaceComment(contentId: String, commentId: String? = null) {
        // No Loading is posted here, so an observer only ever receives the repository's final
        // result for the threads.
        viewModelScope.launch {
            mutableMarketPlaceSellerThreadListEvent.value = repo.getMarketPlaceSellerThread(contentId, commentId)
        }
    }

    /** Sends a message in a listing's thread; the event gets the thread as the server answers (null on failure). */
    fun postMarketPlaceComment(request: CommentPostRequest) {
        viewModelScope.launch {
            // Only the comment data of a Success reaches the event; a Failure, or a Success with
            // null data, becomes null through the safe cast.
            val result = repo.postMarketPlaceComment(request)
            mutableMarketPlacePlacePostCommentEvent.value = (result as? Result.Success)?.data?.commentData
        }
    }

    /** Mutes (or unmutes) the user's notifications of a post. */
    fun postMuteNotification(newsFeedId: String) {
        // This call posts no Loading either; the event only changes when the repository answers.
        viewModelScope.launch { mutableMuteNotificationEvent.value = repo.postMuteNotification(newsFeedId) }
    }

    fun createNewsFeed(request: CreateNewsRequest) {
        mutableAddNewsFeedEvent.value = Result.Loading
        viewModelScope.launch { mutableAddNewsFeedEvent.value = repo.createNewsFeed(request) }
    }

    fun editNewsFeed(request: EditNewsFeedRequest) {
        mutableEditNewsFeedEvent.value = Result.Loading
        viewModelScope.launch { mutableEditNewsFeedEvent.value = repo.editNewsFeed(request) }
    }

    /** One poll, with its results once the user voted. */
    fun getPollDetail(pollId: String) {
        mutablePollDetailEvent.value = Result.Loading
        viewModelScope.launch { mutablePollDetailEvent.value = repo.getPollDetail(pollId) }
    }

    /** The user's vote in a poll: the ids of the chosen options. */
    fun submitPoll(pollId: String, optionIds: List<String>) {
        // optionIds is passed on as given, so an empty list is sent to the repository unchanged.
        val request = SubmitPollAnswerRequest()
        request.pollsId = pollId
        request.answers = optionIds
        mutableSubmitPollEvent.value = Result.Loading
        viewModelScope.launch { mutableSubmitPollEvent.value = repo.submitPollAnswer(request) }
    }

    /**
     * The owner sees an edit still waiting for the property manager's approval: its title, text
     * and images take the place of the approved ones.
     */
    fun updateMarketplaceInfoBasedOnApprovalData(item: NewsFeedItem): NewsFeedItem {
        // Reading approvalData into a local value lets Kotlin smart-cast it to non-null inside the
        // if, which it cannot do for a property of another class.
        val approvalData = item.approvalData
        // All three conditions must hold: approval data present, a pending edit (a null flag
        // counts as false through == true) and the signed-in user as owner; for anyone else the
        // approved fields stay.
        if (approvalData != null && item.isEditApprovalPending == true &&
            App.dataManager.userId == item.postOwnerId
        ) {
            // A null title or content keeps the approved value, but images is replaced with
            // imageList whatever it holds, including null or an empty list.
            approvalData.title?.let { item.title = it }
            approvalData.content?.let { item.content = it }
            item.images = approvalData.imageList
        }
        // The same instance comes back, changed in place, so any list holding this item already
        // shows the pending edit.
        return item
    }
}
