/*
 * Drives the form that creates or edits a marketplace listing. onViewCreated reads "isEdit",
 * starts the category cache load, wires the text watchers, the category picker and the submit
 * button, then observes NewsFeedViewModel's add and edit events. In edit mode the listing that
 * arrives on the shared view model fills the form through setMarketPlace. Submit builds a
 * CreateNewsRequest or an EditNewsFeedRequest from the trimmed fields, the chosen category and
 * imageList. The results come back through CreateListingObserver and EditListingObserver.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddMarketPlaceBinding
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult
import com.garlero.riseliving.models.common.community.newsfeed.EditNewsFeedRequest
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.resident.common.community.newsfeed.AddEditNewsFeedResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.CreateNewsRequest
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.MarketPlaceSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.resident.helper.GettingFileImageWithFragment

/**
 * Adds a marketplace listing, or edits one ("isEdit" with the listing in the shared view model's
 * mutableMarketPlaceItemForEdit): title (50 characters), description (750), price and category.
 * A listing goes to the news feed as category 3. Submit refuses a listing without a title or a
 * category.
 */
class AddMarketPlaceFragment : GettingFileImageWithFragment("MARKETPLACE") {

    lateinit var addMarketPlaceBinding: FragmentAddMarketPlaceBinding
    val newsFeedViewModel: NewsFeedViewModel by viewModels()
    val marketPlaceShareViewModel: MarketPlaceSharedViewModel by activityViewModels()

    /**
     * Non-null while the picker is open, and openCategoryPicker returns early while it is set. It
     * must be set back to null once the picker closes, or later taps on the category row do
     * nothing.
     */
    var marketPlaceCategoryFragment: MarketPlaceCategoryFragment? = null
    /**
     * The id drives the completeness check and the request. The name is only the row's label.
     */
    var marketPlaceCategoryId: String? = null
    var marketPlaceCategoryName: String? = null
    /**
     * Handed to the picker. Its isSelected flags are rewritten before each opening.
     */
    val categoryList = ArrayList<MarketPlaceCategoryResult>()
    /**
     * When set, its id is preferred over the "service_id" argument for an edit.
     */
    var newsFeedDetailResponse: NewsFeedItem? = null
    private var isEdit = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        addMarketPlaceBinding = FragmentAddMarketPlaceBinding.inflate(inflater, container, false)
        return addMarketPlaceBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or no arguments at all, means add mode.
        isEdit = arguments?.getBoolean("isEdit", false) ?: false
        // If categoryList is still empty when setMarketPlace runs, the category name can come only
        // from the item's marketPlaceCategoryInfo.
        getMarketPlaceCategoryFromCache()
        initUI()
        observeLiveData()
    }

    private fun getMarketPlaceCategoryFromCache() {
        dbHelper.getDataList(MarketPlaceCategoryCacheListener(this))
    }

    private fun initUI() {
        addMarketPlaceBinding.tvScreenTitle.text = getString(
            if (isEdit) R.string.marketplaces_edit_listing else R.string.market_add_listing
        )
        addMarketPlaceBinding.etTitle.addTextChangedListener(ListingTitleTextWatcher(this))
        addMarketPlaceBinding.etDescription.addTextChangedListener(ListingDescriptionTextWatcher(this))
        addMarketPlaceBinding.etPrice.addTextChangedListener(ListingPriceTextWatcher(this))
        addMarketPlaceBinding.ivBack.setOnClickListener { activity?.onBackPressed() }
        addMarketPlaceBinding.clCategory.setOnClickListener { openCategoryPicker() }
        addMarketPlaceBinding.btnSubmit.setOnClickListener { submit() }
        initPhotoAdapter(addMarketPlaceBinding.rvPhoto, addMarketPlaceBinding.clAddImage)
        if (isEdit) {
            // Tied to viewLifecycleOwner, so the observer goes away with the view. LiveData hands
            // over its current value on subscribing, so a listing posted before this screen opened
            // fills the form at once.
            marketPlaceShareViewModel.mutableMarketPlaceItemForEdit.observe(viewLifecycleOwner) {
                ListingForEditObserver(this).invoke(it)
            }
        }
        // Sets the prompt label and the inactive button before any category is chosen.
        resetMarketPlaceCategoryView()
        changeSubmitButtonBG()
    }

    private fun observeLiveData() {
        newsFeedViewModel.addNewsFeedEvent.observe(viewLifecycleOwner, AddMarketPlaceLiveDataObserver {
            @Suppress("UNCHECKED_CAST")
            CreateListingObserver(this).invoke(it as Result<AddEditNewsFeedResponse>)
        })
        newsFeedViewModel.editNewsFeedEvent.observe(viewLifecycleOwner, AddMarketPlaceLiveDataObserver {
            @Suppress("UNCHECKED_CAST")
            EditListingObserver(this).invoke(it as Result<AddEditNewsFeedResponse>)
        })
    }

    private fun openCategoryPicker() {
        if (marketPlaceCategoryFragment != null) return
        // Marks the current category so the picker opens with it highlighted. With a null id,
        // nothing is marked.
        categoryList.forEach { it.isSelected = it.id == marketPlaceCategoryId }
        val picker = MarketPlaceCategoryFragment.newInstance(categoryList, AddMarketPlaceFragmentCategoryListener(this))
        marketPlaceCategoryFragment = picker
        picker.show(childFragmentManager, MarketPlaceCategoryFragment.TAG)
    }

    /**
     * Does not refresh the view. Call resetMarketPlaceCategoryView afterwards to update the label
     * and the button.
     */
    fun clearSelectedCategory() {
        marketPlaceCategoryId = null
        marketPlaceCategoryName = null
    }

    fun resetMarketPlaceCategoryView() {
        // With no name chosen, the label falls back to the "select category" prompt.
        addMarketPlaceBinding.tvCategoryValue.text =
            marketPlaceCategoryName ?: getString(R.string.market_select_category)
        changeSubmitButtonBG()
    }

    /** Shows the price as typed with a leading "$". */
    fun setMarketPlacePrice(price: String) {
        // Trims the value, prefixes "$" and puts the cursor at the end. For example, "12.50 "
        // shows as "$12.50".
        addMarketPlaceBinding.etPrice.setText("$" + price.trim())
        addMarketPlaceBinding.etPrice.setSelection(addMarketPlaceBinding.etPrice.text.length)
    }

    /**
     * The title is trimmed, so one made only of spaces doesn't count. An empty category id counts
     * as missing.
     */
    private fun isListingComplete(): Boolean =
        addMarketPlaceBinding.etTitle.text.trim().isNotEmpty() && !marketPlaceCategoryId.isNullOrEmpty()

    /** The submit button looks active once the listing has a title and a category. */
    fun changeSubmitButtonBG() {
        // Does nothing while the fragment has no context.
        context?.let {
            addMarketPlaceBinding.btnSubmit.setBackgroundColor(
                ContextCompat.getColor(it, if (isListingComplete()) R.color.dark_sky_blue else R.color.inactiveTabColor)
            )
        }
    }

    /** Fills the form with the listing being edited. */
    fun setMarketPlace(item: NewsFeedItem) {
        addMarketPlaceBinding.etTitle.setText(item.title)
        addMarketPlaceBinding.etDescription.setText(item.content)
        // The stored price may or may not carry "$". The prefix is stripped before
        // setMarketPlacePrice adds one, so "$20" and "20" both show as "$20". A null or empty
        // price leaves the field as it is.
        item.price?.takeIf { it.isNotEmpty() }?.let { setMarketPlacePrice(it.removePrefix("$")) }
        // The id comes from marketplaceCategoryId, else from the nested info. The name comes from
        // the info, else from a lookup in categoryList.
        marketPlaceCategoryId = item.marketplaceCategoryId ?: item.marketPlaceCategoryInfo?.id
        marketPlaceCategoryName = item.marketPlaceCategoryInfo?.name
            ?: categoryList.firstOrNull { it.id == marketPlaceCategoryId }?.name
        // The listing's existing images are appended to imageList rather than replacing it.
        item.images?.let { imageList.addAll(it) }
        sendImages()
        resetMarketPlaceCategoryView()
    }

    /** The listing's photos: those it has and those picked. */
    override fun sendImages() {
        // Does nothing while adapterPhoto is null.
        adapterPhoto?.updateImageFileList(imageList)
    }

    private fun submit() {
        // The title is checked before the category, so only the first missing field is reported.
        val title = addMarketPlaceBinding.etTitle.text.trim().toString()
        if (title.isEmpty()) {
            displayError(getString(R.string.market_title_required))
            return
        }
        val categoryId = marketPlaceCategoryId
        if (categoryId.isNullOrEmpty()) {
            displayError(getString(R.string.market_category_required))
            return
        }
        val content = addMarketPlaceBinding.etDescription.text.trim().toString()
        // The "$" prefix is dropped, so "$12.50" is sent as "12.50". An empty field sends "".
        val price = addMarketPlaceBinding.etPrice.text.trim().toString().removePrefix("$")
        if (isEdit) {
            val request = EditNewsFeedRequest()
            // The id comes from the loaded listing first, then from the "service_id" argument. If
            // both are missing the id is null.
            request.editNewsFeedData.newsFeedId = newsFeedDetailResponse?.id ?: arguments?.getString("service_id")
            request.editNewsFeedData.category = MARKETPLACE_CATEGORY
            request.editNewsFeedData.title = title
            request.editNewsFeedData.content = content
            request.editNewsFeedData.price = price
            request.editNewsFeedData.marketPlaceCategoryId = categoryId
            // imageList holds both the listing's existing images and the newly picked ones, and
            // all of them are sent.
            request.images.addAll(imageList)
            newsFeedViewModel.editNewsFeed(request)
        } else {
            val request = CreateNewsRequest()
            request.addNewsFeedData.category = MARKETPLACE_CATEGORY
            request.addNewsFeedData.title = title
            request.addNewsFeedData.content = content
            request.addNewsFeedData.price = price
            request.addNewsFeedData.marketPlaceCategoryId = categoryId
            request.imageList.addAll(imageList)
            newsFeedViewModel.createNewsFeed(request)
        }
    }

    fun communityPostFirebaseEvent() {
        // Logs communityFeedPostedEvent as a screen view through the base class.
        sendFirebaseAnalyticsScreenView(analyticsNames.communityFeedPostedEvent)
    }

    /** Tells the user the answer (e.g. the listing waits for approval); OK hands the listing to the list. */
    fun newsFeedApprovalPendingAlert(message: String, item: NewsFeedItem) {
        // If the fragment is detached, no dialog is shown.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.common_alert)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.common_ok, ApprovalPendingOkListener(this, item))
            .show()
    }

    fun showDialog(title: String, message: String, onOk: () -> Unit) {
        val context = context ?: return
        // The dialog can't be cancelled, so OK is the only way out and onOk always runs when it
        // closes.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                dialog.dismiss()
                onOk()
            }
            .show()
    }

    companion object {
        /** The news feed category of marketplace listings. */
        const val MARKETPLACE_CATEGORY = "3"

        fun newInstance(bundle: Bundle) = AddMarketPlaceFragment().apply { arguments = bundle }
    }
}
