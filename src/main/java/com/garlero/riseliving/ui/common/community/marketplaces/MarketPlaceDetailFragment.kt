/*
 * Shows one marketplace listing and lets the user act on it: the owner can edit, delete or mark it
 * sold, and other users can contact the seller or share it by email. The flow starts in
 * onViewCreated, which attaches the observers and then requests the detail by marketPlaceId. The
 * loaded item is kept in marketPlaceDetailResponse, and setMarketPlaceDetails paints the screen
 * from it. That same field feeds the edit screen, the chat screen and the email intent, which all
 * go through shared activity-scoped view models. The isMarketPlaceEdited flag decides whether
 * leaving the screen sends the listing back to the list.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMarketPlaceDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.MarketPlaceSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.resident.helper.coments.ChatSeller
import com.garlero.riseliving.ui.resident.helper.coments.ChatSellerAdapter
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * Owner and non-owner layouts are chosen per load by comparing the listing author with the
 * signed-in user id.
 */
class MarketPlaceDetailFragment : BaseFragment() {

    lateinit var marketPlaceDetailBinding: FragmentMarketPlaceDetailBinding
    val newsFeedViewModel: NewsFeedViewModel by viewModels()
    val marketPlaceSharedViewModel: MarketPlaceSharedViewModel by activityViewModels()
    private val carouselViewModel: CarouselViewModel by activityViewModels()
    private val commentSharedViewModel: CommentSharedViewModel by activityViewModels()

    var chatSellerAdapter: ChatSellerAdapter? = null

    /**
     * Read from the "service_id" argument and empty when it is missing; every request, edit and
     * chat screen from here uses it.
     */
    var marketPlaceId: String = ""
    /**
     * Stays null until a detail load result is applied; every use of it is null-guarded, so
     * actions taken before the load simply do nothing.
     */
    var marketPlaceDetailResponse: NewsFeedItem? = null
    /**
     * Checked by onBackPressedAction; when true, leaving the screen publishes the current listing
     * as an edited list item.
     */
    var isMarketPlaceEdited: Boolean = false
    /**
     * Content URIs of the listing images made for sharing; once filled they are reused, so later
     * shares skip both the permission check and the image loading.
     */
    var urisImages = arrayListOf<Uri>()
    /**
     * The same list instance is handed to chatSellerAdapter, so editing its items in place and
     * notifying the adapter updates the thread list.
     */
    val chatList = arrayListOf<ChatSeller>()

    /**
     * Registered at field initialisation, as the activity result API requires before the fragment
     * is started. Images are gathered only when both camera and storage are granted; if just one
     * is granted a snackbar is shown, and if neither is granted nothing happens.
     */
    private val requestStoragePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result[Manifest.permission.CAMERA] == true && result[Manifest.permission.READ_EXTERNAL_STORAGE] == true) {
                getMarketPlaceImages()

            } else if (result[Manifest.permission.CAMERA] == true || result[Manifest.permission.READ_EXTERNAL_STORAGE] == true) {
                showPermissionDeniedSnackBar()
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The carousel model is scoped to the activity and outlives earlier detail screens, so it
        // is reset before this screen's carousel child is created.
        carouselViewModel.resetPreviousInstance()
        marketPlaceDetailBinding = FragmentMarketPlaceDetailBinding.inflate(inflater, container, false)
        return marketPlaceDetailBinding.root
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident())
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMarketplaceDetails)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMarketplaceDetails)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation so a recreated view does not carry an edit state from a
        // previous visit.
        isMarketPlaceEdited = false
        marketPlaceId = arguments?.getString("service_id") ?: ""
        initUi()
        // One listener serves every clickable view in the layout and switches on the clicked
        // view's id.
        marketPlaceDetailBinding.clickListener = View.OnClickListener {
            when (it.id) {
                R.id.ivBackBtn -> {
                    requireActivity().onBackPressed()
                }
                R.id.ivMoreOption -> {
                    // The popup is anchored to ivMenu even though the click comes from
                    // ivMoreOption.
                    val popup = PopupMenu(requireContext(), marketPlaceDetailBinding.ivMenu, Gravity.END, 0, R.style.MyPopupMenu)
                    popup.menuInflater.inflate(R.menu.menu_maintenance_edit_delete, popup.menu)
                    // The edit/delete menu is shared with another screen, so its first and second
                    // items are retitled here for listings.
                    val editIndex = 0
                    val deleteIndex = 1
                    popup.menu.getItem(editIndex).title = getString(R.string.marketplaces_edit_listing)
                    popup.menu.getItem(deleteIndex).title = getString(R.string.marketplaces_delete_listing)
                    popup.setOnMenuItemClickListener { item ->
                        when (item?.itemId) {
                            R.id.optionEdit -> {
                                val bundle = Bundle().apply {
                                    putString("title", context?.getString(R.string.marketplaces_edit_listing))
                                    putBoolean("isVisibleBottomTabs", false)
                                    putBoolean("isDefaultToolbarVisible", false)
                                    putBoolean("isAddListing", false)
                                    putBoolean("isEdit", true)
                                    putString("service_id", marketPlaceId)
                                }
                                // The edit screen reads the listing from mutableMarketPlaceItemForEdit.
                                marketPlaceSharedViewModel.resetEditMarketPlaceDetailPreviousInstance()
                                // Nothing is posted if the detail has not loaded yet, so the edit
                                // screen then only gets the id from the bundle.
                                marketPlaceDetailResponse?.let {
                                    marketPlaceSharedViewModel.mutableMarketPlaceItemForEdit.postValue(it)
                                }
                                HandleBackStack.addFragmentAndBackStack(
                                    HandleBackStack.activeMenu,
                                    AddMarketPlaceFragment.newInstance(bundle)
                                )
                            }
                            R.id.optionDelete -> {
                                showDeleteDialog(getString(R.string.marketplace_delete_alert))
                            }
                        }
                        true
                    }
                    popup.show()
                }
                R.id.ivShareBtn -> {
                    // Permissions are only needed while the image URIs still have to be built;
                    // after that the cached list is shared directly.
                    if (urisImages.isEmpty()) {
                        if (checkPermissionGrantStatus(listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)))
                            getMarketPlaceImages()
                        else
                            requestStoragePermissions.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE))
                    } else {
                        getMarketPlaceImages()
                    }
                }
                R.id.btnContactSeller -> {
                    openContactSeller()
                }
                R.id.btnMarkSold -> {
                    showDeleteDialog(getString(R.string.marketplaces_mark_sold_alert))
                }
            }
        }
        // Observers are attached before onContentLoadStart fires the request, so the detail result
        // is not missed.
        observeLiveData()
        onContentLoadStart()
    }

    private fun initUi() {
        // The carousel child is given a fixed 250dp height in pixels and added under a tag inside
        // flCarouselImage.
        val cHeight = resources.getDimensionPixelSize(R.dimen.dimen_250dp)
        val fragment = ImageCarouselFragment.newInstance(cHeight)
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.flCarouselImage, fragment, "ImageCarouselFragment")
        transaction.commit()

        // The adapter is only built when the fragment has a context. Tapping a thread opens the
        // chat for that thread's comment id and buyer name.
        chatSellerAdapter = context?.let {
            ChatSellerAdapter(it, chatList) { sellerItem, _ ->
                openContactSeller(sellerItem?.newsCommentId, sellerItem?.username)
            }
        }
        val layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        marketPlaceDetailBinding.rvSellerThread.layoutManager = layoutManager
        marketPlaceDetailBinding.rvSellerThread.adapter = chatSellerAdapter
    }

    private fun observeLiveData() {
        // The view model's events carry Result values; the observer pieces handle them.
        newsFeedViewModel.newsFeedDetailEvent.observe(viewLifecycleOwner, Observer<Any?> { result -> if (result != null) MarketPlaceDetailLoadObserver(this).invoke(result) })
        newsFeedViewModel.deleteNewsFeedEvent.observe(viewLifecycleOwner, Observer<Any?> { result -> if (result != null) MarketPlaceDetailDeleteObserver(this).invoke(result) })
        newsFeedViewModel.marketPlaceSoldEvent.observe(viewLifecycleOwner, Observer<Any?> { result -> if (result != null) MarketPlaceDetailSoldObserver(this).invoke(result) })
        // Seller-thread results are passed through LiveDataObserver to a CommentListResultObserver
        // built around this fragment.
        newsFeedViewModel.marketPlaceSellerThreadListEvent.observe(viewLifecycleOwner, LiveDataObserver(CommentListResultObserver(this)))

        // Fires with the item posted by the edit screen and hands it to an edit observer built
        // around this fragment.
        marketPlaceSharedViewModel.marketPlaceEditedItem.observe(viewLifecycleOwner, Observer { editedItem ->
            MarketPlaceDetailEditObserver(this).invoke(editedItem)
        })

        marketPlaceSharedViewModel.mutableSetMarketPlaceDetail.observe(viewLifecycleOwner, Observer {
            val status = it?.fetchPMApprovalStatus()
            // A status of 2 closes this screen and marks the listing as edited so the back handler
            // pushes it to the list. The value this screen posts itself when opening the chat is
            // ignored.
            if (status == 2 && it !== marketPlaceDetailResponse) {
                isMarketPlaceEdited = true
                requireActivity().onBackPressed()
            }
        })
    }

    /**
     * Asks to confirm a delete or a mark-sold (the message tells which); Yes runs it, No closes the
     * dialog.
     */
    private fun showDeleteDialog(message: String) {
        val context = context ?: return
        // The action is picked by comparing the message text with the mark-sold string, so callers
        // must pass exactly that resource string to get mark-sold; any other text means delete.
        val isMarkSold = message == getString(R.string.marketplaces_mark_sold_alert)
        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(getString(R.string.common_yes),
                if (isMarkSold) MarketPlaceSoldStatusClickListener(this) else DeleteMarketPlaceConfirmListener(this))
            .setNegativeButton(getString(R.string.common_no), DismissDialogListenerAlt())
            .create()
        dialog.show()
        // Button colours are set after show(), because the dialog only creates its buttons when it
        // is shown; before that getButton returns null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(context, R.color.blueTheme))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(context, R.color.textLightGrey))
    }

    /**
     * Builds one thread row for the seller's list from a comment group, starting with six empty
     * strings and filling only the fields the data has. The preview is the last entry of
     * groupCommentList. When that entry has no text, the preview uses the image-message label; for
     * example, a last reply that is only a photo shows that label.
     */
    fun createChatSellerList(data: MarketPlaceCommentData): ChatSeller {
        val sellerItem = ChatSeller("", "", "", "", "", "")
        data.author?.let {
            sellerItem.username = it.userDisplayName
            it.profileImg?.let { profileImg ->
                sellerItem.avatar = profileImg
            }
            sellerItem.symbolsName = it.symbolName
        }

        data.id?.let {
            sellerItem.newsCommentId = it
        }
        data.groupCommentList?.let {
            if (it.isNotEmpty()) {
                val dataItem = it[it.size - 1]
                if (dataItem.comment.isNullOrEmpty()) {
                    sellerItem.message = context?.resources?.getString(R.string.messages_image).toString()
                } else {
                    dataItem.comment?.let {
                        sellerItem.message = it
                    }
                }
                // The time is only filled when both a context and a created value exist; otherwise
                // it stays empty.
                context?.let { context ->
                    dataItem.created?.let {
                        sellerItem.time = TimeUtil.getSleekDateFromLists(context, it)
                    }
                }
            }
        }
        return sellerItem
    }

    /**
     * Refreshes the preview of an existing thread, matched by newsCommentId; an item with a null
     * or empty id is ignored.
     */
    fun updateSellerChatList(sellerItem: ChatSeller?) {
        if (sellerItem != null && !sellerItem.newsCommentId.isNullOrEmpty()) {
            val index = chatList.indexOfFirst { it.newsCommentId == sellerItem.newsCommentId }
            // indexOfFirst gives -1 when no thread matches, so an unknown comment id changes
            // nothing. For example, id "c7" found at index 2 updates only that row's message and
            // time.
            if (index in 0 until chatList.size) {
                val selectedItem = chatList[index]
                selectedItem.message = sellerItem.message
                selectedItem.time = sellerItem.time
                // A full refresh is used, since only fields of an item change and not the list
                // itself.
                chatSellerAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onContentLoadStart() {
        getMarketPlaceDetail()
    }

    private fun getMarketPlaceDetail() {
        // The detail is only requested when the user has access to the service category with key
        // "mrktplc"; otherwise nothing loads and the main layout stays hidden.
        if (isServiceCategoryAccess("mrktplc")) {
            newsFeedViewModel.getNewsFeedDetail(marketPlaceId)
        }
    }

    /**
     * Applies marketPlaceDetailResponse to the views. The main layout is only made visible here,
     * so the screen stays blank until the first load succeeds.
     */
    fun setMarketPlaceDetails() {
        marketPlaceDetailBinding.clMainLayout.visible()

        context?.let {
            ViewUtil.loadAvatarImage(marketPlaceDetailResponse?.author?.profileImg, marketPlaceDetailResponse?.author?.symbolName, marketPlaceDetailBinding.ivAvatar, it, marketPlaceDetailBinding.progressBarAvatar)
        }

        var images = arrayListOf<CarouselImage>()
        // Images with a null or empty URL are dropped, and the carousel frame is hidden when none
        // remain.
        marketPlaceDetailResponse?.images?.forEach {
            if (!it.url.isNullOrEmpty()) {
                images.add(CarouselImage(it.url ?: ""))
            }
        }
        marketPlaceDetailBinding.flCarouselImage.setVisible(images.isNotEmpty())
        try {
            carouselViewModel.mutableCarouselImage.postValue(images)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        marketPlaceDetailBinding.tvMarketPlaceDescription.displayExpandableText(marketPlaceDetailResponse?.content)
        marketPlaceDetailBinding.newsFeedData = marketPlaceDetailResponse

        // For a non-owner the menu and mark-sold button are hidden and contact-seller is shown;
        // the owner gets the reverse plus the sold state and possibly the conversation list.
        if (dataManager.userId != marketPlaceDetailResponse?.author?.id) {
            marketPlaceDetailBinding.ivMenu.gone()
            marketPlaceDetailBinding.btnMarkSold.invisible()
            marketPlaceDetailBinding.btnContactSeller.visible()
        } else {
            marketPlaceDetailBinding.ivMenu.visible()
            marketPlaceDetailBinding.btnMarkSold.visible()
            marketPlaceDetailBinding.btnContactSeller.gone()
            setMarketPlaceStatus()
            marketPlaceDetailResponse?.let {
                // True only when the property setting approveNewsfeed is on, no edit approval is
                // pending, and the approval status is not 2; the conversations are requested only
                // when this is false.
                val approveNewsfeed = dbHelper.validateSettingPropertyData?.approveNewsfeed == true && it.isEditApprovalPending == false && it.fetchPMApprovalStatus() != 2

                // The conversation list is hidden only while the property requires approval of this listing
                if (!approveNewsfeed) {
                    newsFeedViewModel.getMarketPlaceComment(marketPlaceId)
                } else {
                    marketPlaceDetailBinding.tvConversations.gone()
                    marketPlaceDetailBinding.divider.gone()
                    marketPlaceDetailBinding.rvSellerThread.gone()
                }
            }
        }

        // The days-left text is only written for listings not marked approved and only when a
        // keepalive value exists.
        if (marketPlaceDetailResponse?.pmApprovalStatus?.isApproved != 1) {
            val daysAfterDate = TimeUtil.getDaysAfterDate(marketPlaceDetailResponse?.pmApprovalStatus?.created)
            dataManager.marketplaceKeepalive?.let {
                // The remaining days are floored at zero: for example, a keepalive of 30 with 12
                // days since the approval status was created gives 18, while 35 days gives 0.
                val daysLeft = if (it - daysAfterDate <= 0) 0 else it - daysAfterDate
                marketPlaceDetailBinding.tvDateChat.text = context?.resources?.getQuantityString(R.plurals.marketplace_day_left_count, daysLeft, daysLeft)
            }
        }

        // The disclaimer is only made visible here, when it is enabled and has non-empty text.
        if (marketPlaceDetailResponse?.newsFeedPropertyId?.marketplaceDisclaimerEnabled == true) {
            val marketplaceText = marketPlaceDetailResponse?.newsFeedPropertyId?.marketplaceDisclaimerText
            if (!marketplaceText.isNullOrEmpty()) {
                marketPlaceDetailBinding.clMarketplaceDisclaimer.visible()
                marketPlaceDetailBinding.tvMarketplaceDisclaimer.text = marketplaceText
            }
        }

        if (!marketPlaceDetailResponse?.marketPlaceCategoryInfo?.name.isNullOrEmpty()) {
            marketPlaceDetailBinding.tvCategory.visible()
        } else {
            marketPlaceDetailBinding.tvCategory.gone()
        }

        // Forces the data binding to apply newsFeedData now rather than on the next frame, so the
        // bound text and the visibility changes above appear together.
        marketPlaceDetailBinding.executePendingBindings()
    }

    /**
     * Styles the owner's mark-sold button from isSold. A sold item gets a grey, non-clickable
     * button and the sold text; otherwise the button is blue and clickable.
     */
    fun setMarketPlaceStatus() {
        context?.let { context ->
            if (marketPlaceDetailResponse?.isSold == true) {
                ViewUtil.changeBackground(context, marketPlaceDetailBinding.btnMarkSold, R.color.inactiveTabColor)
                marketPlaceDetailBinding.btnMarkSold.setClickable(false)
                marketPlaceDetailBinding.btnMarkSold.text = Utils.getStringWithExclamationMark(context, R.string.marketplace_your_item_sold)
                marketPlaceDetailBinding.btnMarkSold.setTextColor(ContextCompat.getColor(context, R.color.textLightGrey))
            } else {
                ViewUtil.changeBackground(context, marketPlaceDetailBinding.btnMarkSold, R.color.dark_sky_blue)
                marketPlaceDetailBinding.btnMarkSold.setClickable(true)
                marketPlaceDetailBinding.btnMarkSold.text = context.resources.getString(R.string.marketplace_mark_as_sold)
                marketPlaceDetailBinding.btnMarkSold.setTextColor(ContextCompat.getColor(context, R.color.white))
            }

            // Called after ivMenu was made visible for the owner, so this decides its final state:
            // the menu only shows when isSold is exactly false, which means a null isSold also
            // hides it.
            marketPlaceDetailBinding.ivMenu.setVisible(
                marketPlaceDetailResponse?.isSold == false
                )
        }

    }

    /**
     * The contact-seller button calls this with the empty defaults, and a thread tap passes that
     * thread's comment id and buyer name. The chat screen gets the id and names through the bundle
     * and the full listing through mutableSetMarketPlaceDetail.
     */
    fun openContactSeller(commentId: String? = "", buyerName: String? = "") {
        val bundle = Bundle().apply {
            putString("toolbarType", "toolbarWithBackIcon")
            putBoolean("isDefaultToolbarVisible", false)
            putBoolean("isVisibleBottomTabs", false)
            putString("service_id", marketPlaceId)
            putString("commentId", commentId)
            putString("buyerName", buyerName)
        }
        marketPlaceSharedViewModel.resetMarketPlaceDetailPreviousInstance()
        // The observer in observeLiveData recognises this exact object by identity, so posting it
        // does not close this screen.
        marketPlaceDetailResponse?.let { marketPlaceSharedViewModel.mutableSetMarketPlaceDetail.postValue(it) }
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, MarketPlaceChatSellerFragment.newInstance(bundle))
    }

    /**
     * Fills urisImages before building the email. Cached bitmaps are turned into URIs right away;
     * the rest are loaded and counted in pendingLoads, and the email is only sent once that count
     * returns to zero. For example, three uncached images raise it to 3, and the third finished
     * load sends the email.
     */
    private fun getMarketPlaceImages() {
        if (urisImages.isEmpty()) {
            var pendingLoads = 0
            marketPlaceDetailResponse?.let {
                val images = it.images?.map { imageUrl ->
                    imageUrl.url
                }
                images?.let { listImages ->
                    context?.let { context ->
                        listImages.forEach { imageName ->
                            try {
                                // The key is baseUrl plus the stored image URL, which is the same
                                // key used for the load below.
                                if (CacheUtils.getInstance(context) != null && CacheUtils.getInstance(context).lru?.get(baseUrl + imageName) != null) {
                                    val bitmap = CacheUtils.getInstance(context).lru?.get(baseUrl + imageName) as Bitmap?
                                    bitmap?.let {
                                        ViewUtil.getImageUri(context, bitmap)?.let {
                                            urisImages.add(it)
                                        }
                                    }
                                } else {
                                    // The listener posts to the main looper, and this method also
                                    // runs on the main thread, so the increment below always
                                    // happens before the matching decrement, even though it
                                    // follows the call.
                                    ImageLoader.loadBitmapWithListener(baseUrl + imageName, resources.getDimensionPixelSize(R.dimen.dimen_200dp), resources.getDimensionPixelSize(R.dimen.dimen_200dp), true, loadBitmapListener = {
                                        Handler(Looper.getMainLooper()).post {
                                            it?.let {
                                                ViewUtil.getImageUri(context, it)?.let {
                                                    urisImages.add(it)
                                                }
                                            }
                                            // A load that returns no bitmap still counts as
                                            // finished, so a failed image is left out and does not
                                            // block the email. The email is skipped if the
                                            // fragment is no longer attached.
                                            pendingLoads--
                                            if (pendingLoads == 0 && isAdded) generateEmail()
                                        }
                                    })
                                    pendingLoads++
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Timber.e("MarketPlaceDetailFragment - loadImagesForEmail - errMessage: ${e.message}")
                            }
                        }
                    }
                }
            }
            // The email is built once every pending image load has finished.
            if (pendingLoads == 0) generateEmail()
        } else {
            generateEmail()
        }
    }

    /**
     * Picks a multi-attachment JPEG send when image URIs exist and a plain-text send otherwise. In
     * both cases the listing title is the subject and the body lists title, content and category
     * name with labels, and the user chooses the app from a chooser.
     */
    private fun generateEmail() {
        val intent: Intent
        if (urisImages.size > 0) {
            intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "image/jpeg"
        } else {
            intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/*"
        }
        intent.apply {
            // The flag is set with =, so it replaces any flags the intent already had.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra(Intent.EXTRA_SUBJECT, marketPlaceDetailResponse?.title)
            context?.let { context ->
                putExtra(
                    Intent.EXTRA_TEXT,
                    Utils.getStringLabelWithColon(context, R.string.common_title) + " " + marketPlaceDetailResponse?.title + " \n" +
                    Utils.getStringLabelWithColon(context, R.string.common_text) + " " + marketPlaceDetailResponse?.content + " \n" +
                    Utils.getStringLabelWithColon(context, R.string.common_type) + " " + marketPlaceDetailResponse?.marketPlaceCategoryInfo?.name
                )
            }
            if (urisImages.size > 0)
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisImages)
        }

        startActivity(
            Intent.createChooser(
                intent,
                context?.resources?.getString(R.string.common_send_email_dot)
            )
        )
    }

    /**
     * Publishes the outcome to the shared model for the list screen: the id when deleted, or the
     * whole current item when edited; an edit is skipped while no detail is loaded.
     */
    fun updateMarketPlace(isDeleted: Boolean) {
        if (isDeleted)
            marketPlaceSharedViewModel.setDeletedMarketPlace(marketPlaceId)
        else
            marketPlaceDetailResponse?.let {
                marketPlaceSharedViewModel.setMarketPlaceEditedListItem(it)
            }
    }

    /**
     * Always returns false after running the base handling. It only publishes the current listing
     * as edited when the flag was set, for example after the observed approval status reached 2.
     */
    override fun onBackPressedAction(fragment: Fragment, requestCode: Int): Boolean {
        super.onBackPressedAction(fragment, requestCode)
        if (isMarketPlaceEdited) {
            updateMarketPlace(false)
        }
        return false
    }

    companion object {
        /**
         * The bundle should carry "service_id"; without it marketPlaceId is empty.
         */
        fun newInstance(bundle: Bundle) = MarketPlaceDetailFragment().apply {
            arguments = bundle
        }
    }
}
