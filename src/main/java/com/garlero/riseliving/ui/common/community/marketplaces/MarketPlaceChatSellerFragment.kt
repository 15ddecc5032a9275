/*
 * Shows one marketplace listing with its comment thread, and lets the listing's author edit,
 * delete, mute notifications for, or share it by email. The listing arrives in one of two ways.
 * Normally the activity-scoped shared view model supplies it; when the screen is opened from a
 * push, a detail request goes through the fragment-scoped news feed view model. Each path stores
 * the listing in marketPlaceDetailResponse, creates the child comment fragment once, and calls
 * setMarketPlaceDetail to bind the views and feed the carousel. Sharing checks a storage
 * permission, gathers listing and comment images as URIs with a countdown for bitmaps still
 * loading, then builds the chooser intent.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.core.view.get
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.databinding.FragmentMarketPlaceChatSellerBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.marketplace.MarketPlaceMessageData
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.comments.view.SellerCommentFragment
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.MarketPlaceSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import timber.log.Timber

/**
 * Expects arguments from newInstance, read under the keys service_id, commentId,
 * is_details_from_push and buyerName.
 */
class MarketPlaceChatSellerFragment : BaseFragmentWithComment() {

    private lateinit var marketPlaceChatSellerBinding: FragmentMarketPlaceChatSellerBinding
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    private val marketPlaceSharedViewModel: MarketPlaceSharedViewModel by activityViewModels()
    private val carouselViewModel: CarouselViewModel by activityViewModels()

    /**
     * The listing currently on screen. It stays null until an observer sets it, so every read goes
     * through safe calls.
     */
    private var marketPlaceDetailResponse: NewsFeedItem? = null
    /**
     * Listing id taken from "service_id", or empty when absent. The empty value is still passed to
     * the detail, delete, mute and comment calls.
     */
    private var marketPlaceId = ""
    /**
     * Stays null unless the "commentId" key is present. It is handed unchanged to the comment
     * fragment.
     */
    private var commentId: String? = null
    /**
     * Reset to false each time the view is created, and set true whenever an edited listing
     * arrives from the shared view model.
     */
    private var isNewsFeedEdited = false
    /**
     * Created at most once by initNewsFeedCommentFragment, so later detail updates keep the same
     * child fragment. Sharing reads its messageChatList.
     */
    private var marketPlaceSellerCommentsFragment :SellerCommentFragment? = null
    /**
     * URIs attached to the share email. They are cleared at the start of each share and filled
     * both synchronously from the cache and later from bitmap callbacks.
     */
    private var urisImages = ArrayList<Uri>()
    /**
     * HTML lines for the comments, built in getMarketPlaceImages and given a label prefix in
     * generateEmail.
     */
    private var commentsListText: String = ""
    private var shareContentDescription: String = ""

    /**
     * Runs after the system permission dialog. The share continues only if the storagePermission
     * entry of the result map is true; otherwise the denied alert appears with the photos text.
     */
    private val requestStoragePermissions = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result[storagePermission] == true) {
            getMarketPlaceImages()
        } else {
            context?.let { ctx ->
                Utils.showPermissionDeniedAlertBox(
                    ctx,
                    ctx.resources.getString(R.string.permission_photos)
                )
            }
        }
    }

    companion object {
        /**
         * Storing the bundle as arguments lets the framework restore it when it recreates the
         * fragment.
         */
        fun newInstance(bundle: Bundle): MarketPlaceChatSellerFragment {
            val marketPlaceChatSellerFragment = MarketPlaceChatSellerFragment()
            marketPlaceChatSellerFragment.arguments = bundle
            return marketPlaceChatSellerFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clears state left in the activity-scoped carousel view model by an earlier screen,
        // before this screen's carousel fragment is added and starts observing it.
        carouselViewModel.resetPreviousInstance()
        marketPlaceChatSellerBinding =
            FragmentMarketPlaceChatSellerBinding.inflate(inflater, container, false)
        return marketPlaceChatSellerBinding.root

    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the signed-in user is a resident or staff.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMarketPlaceCommentDetails)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMarketPlaceCommentDetails)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isNewsFeedEdited = false
        marketPlaceId = arguments?.getString("service_id") ?: ""

        if (arguments?.containsKey("commentId") == true) {
            commentId = arguments?.getString("commentId")
        }


        // Must run before any observer delivers a listing, since setMarketPlaceDetail posts images
        // to the carousel fragment that initUi adds.
        initUi()
        // A single listener is bound through data binding and branches on the clicked view: the
        // menu icon opens the popup and the comment icon scrolls to the comments.
        marketPlaceChatSellerBinding.clickListener = View.OnClickListener {
            when (it) {
                marketPlaceChatSellerBinding.ivMenu -> popupMenuTrigger(it)
                marketPlaceChatSellerBinding.flCommentIcon -> scrollToCommentBlock()
            }
        }

        // Delete result. Progress is hidden first on every event; Loading then shows it again.
        newsFeedViewModel.deleteNewsFeedEvent.observe(viewLifecycleOwner) {
            hideProgress()
            when (it) {
                is Result.Failure -> {
                    // Falls back to the generic error text when the exception has no message. If
                    // the fragment is detached, both are null.
                    displayError(it.exception.message ?: kotlin.run {
                        context?.resources?.getString(R.string.common_something_went_wrong)
                    })
                }
                is Result.Success -> {
                    val bundle = Bundle()
                    bundle.putBoolean("is_delete_item", true)
                    // Removes the listing from the local database by id before the shared view
                    // model and the previous screen are told.
                    dbHelper.removeObjectById(marketPlaceId, NewsFeedItem())
                    updateNewsFeed(true)
                    activity?.onBackPressed()

                }
                Result.Loading -> {
                    showProgress()
                }
            }
        }

        // Listings saved on the edit screen come back here. An item with an empty id is ignored,
        // and a clone is stored rather than the shared instance.
        marketPlaceSharedViewModel.marketPlaceEditedItem.observe(viewLifecycleOwner) {
            if (it.id.isNotEmpty()) {
                isNewsFeedEdited = true
                marketPlaceDetailResponse = it.clone()
                setMarketPlaceDetail()
            }
        }

        // Main path when opened from the list: the previous screen sets the listing in the
        // activity-scoped view model. Unlike the edit path, this one also makes sure the comment
        // fragment exists.
        marketPlaceSharedViewModel.mutableSetMarketPlaceDetail.observe(viewLifecycleOwner) {
            if (it.id.isNotEmpty()) {
                marketPlaceDetailResponse = it.clone()
                initNewsFeedCommentFragment()

                setMarketPlaceDetail()
            }
        }

        // Detail request result, requested only for push-opened screens.
        newsFeedViewModel.newsFeedDetailEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Failure -> {
                    hideProgress()
                    // A message appears only for an ApiException that carries an error model. Any
                    // other failure just hides the progress.
                    if (it.exception is ApiException) {


                        it.exception.errorModel?.let { errorModel ->
                            val showErrorMessage =
                                errorModel.msg ?: context?.resources?.getString(R.string.common_something_went_wrong)
                            displayError(showErrorMessage)

                            // On 404 the error stays on screen for 2000 ms, then the screen goes
                            // back. It goes back only if the fragment is still visible, so a user
                            // who already left is not popped again.
                            if (errorModel.responseCode == 404) {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (isVisible) activity?.onBackPressed()
                                }, 2000)
                            }
                        }
                    }
                }

                is Result.Success -> {
                    hideProgress()
                    // The response body may be null; setMarketPlaceDetail still runs and binds
                    // null data.
                    marketPlaceDetailResponse = it.data?.data
                    initNewsFeedCommentFragment()




                    setMarketPlaceDetail()
                }
                Result.Loading -> {
                    showProgress()
                }
            }
        }


        // The override further down is empty, so this call does nothing here.
        onContentLoadStart()

        // The detail is fetched only for push-opened screens where the user has access to the
        // "mrktplc" service category. Otherwise the listing must come from the shared view model.
        if (arguments?.containsKey("is_details_from_push") == true) {
            if (isServiceCategoryAccess("mrktplc")) {
                newsFeedViewModel.getNewsFeedDetail(marketPlaceId)
            }
        }
    }

    /**
     * The null check makes repeated calls harmless: observers may call this on every listing
     * update, but the child fragment is created and committed only the first time.
     */
    private fun initNewsFeedCommentFragment() {
        if (marketPlaceSellerCommentsFragment == null) {
            marketPlaceSellerCommentsFragment =
                SellerCommentFragment.newInstance(marketPlaceId, "5787357a61f925afa18240c1", commentId, true,true)
            marketPlaceSellerCommentsFragment?.let {
                childFragmentManager.beginTransaction()
                    .replace(R.id.fcViewComment, it).commit()
            }
        }
    }

    private fun initUi() {
        // Corner radius for the carousel, in pixels, taken from a dimension resource.
        val radius = resources.getDimensionPixelSize(R.dimen.dimen_250dp)
        val imageCarouselFragment = ImageCarouselFragment.newInstance(radius)
        childFragmentManager.beginTransaction().apply {
            add(R.id.flCarouselImage, imageCarouselFragment, "ImageCarouselFragment"); commit()
        }

        // If layoutParams is still null, the height change is skipped and only the padding below
        // applies.
        marketPlaceChatSellerBinding.commentLayout.clCommentBlock.layoutParams?.apply {
            height = resources.getDimensionPixelSize(R.dimen.dimen_55dp)
        }

        marketPlaceChatSellerBinding.commentLayout.clCommentBlock.setPadding(
            0, 0, resources.getDimensionPixelSize(R.dimen.dimen_15dp), 0
        )

    }

    /**
     * Binds marketPlaceDetailResponse to the views. It runs for each delivery from the three
     * observers, so it must tolerate a null listing.
     */
    private fun setMarketPlaceDetail() {

        marketPlaceChatSellerBinding.clMainLayout.visible()
        context?.let { ctx ->
            ViewUtil.loadAvatarImage(
                marketPlaceDetailResponse?.author?.profileImg,
                marketPlaceDetailResponse?.author?.symbolName ,
                marketPlaceChatSellerBinding.ivAvatar,
                ctx,
                marketPlaceChatSellerBinding.progressBarAvatar
            )
        }
        // Only images with a non-empty url become carousel entries. For example, three images with
        // one null url give two entries and a visible carousel; zero entries hide the carousel
        // container.
        val carouselImageList = java.util.ArrayList<CarouselImage>()
        marketPlaceDetailResponse?.images?.let { list ->
            list.filter { !it.url.isNullOrEmpty() }.forEach {
                carouselImageList.add(CarouselImage(it.url ?: ""))
            }
        }
        marketPlaceChatSellerBinding.flCarouselImage.setVisible(carouselImageList.isNotEmpty())
        try {
            // postValue hands the list to the main thread later, so carousel observers see it
            // after this method returns.
            carouselViewModel.mutableCarouselImage.postValue(carouselImageList)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }



        // The menu shows only to the author, and only while isSold is false. A null isSold hides
        // it too, because null == false is false.
        if (dataManager.userId != marketPlaceDetailResponse?.author?.id) {
            marketPlaceChatSellerBinding.ivMenu.gone()
        } else {
            marketPlaceChatSellerBinding.ivMenu.setVisible(marketPlaceDetailResponse?.isSold == false)
        }

        marketPlaceChatSellerBinding.tvMarketPlaceChatHeading.setVisible(dataManager.userId == marketPlaceDetailResponse?.author?.id)

        // The heading joins the localized label and the "buyerName" argument. With no buyerName,
        // the Kotlin template inserts the text null.
        val marketPlaceConversationWithMessage = "${context?.resources?.getString(R.string.marketplace_conversation_with)} ${arguments?.getString("buyerName")}"
        marketPlaceChatSellerBinding.tvMarketPlaceChatHeading.text = marketPlaceConversationWithMessage

        marketPlaceChatSellerBinding.newsFeedData = marketPlaceDetailResponse
        // Applies the new binding variable immediately instead of waiting for the next frame.
        marketPlaceChatSellerBinding.executePendingBindings()
    }

    //---------------------------popup menu------------------------------------------

    private fun popupMenuTrigger(imageView: View) {
        // The wrapper is null when the fragment has no context.
        val contextThemeWrapper = context?.let {
            Utils.getNewContextThemeWrapper(
                it,
                R.style.popup
            )
        }
        val popup = PopupMenu(contextThemeWrapper, imageView, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        popup.menuInflater.inflate(R.menu.menu_newsfeed_option_settings, popup.menu)
        // Visibility of the item at index 3 depends on notificationUpdate. This relies on the item
        // order in the menu resource.
        popup.menu[3].setVisible(marketPlaceDetailResponse?.notificationUpdate == true)
        // Each handled item returns true to consume the click; unknown ids return false.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_edit -> {
                    val bundle = Bundle()
                    bundle.putString("service_id", marketPlaceId)
                    // The edit screen goes on the host's back stack (the app has no navigation
                    // graph); it reads the listing from mutableMarketPlaceItemForEdit.
                    bundle.putBoolean("isEdit", true)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    // The listing is posted before the edit fragment is pushed, so the edit screen
                    // can read it from the shared view model.
                    marketPlaceDetailResponse?.let { marketPlaceSharedViewModel.mutableMarketPlaceItemForEdit.postValue(it) }
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddMarketPlaceFragment.newInstance(bundle))
                    return@setOnMenuItemClickListener true
                }
                R.id.action_delete -> {
                    deleteMarketPlaceAlert()
                    return@setOnMenuItemClickListener true
                }
                R.id.action_share_email -> {
                    // Sharing by email starts with the permission check, which then continues into
                    // image gathering.
                    checkStoragePermissions()
                    return@setOnMenuItemClickListener true
                }
                R.id.action_mute_notifications -> {
                    // Sends the mute request for this listing id. The result is not observed in
                    // this class.
                    newsFeedViewModel.postMuteNotification(marketPlaceId)
                    return@setOnMenuItemClickListener true
                }

                else -> return@setOnMenuItemClickListener false
            }
        }
        popup.show()
    }

    //---------------Delete Pop up------------------

    private fun deleteMarketPlaceAlert() {
        // The delete request goes out only on Yes. The progress indicator comes from the Loading
        // event observed in onViewCreated.
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setMessage(it.resources?.getString(R.string.marketplace_delete_post_confirm_msg))
            builder.setPositiveButton(it.resources?.getString(R.string.common_yes)) { dialog, _ ->
                dialog.dismiss()
                newsFeedViewModel.deleteNewsFeed(marketPlaceId)
            }
            builder.setNegativeButton(it.resources?.getString(R.string.common_no)) { dialog, _ ->
                dialog.dismiss()
            }
            val alert = builder.create()
            alert.show()
        }

    }

    override fun onContentLoadStart() {
    }

    /**
     * True reports the id as deleted to the shared view model; false republishes the current
     * listing as edited.
     */
    private fun updateNewsFeed(isDeleteAction: Boolean) {
        if (isDeleteAction) {
            marketPlaceSharedViewModel.setDeletedMarketPlace(marketPlaceId)
        } else {
            marketPlaceDetailResponse?.let { marketPlaceSharedViewModel.setMarketPlaceEditedItem(it) }
        }
    }

    /**
     * Without the permission, the share resumes in the launcher callback; with it, images are
     * gathered right away. Nothing happens if the fragment has no context.
     */
    private fun checkStoragePermissions() {
        context?.let {
            if (!Utils.isAppPermitted(
                    it, Manifest.permission.WRITE_EXTERNAL_STORAGE, null,
                    false
                )
            ) {
                // The launcher here asks for several permissions at once.
                requestStoragePermissions.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                return
            }
            getMarketPlaceImages()
        }
    }

    /**
     * Counts the listing images plus every comment image, then lowers the count once per cached
     * bitmap and once per finished load. For example, two listing images (one cached) and one
     * uncached comment image start at 3. The cached one drops it to 2, so progress shows; the two
     * callbacks take it to 1 and then 0, and the last one calls generateEmail.
     */
    private fun getMarketPlaceImages() {
        commentsListText = ""
        urisImages.clear()
        var imageURLCounter = 0
        marketPlaceDetailResponse?.images?.let { imageURLCounter = it.size }

        // Every entry in messageChatList is cast to MarketPlaceMessageData; any other type throws
        // a ClassCastException here.
        marketPlaceSellerCommentsFragment?.let { list ->
            for (index in list.messageChatList.indices) {
               val commentImages=
                    (list.messageChatList[index] as MarketPlaceMessageData).commentImagesList
                commentImages?.let {
                    imageURLCounter += commentImages.size
                }
            }
        }

        val context: Context? = context
        if (context != null) {
            marketPlaceDetailResponse?.images?.let { list ->
                for (image in list) {
                    try {
                        // The cache key is baseUrl plus the image path. The load callback stores
                        // under the same key, so a later share finds the bitmap cached.
                        if (CacheUtils.getInstance(context) != null && CacheUtils.getInstance(context).lru[baseUrl + image.url] != null) {
                            (CacheUtils.getInstance(
                                context
                            ).lru[baseUrl + image.url] as Bitmap?)?.let {
                                ViewUtil.getImageUri(
                                    context,
                                    it
                                )?.let { uri -> urisImages.add(uri) }
                            }
                            imageURLCounter--
                        } else {
                            // Uncached images are loaded at a 200dp square size, and the cached
                            // branch is skipped for them.
                            ImageLoader.loadBitmapWithListener(baseUrl + image.url,
                                resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                                resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                                true,
                                object : OnBitmapLoadListener {
                                    override fun onBitmapSuccess(resource: Bitmap) {
                                        CacheUtils.getInstance(context).lru
                                            .put(baseUrl + image.url, resource)
                                        urisImages.add(ViewUtil.getImageUri(context, resource))
                                        // Prefix decrement: only the callback that brings the
                                        // count to exactly zero builds the email.
                                        if (--imageURLCounter == 0) {
                                            generateEmail()
                                        }
                                    }
                                })
                        }
                    } catch (e: Exception) {
                        // A failure on one image is logged and the loop moves on to the next
                        // image.
                        e.printStackTrace()
                        Timber.e("MarketPlaceChatSellerFragment - getMarketPlaceImages - Exception for MarketPlaceImages, errMessage: ${e.message}")
                    }
                }
            }

            // Runs the same cache-or-load steps for comment images and also builds the comment
            // text, one entry per message in list order.
            marketPlaceSellerCommentsFragment?.let { list ->
                for (index in list.messageChatList.indices) {
                    val commentImages =
                        (list.messageChatList[index] as MarketPlaceMessageData).commentImagesList
                    if (commentImages != null) {
                        for (image in commentImages) {
                            try {
                                if (CacheUtils.getInstance(context) != null && CacheUtils.getInstance(context).lru[baseUrl + image] != null) {
                                    (CacheUtils.getInstance(
                                        context
                                    ).lru[baseUrl + image] as Bitmap?)?.let {
                                        ViewUtil.getImageUri(
                                            context,
                                            it
                                        )?.let { uri -> urisImages.add(uri) }
                                    }
                                    imageURLCounter--
                                } else {
                                    ImageLoader.loadBitmapWithListener(baseUrl + image,
                                        resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                                        resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                                        true,
                                        object : OnBitmapLoadListener {
                                            override fun onBitmapSuccess(resource: Bitmap) {
                                                CacheUtils.getInstance(context).lru
                                                    .put(baseUrl + image, resource)
                                                urisImages.add(
                                                    ViewUtil.getImageUri(
                                                        context,
                                                        resource
                                                    )
                                                )
                                                if (--imageURLCounter == 0) {
                                                    generateEmail()
                                                }
                                            }
                                        })
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Timber.e("MarketPlaceChatSellerFragment - getMarketPlaceImages - Exception for MarketPlaceCommentImages, errMessage: ${e.message}")
                            }
                        }
                    }
                    var commentMessage =
                        (list.messageChatList[index] as MarketPlaceMessageData).commentMessage
                    if (commentMessage.isNullOrEmpty()) {
                        // Messages with no text appear as "image" in the email body.
                        commentMessage = "image"
                    }
                    val commentUserName = (list.messageChatList[index] as MarketPlaceMessageData).username
                    val commentDateTime = TimeUtil.getDateFromLists((list.messageChatList[index]  as MarketPlaceMessageData).created)
                    // Each comment adds two HTML breaks, then the name, a colon, the message, a
                    // break and the formatted creation date.
                    commentsListText += "<br><br>" + commentUserName + ": " + commentMessage + " <br>" + commentDateTime
                }
            }

        }

        // If every image came from the cache, or there were none, the email is built at once;
        // otherwise progress stays visible until the final callback.
        if (imageURLCounter == 0) {
            generateEmail()
        } else {
            showProgress()
        }
    }

    /**
     * Builds and launches the share intent from marketPlaceDetailResponse, commentsListText and
     * urisImages. It is called either directly or from the last bitmap callback.
     */
    private fun generateEmail() {
        hideProgress()
        context?.let {
            // The comments label is added only when at least one comment was collected.
            if (commentsListText.isNotEmpty()) {
                commentsListText =
                    "<br><br>" + Utils.getStringLabelWithColon(it, R.string.common_comments) + "- $commentsListText"
            }
        }

        val description = marketPlaceDetailResponse?.content
        val contentLinkUrl = marketPlaceDetailResponse?.contentUrl

        var urlLinkText = ""
        if (!contentLinkUrl.isNullOrEmpty()) {
            urlLinkText = "<br><br>$contentLinkUrl"
        }

        // Assembles the HTML body in order: description, comments, then the content link.
        // HtmlCompat later turns it into styled text for EXTRA_TEXT.
        shareContentDescription = "<html><body>$description" +
                "$commentsListText" +
                "$urlLinkText" +
                "</body></html>"


        // With images, a multi-send intent carries them as a stream list; without images, a plain
        // send carries only text.
        val email =
            if (urisImages.size > 0) Intent(Intent.ACTION_SEND_MULTIPLE) else Intent(
                Intent.ACTION_SEND
            )
        email.type = if (urisImages.size > 0) "image/jpeg" else "text/*"
        email.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // toString turns a missing title into the text null.
        email.putExtra(Intent.EXTRA_SUBJECT, marketPlaceDetailResponse?.title.toString())
        email.putExtra(
            Intent.EXTRA_TEXT,
            HtmlCompat.fromHtml(
                shareContentDescription,
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        )
        if (urisImages.size > 0) {
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisImages)
        }
        // The chooser lets the user pick the mail or share app, with a localized title.
        startActivity(Intent.createChooser(email, context?.resources?.getString(R.string.common_send_email_dot)))
    }

    override fun scrollToCommentBlock() {
        // Posting to the scroll view defers the scroll until after layout, so the bottom position
        // includes the comment views.
        marketPlaceChatSellerBinding.nestedScroll.post { marketPlaceChatSellerBinding.nestedScroll.fullScroll(View.FOCUS_DOWN) }
    }
}
