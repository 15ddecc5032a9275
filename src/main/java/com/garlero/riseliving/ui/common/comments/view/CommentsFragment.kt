package com.garlero.riseliving.ui.common.comments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norvevik.mobileaccesscore.`w$$ExternalSyntheticLambda0`
import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import com.garlero.riseliving.ui.common.comments.view.adapter.CommentsListAdapter
import com.garlero.riseliving.ui.common.comments.viewModel.CommentListViewModel
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessObserver
import com.garlero.riseliving.ui.resident.valet.view.CommentPostLiveDataObserver
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import observers.CommentListObserver
import timber.log.Timber

/**
 * Use the [CommentsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CommentsFragment : BaseFragmentWithScrollRecyclerView() {

    private var commentListViewModel: CommentListViewModel? = null
    private var serviceId: String? = null
    private var contentId: String? = null
    /**
     * Unique ids of comments posted from this fragment; onDetach passes the whole list to
     * cancelRequest.
     */
    private val commentPostTagList = ArrayList<String>()

    /**
     * One shared placeholder row for paging; addLoaderInList keeps at most one copy of it, always
     * at the tail.
     */
    private val loadingItem : CommentData = CommentData()
    var commentList: ArrayList<CommentData> = ArrayList()

    private val commentListObserver = CommentListObserver(this, 1)
    private val commentPostObserver = CommentPostResponseObserver(this, 0)

    var commentSharedViewModel : CommentSharedViewModel? = null

    private var isProfileImageRequired: Boolean = true
    private var isTimeRequired: Boolean = true
    private var isThemeRequired: Boolean = false
    private var isDocumentRequired: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment. The shared model below is scoped to the activity, so the host
        // screen and this fragment exchange posts, counts and reload requests through it.
        commentListViewModel = ViewModelProvider(this)[CommentListViewModel::class.java]
        activity?.let {
            commentSharedViewModel =
                ViewModelProvider(it)[CommentSharedViewModel::class.java]
        }
        // Keys must match those written in newInstance. A missing boolean key reads as false, not
        // as the newInstance default.
        arguments?.let {
            contentId = it.getString("CONTENT_ID")
            serviceId = it.getString("service_id")
            isProfileImageRequired = it.getBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED")
            isTimeRequired = it.getBoolean("IS_COMMENT_TIME_REQUIRED")
            isThemeRequired = it.getBoolean("IS_THEME_REQUIRED")
            isDocumentRequired = it.getBoolean("IS_DOCUMENT_REQUIRED")
        }
        return inflater.inflate(R.layout.fragment_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isLoadMoreInProgress recognises the placeholder by this flag, so it must be set before
        // any page loads.
        loadingItem.showLoading = true
        observeOnCommentPost()
        observeOnCommentPostWithImages()
        observeOnCommentPostWithDocument()

        // A reload request resets paging and fetches page 1 again through ScreenObserver case 0.
        commentSharedViewModel?.mutableReloadCommentList?.observe(viewLifecycleOwner, ScreenObserver(this, 0))
    }

    override fun onDetach() {
        super.onDetach()
        commentListViewModel?.cancelRequest(commentPostTagList)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun initAdapter() {
        // A new empty list is created together with the adapter, so both start from the same list.
        commentList = ArrayList()
        recyclerViewAdapter = CommentsListAdapter(context, commentList, childFragmentManager, isProfileImageRequired, isTimeRequired,
            isThemeRequired, object : CommentClickListener {
                override fun onDeleteClick(position: Int) {
                    // Positions outside the list are ignored rather than throwing.
                    if (position >= 0 && position < commentList.size){
                        commentList.removeAt(position)
                        recyclerViewAdapter?.notifyDataSetChanged()
                        // The count is the list size, so it includes the loading row while one is
                        // present.
                        commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)
                    }
                }

                override fun onRetryClick(position: Int) {
                    // Retry does nothing without a connection, and the item keeps its current
                    // status.
                    if (position >= 0 && position < commentList.size && checkInternetConnection()){
                        val item = commentList[position]
                        // postComment reads the item before its status becomes PENDING. The row
                        // redraw is queued on the view rather than run inline.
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
        // The loader only ever sits at the tail, so only the last item is checked. An empty list
        // means no load is in progress.
        return !commentList.isEmpty() && commentList[commentList.size - 1].showLoading
    }

    override fun addLoaderInList() {
        // Removing any existing loader first means repeated calls still leave exactly one at the
        // end.
        commentList.removeAll { it.showLoading }
        commentList.add(loadingItem)
    }

    override fun getListData(currentPageNumber: Int) {
        Timber.d("getListData, page: $currentPageNumber")
        commentListViewModel?.let {
            val commentsListRequest = CommentsListRequest()
            commentsListRequest.setPageNumber(currentPageNumber)
            commentsListRequest.setContentId(contentId)
            commentsListRequest.setServiceId(serviceId)
            it.init(commentsListRequest)
        }
        // Repeat calls with the same observer and the same owner are ignored by LiveData, so
        // observing on every page does not stack observers.
        commentListViewModel?.commentList?.observe(viewLifecycleOwner, commentListObserver)
    }

    fun postComment(commentsData: CommentData) {
        val contactCommentPostRequest = CommentPostRequest()
        contactCommentPostRequest.setContentId(contentId)
        contactCommentPostRequest.setServiceId(serviceId)
        contactCommentPostRequest.getCommentPostData()
            .setMessage(commentsData.commentMessage)
        // Without a unique id, the post is neither tagged for cancelRequest nor matchable by the
        // id probe in onCommentReceived.
        commentsData.commentPostUniqueId?.let {
            contactCommentPostRequest.setCommentPostUniqueId(it)
            commentPostTagList.add(it)
        }
        // Paths are copied into a fresh list, and images are attached only when at least one path
        // exists.
        val commentImageList = ArrayList<String>()
        commentsData.commentImagesFilePathsList?.let {
            it.forEach { item ->
                commentImageList.add(item)
            }
        }
        if (!isNullOrEmpty(commentImageList)) {
            contactCommentPostRequest.setCommentImagesList(commentImageList)
        }
        // Document paths are sent only when the fragment was created with isDocumentRequired.
        if(isDocumentRequired){
            val commentDocumentList = ArrayList<String>()
            commentsData.commentDocumentFilePathsList?.let {
                it.forEach { item ->
                    commentDocumentList.add(item)
                }
            }
            if (!isNullOrEmpty(commentDocumentList)) {
                contactCommentPostRequest.setCommentDocumentList(commentDocumentList)
            }
        }

        commentListViewModel?.postComment(contactCommentPostRequest)
        // Same pattern as getListData: later posts re-register the same observer without
        // duplicating it.
        commentListViewModel?.mutableCommentPostLiveData?.observe(viewLifecycleOwner, commentPostObserver)
    }

    fun addNewCommentInThread(commentMessage: String? = null,
                              commentUrlFilePathsList: ArrayList<String>? = null,
                              commentDocumentUrlFilePathsList: ArrayList<String>? = null) {
        Timber.d("postComment, commentMessage: $commentMessage")
        val commentData = CommentData()
        commentData.setNewComment(dataManager, commentMessage, commentUrlFilePathsList, commentDocumentUrlFilePathsList)
        // The row is shown before the request is sent. onCommentReceived later replaces it or
        // marks it FAILED.
        addCommentIntoLastPosition(commentData)
        recyclerViewAdapter?.notifyDataSetChanged()
        recyclerView?.post(`w$$ExternalSyntheticLambda0`(this, 3))
        postComment(commentData)
    }

    fun observeOnCommentPost() {
        commentSharedViewModel?.mutableCommentPostLiveData?.observe(viewLifecycleOwner, CommentPostLiveDataObserver(this, 1))
    }

    fun observeOnCommentPostWithDocument() {
        commentSharedViewModel?.mutableCommentPostDocumentLiveData?.observe(viewLifecycleOwner, DoorAccessObserver(this, 1))
    }

    fun observeOnCommentPostWithImages() {
        commentSharedViewModel?.mutableCommentPostMediaLiveData?.observe(viewLifecycleOwner, DataObserver(this, 0))
    }

    fun addCommentIntoLastPosition(commentsData: CommentData?) {
        commentsData?.let {
            // Keeps the loading item at the end of the list
            val lastIndex = if (isLoadMoreInProgress()) commentList.size - 1 else if (commentList.isEmpty()) 0 else commentList.size
            // Example: 5 comments plus the loader (size 6) puts the new item at index 5, ahead of
            // the loader. With 5 comments and no loader it also goes to index 5, the end. An empty
            // list gives 0.
            commentList.add(lastIndex, commentsData)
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
        fun newInstance(contentId: String, serviceId: String,
                        isCommentProfileImageRequired: Boolean = true, isCommentTimeRequired: Boolean = true,
                        isThemeRequired: Boolean = false, isDocumentRequired: Boolean = false) =
            CommentsFragment().apply {
                // These key strings must match the ones read in onCreateView.
                arguments = Bundle().apply {
                    putString("CONTENT_ID", contentId)
                    putString("service_id", serviceId)
                    putBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED", isCommentProfileImageRequired)
                    putBoolean("IS_COMMENT_TIME_REQUIRED", isCommentTimeRequired)
                    putBoolean("IS_THEME_REQUIRED", isThemeRequired)
                    putBoolean("IS_DOCUMENT_REQUIRED", isDocumentRequired)
                }
            }
    }
}
