/*
 * Shows one marketplace comment thread in a scrolling list and sends new or retried comments.
 * Arguments read in onCreateView feed both the thread fetch in getListData and each request built
 * in postComment. Thread pages arrive through NewsFeedViewModel and are merged into
 * messageChatList, the same list the adapter draws. Comments composed elsewhere arrive through the
 * activity-scoped CommentSharedViewModel and are inserted before being sent. A loader row with
 * view type 0 may sit at the list's end, and new comments and fetched pages are both inserted
 * before it when it is there.
 */
package com.garlero.riseliving.ui.common.comments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentData
import com.garlero.riseliving.models.common.marketplace.MarketPlaceMessageData
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.view.adapter.SellerCommentAdapter
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import timber.log.Timber

class SellerCommentFragment : BaseFragmentWithScrollRecyclerView() {

    private var contentId: String? = null
    private var serviceId: String? = null
    private var commentId: String? = null
    /**
     * One loader entry reused for every load; its view type is set to 0 only in onViewCreated, so
     * isLoadMoreInProgress recognises it only after that has run.
     */
    private val loadingItem: MarketPlaceMessageData = MarketPlaceMessageData()
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    private val commentSharedViewModel: CommentSharedViewModel by activityViewModels()
    private var isProfileImageRequired = true
    private var isTimeRequired = true

    /**
     * initAdapter hands this exact list to the adapter, so later changes must mutate it in place
     * rather than reassign the field.
     */
    var messageChatList: ArrayList<MarketPlaceMessageData> = ArrayList()

    override fun initAdapter() {
        messageChatList = ArrayList()
        context?.let {
            recyclerViewAdapter = SellerCommentAdapter(
                it, messageChatList, childFragmentManager, isProfileImageRequired, isTimeRequired,
                object : CommentClickListener {
                    // Out-of-range positions are ignored; a removal redraws the whole list but
                    // does not post a new comment count.
                    override fun onDeleteClick(position: Int) {
                        if (position >= 0 && position < messageChatList.size) {
                            messageChatList.removeAt(position)
                            recyclerViewAdapter?.notifyDataSetChanged()
                        }
                    }

                    // Nothing happens while offline; otherwise the same message object is sent
                    // again, so any commentPostUniqueId it holds goes out unchanged, and it is
                    // flagged PENDING.
                    override fun onRetryClick(position: Int) {
                        if (position >= 0 && position < messageChatList.size) {
                            if (checkConnection(context)) {
                                val message = messageChatList[position]
                                postComment(message)
                                messageChatList[position].commentStatus = "PENDING"

                                // The row redraw and the shared update signal run on a later pass
                                // of the view's message queue.
                                recyclerView?.post {
                                    recyclerViewAdapter?.notifyItemChanged(position)
                                    commentSharedViewModel.mutableIsCommentListUpdate.postValue(true)
                                }
                            }
                        }
                    }


                })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view type 0 marks the load-more loader item
        loadingItem.viewType = 0
        // Text from the shared composer arrives here and is added with no attachments.
        commentSharedViewModel.mutableCommentPostLiveData.observe(viewLifecycleOwner) { commentMessage ->
            addNewCommentInThread(
                commentMessage,
                null,
            )
        }
        commentSharedViewModel.mutableCommentPostMediaLiveData.observe(viewLifecycleOwner) { commentData ->
            // The media event carries the picked files' paths only.
            addNewCommentInThread(
                "",
                commentData
            )
        }

        newsFeedViewModel.marketPlaceSellerThreadListEvent.observe(viewLifecycleOwner) { result ->
            // The thread asked for is the answer's one entry; a failure shows as no data.
            updateCommentsList((result as? Result.Success)?.data?.dataList?.firstOrNull())
        }
        newsFeedViewModel.marketPlacePlacePostCommentEvent.observe(viewLifecycleOwner) { updatePostedComment(it) }
    }

    /**
     * Shows the local message before any network reply, scrolls to the end after the next layout
     * pass, then sends it; with a loader at the end, the scroll lands on the loader, one row below
     * the new comment.
     */
    fun addNewCommentInThread(commentMessage: String? = null, filesPathsList: ArrayList<String>? = null) {
        Timber.d("postComment, commentMessage: $commentMessage")
        val message = MarketPlaceMessageData()
        message.setNewComment(dataManager, commentMessage, filesPathsList)
        addCommentIntoLastPosition(message)
        recyclerViewAdapter?.notifyDataSetChanged()
        recyclerView?.post { recyclerView?.scrollToPosition(messageChatList.size - 1) }
        postComment(message)
    }

    fun addCommentIntoLastPosition(message: MarketPlaceMessageData) {
        // Example: with [A, B, loader] the size is 3 and the comment goes to index 2, just before
        // the loader; with [A, B] it also goes to index 2, the end. Both other branches give the
        // list size, 0 included.
        val position: Int = if (isLoadMoreInProgress()) {
            messageChatList.size - 1
        } else {
            if (messageChatList.isEmpty()) 0 else messageChatList.size
        }
        messageChatList.add(position, message)
        // postValue delivers the count on the main thread later, so observers may see it after
        // this method returns.
        commentSharedViewModel.mutableCommentCount.postValue(messageChatList.size)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            // Keys must match those written by newInstance; missing booleans read as false, so the
            // fields' true defaults survive only when there are no arguments at all.
            contentId = it.getString("CONTENT_ID")
            serviceId = it.getString("service_id")
            // commentId stays null when newInstance got none, because that key is then never
            // written.
            if (arguments?.containsKey("commentId") == true)
                commentId = arguments?.getString("commentId")
            isProfileImageRequired = it.getBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED")
            isTimeRequired = it.getBoolean("IS_COMMENT_TIME_REQUIRED")
        }
        return inflater.inflate(R.layout.fragment_comments, container, false)
    }

    /**
     * A null thread still hides progress, redraws and passes null paging values, so a failed fetch
     * also ends the loading state.
     */
    private fun updateCommentsList(commentData: MarketPlaceCommentData?) {
        if (commentData != null) {
            val commentList = commentData.commentGroup?.commentsList
            if (commentList.isNullOrEmpty()) {
                // An empty or missing page adds no comments; the thread is shown as it is.
            } else {
                val list = ArrayList<MarketPlaceMessageData>()
                // The page is reversed, so its last entry comes first among the inserted rows.
                for (comment in commentList.reversed()) {
                    val messageItem = createMessageItem(comment)
                    list.add(messageItem)
                }

                // Example: [X, loader] plus page [P, Q] gives [X, Q, P, loader]; without a loader
                // the reversed page is put in front of every existing row.
                if (isLoadMoreInProgress()) {
                    messageChatList.addAll(messageChatList.size - 1, list)
                } else {
                    messageChatList.addAll(0, list)
                }

                commentSharedViewModel.mutableCommentCount.postValue(messageChatList.size)
            }
        }

        hideLoadingProgress()
        recyclerView?.invalidate()
        recyclerView?.adapter?.notifyDataSetChanged()

        // Only the first load scrolls to the end; later pages leave the scroll position where it
        // was.
        if (isFirstTimeLoad) {
            recyclerView?.post { recyclerView?.scrollToPosition(messageChatList.size - 1) }
        }
        isFirstTimeLoad = false
        // Page number and total pages go to the base class's paging state; both are null when the
        // thread or its paging data is missing.
        updatePositionAndIsLoadingFlag(commentData?.commentGroup?.commentGroupPaging?.pageNo, commentData?.commentGroup?.commentGroupPaging?.totalPages)
    }

    /**
     * Each field is copied only when present, so absent ones keep the defaults of a fresh
     * MarketPlaceMessageData.
     */
    private fun createMessageItem(comment: MarketPlaceCommentData.MarketPlaceGroupComment?): MarketPlaceMessageData {
        Timber.d("createMessageItem message ------ ${comment?.comment}")
        val message = MarketPlaceMessageData()

        comment?.comment?.let {
            message.commentMessage = it
        }
        // If removing the character sequence throws, the exception is only printed and the text
        // keeps the value set above.
        try {
            // remove weired char from comment
            message.commentMessage = message.commentMessage?.replace("\ud83d\udcf7", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        message.username = comment?.user?.userDisplayName
        message.symbolsName = comment?.user?.getSymbolName()
        comment?.user?.profileImg?.let {
            message.profileImage = it
        }
        // The date is formatted only while the fragment has a context; otherwise created stays
        // unset.
        context?.let { context ->
            comment?.created?.let { created ->
                message.created = TimeUtil.getSleekDateFromLists(context, created)
            }
        }
        comment?.id?.let {
            message.commentId = it
        }
        comment?.commentPostUniqueId?.let {
            message.commentPostUniqueId = it
        }
        // The view type is chosen only when the author id exists; without it the row keeps the
        // default type.
        comment?.user?.id?.let {
            message.userId = it
            // 2 for the current user's own messages, 1 for others
            message.viewType = if (dataManager.userIdEqualsCurrentUser(it)) {
                2
            } else {
                1
            }
        }

        // Entries without a URL are dropped; a present but empty image list still yields an empty,
        // non-null list.
        comment?.imageList?.let { imagesList ->
            message.commentImagesList = ArrayList()
            imagesList.mapNotNull { it.url }.forEach { message.commentImagesList?.add(it) }
        }
        return message
    }

    private fun updatePostedComment(commentData: MarketPlaceCommentData?) {
    }

    /**
     * The request combines the fragment's arguments with the message's text, unique id and local
     * image paths; the reply comes back through marketPlacePlacePostCommentEvent.
     */
    fun postComment(message: MarketPlaceMessageData) {
        val commentRequest = CommentPostRequest()
        commentRequest.contentId = contentId
        commentRequest.serviceId = serviceId
        commentRequest.commentPostData.commendId = commentId
        commentRequest.commentPostData.comment = message.commentMessage
        message.commentPostUniqueId?.let { commentRequest.commentPostUniqueId = it }
        val imagesList: ArrayList<String> = ArrayList()
        message.getImagesFilePathsList()?.forEach { imagesList.add(it) }
        // The image field is set only when there are paths, so a text-only post leaves it at the
        // request's default.
        if (!isNullOrEmpty(imagesList)) {
            commentRequest.commentImagesList = imagesList
        }
        newsFeedViewModel.postMarketPlaceComment(commentRequest)
    }

    /**
     * The page number is only logged; every call asks for the whole thread by contentId and
     * commentId, and nothing is requested without a contentId.
     */
    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        contentId?.let {
            newsFeedViewModel.getMarketPlaceComment(contentId = it, commentId = commentId)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun getDataListSize(): Int {
        return messageChatList.size
    }

    /**
     * The guard keeps a second loader from being appended while one already ends the list.
     */
    override fun addLoaderInList() {
        if (!isLoadMoreInProgress()) {
            messageChatList.add(loadingItem)
        }
    }

    /**
     * True only when the last row has view type 0, which in this list is the shared loader item.
     */
    override fun isLoadMoreInProgress(): Boolean {
        return messageChatList.isNotEmpty() && messageChatList[messageChatList.size - 1].viewType == 0
    }

    companion object {
        /**
         * Writes the keys onCreateView reads; the commentId key is left out entirely when it is
         * null.
         */
        fun newInstance(
            contentId: String,
            serviceId: String,
            commentId: String?,
            isProfileImageRequired: Boolean = true,
            isTimeRequired: Boolean = true
        ): SellerCommentFragment {
            val commentsFragment = SellerCommentFragment()
            val args = Bundle()
            args.putString("CONTENT_ID", contentId)
            args.putString("service_id", serviceId)
            commentId?.let { args.putString("commentId", it) }
            args.putBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED", isProfileImageRequired)
            args.putBoolean("IS_COMMENT_TIME_REQUIRED", isTimeRequired)
            commentsFragment.arguments = args
            return commentsFragment
        }
    }
}
