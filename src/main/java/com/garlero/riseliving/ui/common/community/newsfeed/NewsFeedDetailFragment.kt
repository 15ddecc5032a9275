/*
 * Shows one news post in two stages. First, onViewCreated fills the view from the post stored
 * locally under the service_id argument. Then loadNewsFeedDetail asks the server, and
 * showNewsFeedDetail applies the answer and keeps it in newsFeedDetailResponse, which the like,
 * edit and update paths all read. The detail and like requests are tracked in detailCall and
 * likeCall and are cancelled in onDestroyView. binding becomes null after the view is destroyed,
 * so each callback checks it before touching views. The carousel is fed through the
 * activity-scoped CarouselViewModel, which onCreateView clears before anything is posted to it.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentNewsFeedDetailBinding
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.models.resident.common.community.newsfeed.UpdateLikePostResponse
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.setVisibleOrInvisible
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import retrofit2.Call

/**
 * Detail of a news post (argument service_id) with its own toolbar (back closes it). Shows the
 * post as the resident home feed stored it (title, text and image) at once, then the post as the
 * server has it now: its photos (a carousel), its likes (the heart likes or no longer likes it) and its comments
 * (CommentsFragment, kept under the post's services category), with the comment bar where the
 * post allows comments (text, or photos from the camera bar). A post that neither holds is
 * reported as not found. The author of a post may edit it (AddNewsFeedFragment, which hands the
 * edited post back through NewsFeedSharedViewModel) or delete it, after confirming; the feed then
 * shows the change.
 */
class NewsFeedDetailFragment : BaseFragmentWithComment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Network callbacks can arrive after that,
     * so each one checks this before using views.
     */
    var binding: FragmentNewsFeedDetailBinding? = null

    /**
     * Read from the service_id argument. If it is null or empty, the screen shows "not found"
     * without making a request.
     */
    var newsFeedId: String? = null

    /** The post as the server last answered it. */
    var newsFeedDetailResponse: NewsFeedItem? = null

    /** The post was edited on this screen. */
    var isNewsFeedEdited = false

    /**
     * Scoped to the activity, so the feed list and the edit screen see the same instance.
     */
    val newsFeedSharedViewModel: NewsFeedSharedViewModel by activityViewModels()
    /**
     * Scoped to this fragment. Only its delete event is observed here.
     */
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    private val carouselViewModel: CarouselViewModel by activityViewModels()

    /**
     * Holds the comments child once it has been added. A later showNewsFeedDetail call, for
     * example after an edit, keeps the existing child instead of adding another.
     */
    private var newsFeedCommentsFragment: CommentsFragment? = null
    /**
     * True when a stored copy of the post was found. In that case a failed or empty server answer
     * leaves the stored post on screen instead of an error, and the server's title, text and image
     * replace it only after an edit.
     */
    private var isStored = false
    /**
     * The pending detail request. It is cancelled in onDestroyView, and a cancelled call returns
     * early in onFailure so it shows no error.
     */
    private var detailCall: Call<CommunityPostDetailResponse>? = null
    /**
     * The pending like request. While it is non-null, further heart taps are ignored.
     */
    private var likeCall: Call<UpdateLikePostResponse>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The activity's carousel may still hold another screen's photos.
        carouselViewModel.resetPreviousInstance()
        val binding = FragmentNewsFeedDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view may already be gone.
        val binding = binding ?: return
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        // After recreation, the child fragment manager restores the tagged carousel itself. Adding
        // it again would stack a second carousel.
        if (childFragmentManager.findFragmentByTag("ImageCarouselFragment") == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.flCarouselImage, ImageCarouselFragment.newInstance(resources.getDimensionPixelSize(R.dimen.dimen_250dp)), "ImageCarouselFragment")
                .commit()
        }
        newsFeedId = arguments?.getString("service_id")
        // The safe cast yields null when nothing of this type is stored for the id. In that case
        // isStored is false and only the server answer can fill the screen.
        val newsFeedItem = dbHelper.getObjectById(newsFeedId, HomeNewsFeedItem()) as? HomeNewsFeedItem
        isStored = newsFeedItem != null
        if (newsFeedItem != null) {
            binding.homeNewsFeedItem = newsFeedItem
            binding.executePendingBindings()
            // A direct feedImage wins. Otherwise feedImageUrl is resolved through BaseUtil.
            showImage(newsFeedItem.feedImage ?: BaseUtil.getResourceUrl(view.context, newsFeedItem.feedImageUrl))
        }
        binding.ivLike.setOnClickListener { onClickLike() }
        binding.tvEditPost.setOnClickListener { openEditPost() }
        binding.tvDeletePost.setOnClickListener { confirmDeletePost() }
        val deleteObserver = NewsFeedDeleteObserver(this)
        newsFeedViewModel.deleteNewsFeedEvent.observe(viewLifecycleOwner) { deleteObserver(it) }
        val editObserver = NewsFeedEditObserver(this)
        // Only an edit of this post (the last edit of another post is handed to each new observer too).
        newsFeedSharedViewModel.newsFeedEditedItem.observe(viewLifecycleOwner) { if (it.id == newsFeedId) editObserver(it) }
        // The request starts only after the stored copy is shown and the observers are attached.
        loadNewsFeedDetail()
    }

    /** Shows the post as it now stands (after an edit). */
    fun setNewsFeedDetail() {
        // Does nothing until the server has answered.
        newsFeedDetailResponse?.let { showNewsFeedDetail(it) }
    }

    /** Tells the feed that the post is gone (isDelete) or edited. */
    fun updateNewsFeed(isDelete: Boolean) {
        // Without an id there is nothing to report.
        val newsFeedId = newsFeedId ?: return
        if (isDelete) {
            newsFeedSharedViewModel.setDeletedNewsFeed(newsFeedId)
        } else {
            // For an edit, the feed receives the post as this screen last holds it.
            newsFeedDetailResponse?.let { newsFeedSharedViewModel.setNewsFeedEditedItem(it) }
        }
    }

    private fun openEditPost() {
        val item = newsFeedDetailResponse ?: return
        // The edit screen reads the post from the shared model, so this value must be set before
        // the fragment is added.
        newsFeedSharedViewModel.mutableNewsFeedItemForEdit.value = item.clone()
        val bundle = Bundle()
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putString("title", getString(R.string.market_edit_post))
        bundle.putBoolean("isEdit", true)
        bundle.putString("service_id", item.id)
        // The arguments hide the bottom tabs and the default toolbar, give the screen a back-icon
        // toolbar, and open it in edit mode for this post's id.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddNewsFeedFragment.newInstance(bundle))
    }

    private fun confirmDeletePost() {
        // No id means no dialog.
        val newsFeedId = newsFeedId ?: return
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.news_delete_post_confirm)
            .setPositiveButton(R.string.market_delete_post) { dialog, _ ->
                dialog.dismiss()
                // Deletion starts only from the positive button. Its result arrives through
                // deleteNewsFeedEvent, which is observed in onViewCreated.
                newsFeedViewModel.deleteNewsFeed(newsFeedId)
            }
            .setNegativeButton(R.string.common_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun showImage(feedImage: String?) {
        val binding = binding ?: return
        // For a null or empty image, the view is hidden and nothing is loaded.
        binding.ivNewsFeedImage.setVisible(!feedImage.isNullOrEmpty())
        if (!feedImage.isNullOrEmpty()) {
            ImageLoader.loadImageWithPlaceholder(binding.ivNewsFeedImage, feedImage, R.color.quick_action_bg)
        }
    }

    private fun loadNewsFeedDetail() {
        val newsFeedId = newsFeedId
        // Covers a missing argument as well as an empty one.
        if (newsFeedId.isNullOrEmpty()) {
            displayError(getString(R.string.home_news_not_found))
            return
        }
        val call = App.appComponent.getServerAPI().getNewsFeedDetails(newsFeedId)
        detailCall = call
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CommunityPostDetailResponse> {
            override fun onResponse(response: CommunityPostDetailResponse?) {
                detailCall = null
                // The view was destroyed while the request ran.
                if (binding == null) return
                val item = response?.data
                if (item == null) {
                    // With a stored copy, an empty answer changes nothing on screen.
                    if (!isStored) displayError(getString(R.string.home_news_not_found))
                    return
                }
                showNewsFeedDetail(item)
            }

            override fun onFailure(call: Call<CommunityPostDetailResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // The call was cancelled in onDestroyView, which already reset the fields.
                if (call?.isCanceled == true) return
                detailCall = null
                // A stored post stays shown without its likes and comments.
                if (!isStored) displayError(model?.msg ?: getString(R.string.home_news_not_found))
            }
        })
    }

    private fun showNewsFeedDetail(item: NewsFeedItem) {
        val binding = binding ?: return
        newsFeedDetailResponse = item
        // For a stored post that has not been edited, this step is skipped, and the server answer
        // only drives the actions, likes, comments and photos below. For example, an edit sets
        // isNewsFeedEdited, and the next call here rewrites the title and text.
        if (!isStored || isNewsFeedEdited) {
            binding.toolbar.title = item.title
            binding.tvNewsFeedTitle.text = item.title
            // content falls back to description when it is null.
            binding.tvNewsFeedDescription.text = item.content ?: item.description
            showImage(item.feedImage ?: BaseUtil.getResourceUrl(binding.root.context, item.feedImageUrl))
        }
        // Only the author changes a post.
        val isOwnPost = !item.postOwnerId.isNullOrEmpty() && item.postOwnerId == dataManager.userId
        binding.llPostActions.setVisible(isOwnPost)
        binding.clCommentLike.visibility = View.VISIBLE
        binding.commentLayout.root.setVisible(item.isCommentAllowed)
        showLikeStatus(item)
        // The post's photos, in the carousel.
        val images = ArrayList(item.images.orEmpty().mapNotNull { image -> image.url?.takeIf { it.isNotEmpty() }?.let { CarouselImage(it) } })
        binding.flCarouselImage.setVisible(images.isNotEmpty())
        // postValue delivers the list to the activity-scoped model later, on the main thread.
        carouselViewModel.mutableCarouselImage.postValue(images)
        if (newsFeedCommentsFragment == null) {
            val commentsFragment = CommentsFragment.newInstance(item.id, item.servicesCategoryId ?: "", item.isCommentAllowed)
            newsFeedCommentsFragment = commentsFragment
            // This can run from a network callback after the state has been saved, where a plain
            // commit would throw.
            childFragmentManager.beginTransaction().replace(R.id.fcViewComment, commentsFragment).commitAllowingStateLoss()
        }
    }

    private fun showLikeStatus(item: NewsFeedItem) {
        val binding = binding ?: return
        binding.tvLikeCountValue.text = item.likesCount.toString()
        // A count of 0 hides the number but keeps its space.
        binding.tvLikeCountValue.setVisibleOrInvisible(item.likesCount > 0)
        binding.ivLike.setImageDrawable(
            ContextCompat.getDrawable(binding.root.context, if (item.isLiked) R.drawable.ic_heart_active else R.drawable.ic_heart_inactive)
        )
    }

    /** The heart: asks the server for the opposite of the current like state. */
    private fun onClickLike() {
        // Allows one like request at a time.
        if (likeCall != null) return
        val likeUpdateRequest = UpdateLikePostRequest()
        likeUpdateRequest.newsId = newsFeedId
        likeUpdateRequest.usersId = dataManager.userId
        // Before the detail has loaded, likeStatus keeps the request's default value.
        newsFeedDetailResponse?.run { likeUpdateRequest.likeStatus = !this.isLiked }
        val call = App.appResidentComponent.getServerResidentAPI().updateLikePost(likeUpdateRequest)
        likeCall = call
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<UpdateLikePostResponse> {
            override fun onResponse(response: UpdateLikePostResponse?) {
                likeCall = null
                // The like is applied to the detail held locally, not read back from the response.
                val item = newsFeedDetailResponse ?: return
                // The count moves against the current like state, then the flag flips.
                item.likesCount = if (item.isLiked) item.likesCount - 1 else item.likesCount + 1
                item.isLiked = !item.isLiked
                // The count is updated even when the view is gone; only the redraw is skipped.
                if (binding != null) showLikeStatus(item)
            }

            override fun onFailure(call: Call<UpdateLikePostResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                if (call?.isCanceled == true) return
                likeCall = null
                // With no context and no server message, the message passed is null.
                displayError(model?.msg ?: context?.getString(R.string.common_something_went_wrong))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Sends the screen view on every resume, not only on the first.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentNewsDetails)
    }

    override fun onDestroyView() {
        // Cancels the requests before clearing their fields, so their callbacks take the cancelled
        // path.
        detailCall?.cancel()
        likeCall?.cancel()
        detailCall = null
        likeCall = null
        // Cleared so the next view adds a fresh comments child.
        newsFeedCommentsFragment = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * A null bundle is accepted. newsFeedId is then null, and the screen shows "not found".
         */
        fun newInstance(bundle: Bundle?): NewsFeedDetailFragment {
            val fragment = NewsFeedDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
