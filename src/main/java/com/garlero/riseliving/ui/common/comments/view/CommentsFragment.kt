/*
 * Shows the paged comment thread for one content id and service id, and adds comments from the
 * host screen before the server confirms them. Text, image paths and document paths arrive through
 * the activity-scoped CommentSharedViewModel. addNewCommentInThread puts a row into commentList
 * ahead of any loader row; postComment then sends it, and onCommentReceived either swaps in the
 * stored copy or marks the row FAILED. The base class drives paging through getListData,
 * addLoaderInList and isLoadMoreInProgress, and onCommentListReceived merges each page.
 * commentList backs the adapter and is also edited by CommentPostResponseObserver and
 * CommentRefreshTask.
 */
package com.garlero.riseliving.ui.common.comments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import com.garlero.riseliving.ui.common.comments.view.adapter.CommentsListAdapter
import com.garlero.riseliving.ui.common.comments.viewModel.CommentListViewModel
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

/**
 * Use the [CommentsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CommentsFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Scoped to this fragment. It runs the list fetches and the posts, and onDetach asks it to
     * cancel outstanding posts.
     */
    private var commentListViewModel: CommentListViewModel? = null
    private var serviceId: String? = null
    private var contentId: String? = null
    /**
     * Unique ids of every post sent from here, retries included; they are handed to cancelRequest
     * in onDetach.
     */
    private val commentPostTagList = ArrayList<String>()

    /**
     * The single loader row reused for every page fetch. addLoaderInList drops any earlier loader
     * rows before appending it, so after that call the list ends with exactly one.
     */
    private val loadingItem : CommentData = CommentData()
    /**
     * Rows shown by the adapter, including the loader row while a page loads. initAdapter replaces
     * this list; elsewhere it is edited in place and the adapter is notified.
     */
    var commentList: ArrayList<CommentData> = ArrayList()

    /**
     * Held in fields so that getListData and postComment pass the same instance on every call.
     * LiveData ignores a repeated observe of the same observer with the same owner, so repeated
     * calls do not stack callbacks.
     */
    private val commentListObserver = Observer<CommentListResponse> { onCommentListReceived(it) }
    private val commentPostObserver = Observer<CommentPostResponse> { onCommentReceived(it) }

    var commentSharedViewModel : CommentSharedViewModel? = null

    private var isProfileImageRequired: Boolean = true
    private var isTimeRequired: Boolean = true
    private var isThemeRequired: Boolean = false
    private var isDocumentRequired: Boolean = false
    private var isEnableComment: Boolean = true
    private var isFromHomeFeed: Boolean = false
    private var isBackWardsCompatible: Boolean = false
    private var showCommentCountOnParent: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The list view model belongs to this fragment, while the shared one belongs to the
        // activity, so the host screen and this list use the same shared LiveData.
        commentListViewModel = ViewModelProvider(this)[CommentListViewModel::class.java]
        activity?.let {
            commentSharedViewModel =
                ViewModelProvider(it)[CommentSharedViewModel::class.java]
        }
        // Keys must match those written in newInstance. A missing boolean key reads as false, except
        // the profile image and time keys (not written by newInstance), which read as true.
        arguments?.let {
            contentId = it.getString("CONTENT_ID")
            serviceId = it.getString("service_id")
            isProfileImageRequired = it.getBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED", true)
            isTimeRequired = it.getBoolean("IS_COMMENT_TIME_REQUIRED", true)
            isThemeRequired = it.getBoolean("IS_THEME_REQUIRED")
            isEnableComment = it.getBoolean("IS_ENABLE_COMMENT")
            isFromHomeFeed = it.getBoolean("IS_FROM_HOME_FEED")
            isBackWardsCompatible = it.getBoolean("IS_BACKWARDS_COMPATIBLE")
            showCommentCountOnParent = it.getBoolean("SHOW_COMMENT_COUNT_ON_PARENT")
        }
        // Documents are sent when the host screen's comment block picks documents.
        isDocumentRequired = (parentFragment as? BaseFragmentWithComment)?.isDocumentRequired == true
        return inflater.inflate(R.layout.fragment_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the reusable item as the loader row that isLoadMoreInProgress and
        // onCommentListReceived look for at the end of the list.
        loadingItem.showLoading = true
        // Posts come from the host's comment block, which the host shows or hides.
        observeOnCommentPost()
        observeOnCommentPostWithImages()
        observeOnCommentPostWithDocument()

        // Hidden under a host that shows its own summary, until the host asks for the comments; a
        // request to add one also opens the host's comment box when this list posts through it.
        if (arguments?.getBoolean("HIDE_VIEW_WITH_PARENT_VISIBLE") == true) {
            view.visibility = View.GONE
            commentSharedViewModel?.mutableShowComments?.observe(viewLifecycleOwner) { if (it) view.visibility = View.VISIBLE }
            commentSharedViewModel?.mutableShowNewComment?.observe(viewLifecycleOwner) {
                if (it) view.visibility = View.VISIBLE
                // A missing IS_POST_COMMENT_VIEW reads as true, so only an explicit false keeps
                // the host's comment box closed.
                if (it && arguments?.getBoolean("IS_POST_COMMENT_VIEW", true) == true) {
                    (parentFragment as? BaseFragmentWithComment)?.openKeyBoardAndScroll()
                }
            }
        }

        // A reload request resets paging and fetches page 1 again.
        commentSharedViewModel?.mutableReloadCommentList?.observe(viewLifecycleOwner) {
            numberOfPages = 1
            isLastPage = false
            getListData(numberOfPages)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Passes every post tag collected in postComment to cancelRequest once the fragment leaves
        // its activity.
        commentListViewModel?.cancelRequest(commentPostTagList)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun initAdapter() {
        // A fresh list is created each time the adapter is built, and the adapter and the methods
        // below share it.
        commentList = ArrayList()
        recyclerViewAdapter = CommentsListAdapter(context, commentList, childFragmentManager, isProfileImageRequired, isTimeRequired,
            isThemeRequired, object : CommentClickListener {
                // Removal is local only. Out-of-range positions are ignored, and the new count is
                // posted to the shared view model.
                override fun onDeleteClick(position: Int) {
                    if (position >= 0 && position < commentList.size){
                        commentList.removeAt(position)
                        recyclerViewAdapter?.notifyDataSetChanged()
                        commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)
                    }
                }

                override fun onRetryClick(position: Int) {
                    // A retry needs a valid position and a connection. The same item is sent again
                    // with its unique id, so the answer can find this row; until then the row
                    // shows as PENDING.
                    if (position >= 0 && position < commentList.size && checkConnection(context)){
                        val item = commentList[position]
                        postComment(item)
                        item.commentStatus = "PENDING"
                        recyclerView?.post(CommentRefreshTask(this@CommentsFragment, position))
                    }
                }
            })
    }

    override fun getDataListSize(): Int {
        return commentList.size
    }

    override fun isLoadMoreInProgress(): Boolean {
        // True only when the last row is the loader; an empty list gives false.
        return !commentList.isEmpty() && commentList[commentList.size - 1].showLoading
    }

    override fun addLoaderInList() {
        commentList.removeAll { it.showLoading }
        commentList.add(loadingItem)
    }

    /**
     * Each call builds a new request for the given page and starts it with init, then attaches the
     * list observer. The answer arrives in onCommentListReceived.
     */
    override fun getListData(currentPageNumber: Int) {
        Timber.d("getListData, page: $currentPageNumber")
        commentListViewModel?.let {
            val commentsListRequest = CommentsListRequest()
            commentsListRequest.pageNumber = currentPageNumber
            commentsListRequest.contentId = contentId
            commentsListRequest.serviceId = serviceId
            it.init(commentsListRequest)
        }
        commentListViewModel?.commentList?.observe(viewLifecycleOwner, commentListObserver)
    }

    fun postComment(commentsData: CommentData) {
        val contactCommentPostRequest = CommentPostRequest()
        contactCommentPostRequest.contentId = contentId
        contactCommentPostRequest.serviceId = serviceId
        contactCommentPostRequest.commentPostData
            .message = commentsData.commentMessage
        // With a unique id present, the request carries it and the id is recorded for
        // cancellation. The failure path of onCommentReceived later looks up the row by the
        // answer's commentPostUniqueId.
        commentsData.commentPostUniqueId?.let {
            contactCommentPostRequest.commentPostUniqueId = it
            commentPostTagList.add(it)
        }
        // Paths are copied into new lists. An empty or absent list leaves the request's image or
        // document field unset.
        val commentImageList = ArrayList<String>()
        commentsData.commentImagesFilePathsList?.let {
            it.forEach { item ->
                commentImageList.add(item)
            }
        }
        if (!isNullOrEmpty(commentImageList)) {
            contactCommentPostRequest.commentImagesList = commentImageList
        }
        // Documents are sent only when the host's comment block asks for them; otherwise any
        // document paths on the item are left out of the request.
        if(isDocumentRequired){
            val commentDocumentList = ArrayList<String>()
            commentsData.commentDocumentFilePathsList?.let {
                it.forEach { item ->
                    commentDocumentList.add(item)
                }
            }
            if (!isNullOrEmpty(commentDocumentList)) {
                contactCommentPostRequest.commentDocumentList = commentDocumentList
            }
        }

        commentListViewModel?.postComment(contactCommentPostRequest)
        // Observed after the post starts; the answer goes to onCommentReceived.
        commentListViewModel?.mutableCommentPostLiveData?.observe(viewLifecycleOwner, commentPostObserver)
    }

    fun addNewCommentInThread(commentMessage: String? = null,
                              commentUrlFilePathsList: ArrayList<String>? = null,
                              commentDocumentUrlFilePathsList: ArrayList<String>? = null) {
        Timber.d("postComment, commentMessage: $commentMessage")
        val commentData = CommentData()
        commentData.setNewComment(dataManager, commentMessage, commentUrlFilePathsList, commentDocumentUrlFilePathsList)
        // The row is added and redrawn before the post is sent, so onCommentReceived can find it
        // with indexOf rather than appending a second copy.
        addCommentIntoLastPosition(commentData)
        recyclerViewAdapter?.notifyDataSetChanged()
        // Tells the host the list grew, so it scrolls to the new comment.
        recyclerView?.post { commentSharedViewModel?.mutableIsCommentListUpdate?.postValue(true) }
        postComment(commentData)
    }

    fun observeOnCommentPost() {
        // Each text posted by the host becomes a new comment.
        commentSharedViewModel?.mutableCommentPostLiveData?.observe(viewLifecycleOwner) { commentMessage ->
            if (!commentMessage.isNullOrEmpty()) {
                addNewCommentInThread(commentMessage = commentMessage)
            }
        }
    }

    fun observeOnCommentPostWithDocument() {
        // Each emission of document paths adds and posts a new comment that has documents only.
        commentSharedViewModel?.mutableCommentPostDocumentLiveData?.observe(viewLifecycleOwner) { documentFilePaths ->
            if (!documentFilePaths.isNullOrEmpty()) {
                addNewCommentInThread(commentDocumentUrlFilePathsList = ArrayList(documentFilePaths))
            }
        }
    }

    /**
     * Each emission of image paths adds and posts a new comment that has images only; the paths
     * are first copied into a new list.
     */
    fun observeOnCommentPostWithImages() {
        commentSharedViewModel?.mutableCommentPostMediaLiveData?.observe(viewLifecycleOwner) { commentImageFilePaths ->
            if (!commentImageFilePaths.isNullOrEmpty()) {
                addNewCommentInThread(commentUrlFilePathsList = ArrayList(commentImageFilePaths))
            }
        }
    }

    /**
     * A page of comments: the loader row is dropped, page 1 replaces the list and later pages
     * append; a page shorter than the page size is the last. On an error the list stays as it was.
     */
    private fun onCommentListReceived(commentsResponse: CommentListResponse) {
        // Whatever the outcome, a trailing loader row is removed and the base class is told that
        // loading ended.
        if (commentList.isNotEmpty() && commentList[commentList.size - 1].showLoading) {
            commentList.removeAt(commentList.size - 1)
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
        val receivedList = commentsResponse.commentsList
        if (commentsResponse.errorMessage.isNullOrEmpty() && receivedList != null) {
            // Worked case with a page limit of 10: page 1 returns 10 rows, so the list is cleared
            // and refilled and numberOfPages becomes 2. Page 2 returns 7, so isLastPage is set,
            // the list grows to 17 and numberOfPages becomes 3.
            if (receivedList.size < getPageLimitCount()) {
                isLastPage = true
            }
            if (numberOfPages == 1) {
                commentList.clear()
            }
            // Advanced only on success, so a failed page is fetched again under the same number.
            numberOfPages++
            commentList.addAll(receivedList)
            if (showCommentCountOnParent) {
                commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)
            }
            recyclerViewAdapter?.notifyDataSetChanged()
            // The no-results text shows only while the list is empty after a successful page.
            view?.findViewById<View>(R.id.tvNoResults)?.setVisible(commentList.isEmpty())
        } else {
            displayError(commentsResponse.errorMessage)
        }
    }

    /**
     * The answer to a post: the stored comment replaces its pending row (or is added when no row
     * matches); on failure the pending row is marked FAILED, or the error is shown when none matches.
     */
    private fun onCommentReceived(commentPostResponse: CommentPostResponse?) {
        commentPostResponse?.let {
            if (it.commentsData == null || !it.errorMessage.isNullOrEmpty()) {
                val item = CommentData()
                item.commentPostUniqueId = it.commentPostUniqueId
                // The probe carries only the unique id, so finding the row depends on
                // CommentData's equals.
                val index = commentList.indexOf(item)
                if (index >= 0) {
                    commentList[index].commentStatus = "FAILED"
                    recyclerView?.post(CommentRefreshTask(this, index))
                } else {
                    displayError(it.errorMessage)
                }
            } else {
                val index = commentList.indexOf(it.commentsData as CommentData)
                if (index >= 0) {
                    commentList[index] = it.commentsData as CommentData
                    recyclerView?.post(CommentRefreshTask(this, index))
                } else {
                    addCommentIntoLastPosition(it.commentsData)
                    recyclerViewAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    fun addCommentIntoLastPosition(commentsData: CommentData?) {
        commentsData?.let {
            // Keeps the loading item at the end of the list
            val lastIndex = if (isLoadMoreInProgress()) commentList.size - 1 else if (commentList.isEmpty()) 0 else commentList.size
            commentList.add(lastIndex, commentsData)
            // The posted count includes the loader row when one is present.
            commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)
        }
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment CommentsFragment.
         */
        fun newInstance(resourceItemId: String?, resourceType: String,
                        isEnableComment: Boolean = true, isFromHomeFeed: Boolean = false,
                        isBackWardsCompatible: Boolean = false, showCommentCountOnParent: Boolean = false,
                        hideViewWithParentVisible: Boolean = false, isPostCommentView: Boolean = true) =
            CommentsFragment().apply {
                // These key strings must match the ones read in onCreateView. The item is the
                // comments' content id and its type the service id.
                arguments = Bundle().apply {
                    // No theme key is written, so isThemeRequired stays false for fragments made
                    // here.
                    putString("CONTENT_ID", resourceItemId)
                    putString("service_id", resourceType)
                    putBoolean("IS_ENABLE_COMMENT", isEnableComment)
                    putBoolean("IS_FROM_HOME_FEED", isFromHomeFeed)
                    putBoolean("IS_BACKWARDS_COMPATIBLE", isBackWardsCompatible)
                    putBoolean("SHOW_COMMENT_COUNT_ON_PARENT", showCommentCountOnParent)
                    // Read in onViewCreated rather than onCreateView. True hides the list until
                    // the shared view model asks for the comments.
                    putBoolean("HIDE_VIEW_WITH_PARENT_VISIBLE", hideViewWithParentVisible)
                    putBoolean("IS_POST_COMMENT_VIEW", isPostCommentView)
                }
            }
    }
}
