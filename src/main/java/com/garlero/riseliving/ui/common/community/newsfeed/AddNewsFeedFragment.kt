/*
 * Lets a resident or staff member compose a news feed post (title, description, photos and a
 * visibility choice) or edit an existing one. In edit mode the form is filled from the item held
 * by the activity-scoped shared view model. Otherwise the category comes from the "news_type"
 * argument. The send icon calls onContentLoadStart, which builds an edit or a create request from
 * the form and imageList and passes it to NewsFeedViewModel. That view model's add and edit events
 * drive progress, error display and dialogs, and hand the resulting item back through the shared
 * view model before navigating back. For residents with unit news access, the unit visibility
 * section is shown only after resident contacts are available, waiting on an event bus signal if
 * needed.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddNewsFeedBinding
import com.garlero.riseliving.hideKeyboard
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.community.newsfeed.EditNewsFeedRequest
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.staff.CreateNewsRequest
import com.garlero.riseliving.network.constants.AppConstants
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.helper.GettingFileImageWithFragment
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CommonSnackBar
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import java.util.ArrayList

/**
 * The base class receives the "NEWS_FEED" tag; imageList, adapterPhoto and initPhotoAdapter are
 * used here without being declared in this class.
 */
class AddNewsFeedFragment : GettingFileImageWithFragment("NEWS_FEED") {

    /**
     * Scoped to this fragment; its add and edit result events are observed in onViewCreated.
     */
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    /**
     * Scoped to the activity, so the item to edit can be read from it and the created or edited
     * item can be handed to it before this fragment is left.
     */
    private val newsFeedSharedViewModel: NewsFeedSharedViewModel by activityViewModels()
    lateinit var addNewsFeedBinding: FragmentAddNewsFeedBinding
    /**
     * Subscription that waits for "resident_contact_loaded"; it is replaced on each onViewCreated
     * and disposed in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Sent as a string with every request; starts at 3 and is overwritten by "news_type" (1 gives
     * 3, 0 gives 4) or by the edited item's numeric category.
     */
    var category = 3

    /**
     * Clone of the item last received for editing, so later changes to the shared object do not
     * reach this copy.
     */
    private var newsFeedDetailResponse: NewsFeedItem? = null

    companion object {
        /**
         * Callers pass the bundle whose "isEdit", "service_id" and "news_type" keys are read
         * later.
         */
        fun newInstance(bundle: Bundle) = AddNewsFeedFragment().apply {
            arguments = bundle
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        addNewsFeedBinding = FragmentAddNewsFeedBinding.inflate(inflater, container, false)
        return addNewsFeedBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addNewsFeedBinding.tvUserName.text = dataManager.userName
        context?.let {
            ViewUtil.loadAvatarImage(
                dataManager.avatar,
                dataManager.symbolName,
                addNewsFeedBinding.ivAvatar,
                it,
                addNewsFeedBinding.progressBarAvatar
            )
        }
        setOnClickListener()
        // Hooks the photo list and the add-image area into the inherited image picking.
        initPhotoAdapter(addNewsFeedBinding.rvPhoto, addNewsFeedBinding.clAddImage)

        // The visibility section is only prepared for residents with "unit_news" access; loading
        // is started only when neither in progress nor finished, so an ongoing load is not
        // requested again.
        if (isServiceCategoryAccess("unit_news", false) && dataManager.isResident) {
            if (!dataManager.isResidentUsersLoading && !dataManager.isResidentUsersLoaded) {
                // Starts from the page recorded in dataManager, so a partial earlier load can
                // continue rather than restart.
                App.baseServerDataHelper.getAllResidentsContacts(
                    page = dataManager.residentLoadingCurrentPage
                )
            }

            // Already loaded contacts can be queried at once; otherwise progress is shown until
            // the bus reports loading finished.
            if (dataManager.isResidentUsersLoaded) {
                getAllResidentsByUnit()
            } else {
                showProgress()

                // Drops any earlier subscription first so a recreated view does not leave two
                // listeners calling getAllResidentsByUnit.
                disposable?.dispose()
                disposable = EventBus.events.subscribe {
                    when (it.event) {
                        "resident_contact_loaded" -> {
                            hideProgress()
                            getAllResidentsByUnit()
                        }
                    }
                }
            }
        }

        // Shows remaining characters out of 50, e.g. a 12-character title shows 38, and re-checks
        // the send button because only the title gates sending.
        addNewsFeedBinding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addNewsFeedBinding.tvTitleTextCount.text =
                    (50 - addNewsFeedBinding.etTitle.text.length).toString()
                changeSendButtonBG()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Remaining characters out of 750; the description has no effect on whether sending is
        // allowed.
        addNewsFeedBinding.etDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addNewsFeedBinding.tvDescriptionTextCount.text =
                    (750 - addNewsFeedBinding.etDescription.text.length).toString()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Edit mode depends only on the presence of the "isEdit" key, not its value;
        // onContentLoadStart uses the same test.
        if (arguments != null && arguments!!.containsKey("isEdit")) {
            if (isServiceCategoryAccess("news")) {
                // The observer runs again whenever the shared item changes, so each delivery
                // clears and refills the form.
                newsFeedSharedViewModel.mutableNewsFeedItemForEdit.observe(viewLifecycleOwner) {
                    if (it.id.isNotEmpty()) {
                        // Clearing first keeps the picked images equal to the post's own images
                        // instead of appending them to earlier ones.
                        imageList.clear()
                        newsFeedDetailResponse = it.clone()
                        if (!it.id.isNullOrEmpty()) {
                            // setText fires the title watcher, which also refreshes the send
                            // button for the filled title.
                            addNewsFeedBinding.etTitle.setText(it.title)
                            it.title?.let {
                                addNewsFeedBinding.tvTitleTextCount.text =
                                    (50 - it.length).toString()
                            }

                            addNewsFeedBinding.etDescription.setText(it.content)
                            it.content?.let {
                                addNewsFeedBinding.tvDescriptionTextCount.text =
                                    (750 - it.length).toString()
                            }

                            // A numeric string such as "4" sets category to 4; a null or
                            // non-numeric value leaves the current category.
                            it.category?.toIntOrNull()?.let { postCategory -> category = postCategory }
                            it.images?.let {
                                imageList.addAll(it)
                                adapterPhoto?.notifyDataSetChanged()
                            }
                            // Restricted posts select the my-unit option and others the
                            // entire-property option; both buttons are set so neither keeps a
                            // stale state.
                            if (it.isUnitRestricted) {
                                addNewsFeedBinding.layoutMakePostVisible.rbMyTenant.isChecked =
                                    true
                                addNewsFeedBinding.layoutMakePostVisible.rbEntireProperty.isChecked =
                                    false
                            } else {
                                addNewsFeedBinding.layoutMakePostVisible.rbMyTenant.isChecked =
                                    false
                                addNewsFeedBinding.layoutMakePostVisible.rbEntireProperty.isChecked =
                                    true
                            }
                        }
                    }
                }
            }
        } else {
            // Null arguments give null and keep category 3; a missing key gives 0 and category 4;
            // values other than 0 and 1 keep 3.
            val getNewsType = arguments?.getInt("news_type", 0)

            when (getNewsType) {
                1 -> {
                    category = 3
                }
                0 -> {
                    category = 4
                }
            }
        }
        // Sets the initial send state, which is disabled while the title is blank.
        changeSendButtonBG()

        // Progress is hidden for every result and shown again only for Loading; failures fall back
        // to a generic message when the exception has none.
        newsFeedViewModel.addNewsFeedEvent.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                is Result.Failure -> {
                    displayError(
                        result.exception.message ?: context?.resources?.getString(
                            R.string.common_something_went_wrong
                        )
                    )
                }
                is Result.Success -> {
                    // The analytics event is sent on every success, but the dialog appears only
                    // when both the message and the created item are present.
                    communityPostFirebaseEvent()
                    val successMsg = result.data?.msg
                    val addNewsFeedResponse = result.data?.newsFeedItem
                    if (successMsg != null && addNewsFeedResponse != null) {
                        newsFeedApprovalPendingAlert(successMsg, addNewsFeedResponse)
                    }
                }
                Result.Loading -> showProgress()
            }
        }

        // The edited item is published to the shared view model before going back so the previous
        // screen can show the change.
        newsFeedViewModel.editNewsFeedEvent.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                is Result.Failure -> {
                    displayError(
                        result.exception.message ?: context?.resources?.getString(
                            R.string.common_something_went_wrong
                        )
                    )
                }
                is Result.Success -> {
                    result.data?.newsFeedItem?.let {
                        newsFeedSharedViewModel.setNewsFeedEditedItem(it)
                    }
                    activity?.onBackPressed()
                }
                Result.Loading -> showProgress()
            }
        }

    }

    /**
     * Logs a screen view named for the user type each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            //firebase screen view
            sendFirebaseAnalyticsScreenView(analyticsNames.residentNewsFeedPost)
        } else {
            //firebase screen view
            sendFirebaseAnalyticsScreenView(analyticsNames.staffNewsFeedPost)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    /**
     * Reached from the send icon; hides the keyboard and does nothing when checkConnection reports
     * no connection.
     */
    override fun onContentLoadStart() {
        context?.hideKeyboard(view)
        if (checkConnection(context)) {
            if (arguments?.containsKey("isEdit") == true) {
                val editNewsFeedRequest = EditNewsFeedRequest()
                // The edit request trims the title, while the create branch below sends it as
                // typed.
                editNewsFeedRequest.editNewsFeedData.title = addNewsFeedBinding.etTitle.text.trim().toString()
                editNewsFeedRequest.editNewsFeedData.content = addNewsFeedBinding.etDescription.text.toString()
                editNewsFeedRequest.editNewsFeedData.category = category.toString()
                // The post to update is identified by the "service_id" argument.
                editNewsFeedRequest.editNewsFeedData.newsFeedId = arguments?.getString("service_id")
                // Checking the my-unit option marks the post as unit restricted; the create branch
                // uses the same rule.
                editNewsFeedRequest.editNewsFeedData.isUnitRestricted = addNewsFeedBinding.layoutMakePostVisible.rbMyTenant.isChecked

                // The whole current imageList is copied in, so images kept from the post and newly
                // picked ones are sent together.
                editNewsFeedRequest.images.clear()
                editNewsFeedRequest.images.addAll(imageList)

                newsFeedViewModel.editNewsFeed(editNewsFeedRequest)
            } else {
                val addNewsFeedRequest = CreateNewsRequest()
                addNewsFeedRequest.addNewsFeedData.category = category.toString()
                addNewsFeedRequest.addNewsFeedData.title = addNewsFeedBinding.etTitle.text.toString()
                addNewsFeedRequest.addNewsFeedData.content = addNewsFeedBinding.etDescription.text.toString()
                addNewsFeedRequest.addNewsFeedData.isUnitRestricted = addNewsFeedBinding.layoutMakePostVisible.rbMyTenant.isChecked

                // Clearing before copying keeps the request's list exactly equal to imageList.
                addNewsFeedRequest.imageList.clear()
                addNewsFeedRequest.imageList.addAll(imageList)
                newsFeedViewModel.createNewsFeed(addNewsFeedRequest)
            }
        }
    }

    /**
     * Both visibility options show the same note snackbar; only the KEY_CLICK_TYPE value differs,
     * 1 for entire property and 2 for my unit.
     */
    fun setOnClickListener() {
        addNewsFeedBinding.layoutMakePostVisible.tvVisiblePeopleCount.setOnClickListener {

        }

        addNewsFeedBinding.layoutMakePostVisible.rbEntireProperty.setOnClickListener {
            val addNewsFeedData = hashMapOf<String, Any>(
                AppConstants.KEY_CLICK_TYPE to 1
            )
            CommonSnackBar.commonSnackBar(
                activity,
                getString(R.string.message_note),
                getString(R.string.making_this_visible_available_for_editing_and_deletion),
                R.color.editNoteBg,
                R.drawable.ic_alert_bell,
                false,
                addNewsFeedData
            )
        }

        addNewsFeedBinding.layoutMakePostVisible.rbMyTenant.setOnClickListener {
            val addNewsFeedData = hashMapOf<String, Any>(
                AppConstants.KEY_CLICK_TYPE to 2
            )
            CommonSnackBar.commonSnackBar(
                activity,
                getString(R.string.message_note),
                getString(R.string.making_this_visible_available_for_editing_and_deletion),
                R.color.editNoteBg,
                R.drawable.ic_alert_bell,
                false,
                addNewsFeedData
            )
        }

        // The layout binding calls this listener; only the send icon is handled, and it submits
        // the form.
        addNewsFeedBinding.clickListener = View.OnClickListener { view ->
            when (view) {
                // Send click event
                addNewsFeedBinding.ivSend -> {
                    onContentLoadStart()
                }
            }
        }

    }

    /**
     * Called after images are picked; the adapter gets the whole list, and the list view is shown
     * once it holds at least one image but is not hidden here when empty.
     */
    override fun sendImages() {
        adapterPhoto?.updateImageFileList(imageList)
        if (imageList.isNotEmpty()) {
            addNewsFeedBinding.rvPhoto.visible()
        }
    }

    /**
     * Sending is allowed only when the title has non-whitespace text, so "   " counts as empty;
     * the icon is tinted primary when enabled and grey when disabled. Nothing happens without a
     * context.
     */
    fun changeSendButtonBG() {
        context?.let { context ->
            if (addNewsFeedBinding.etTitle.text.trim().isNotEmpty()) {
                addNewsFeedBinding.ivSend.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                )
                addNewsFeedBinding.ivSend.isClickable = true
                addNewsFeedBinding.ivSend.isEnabled = true
            } else {
                addNewsFeedBinding.ivSend.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.dividerListsGrey
                    )
                )
                addNewsFeedBinding.ivSend.isClickable = false
                addNewsFeedBinding.ivSend.isEnabled = false
            }
        }
    }

    /**
     * Reads users with userTypeId "4" in the current unit from the local database; when unitsId is
     * null nothing is queried and the section stays hidden.
     */
    fun getAllResidentsByUnit() {
        hideProgress()
        dataManager.unitsId?.let {
            dbHelper.getAllResidents(
                "userTypeId", "4", "unitsId", it,
                "", UserContact(),
                object :
                    BaseServerDataHelper.UsersDataListener {
                    override fun onUsersLoaded(unitTenantList: ArrayList<UserContact>?) {
                        // A null list leaves the section hidden; otherwise the labels are filled
                        // and the section shown, e.g. three residents give an underlined "3
                        // people" in the current locale's lower case.
                        if (unitTenantList != null) {
                            context?.resources?.let { resources ->
                                addNewsFeedBinding.layoutMakePostVisible.tvMyTenant.text = String.format(
                                    resources.getString(R.string.common_my_unit),
                                    BaseUtil.getUnitString(context)
                                )
                            }
                            ViewUtil.setHtmlData(
                                addNewsFeedBinding.layoutMakePostVisible.tvVisiblePeopleCount,
                                "<u>" + unitTenantList.size + " " +
                                        (context?.resources?.getString(R.string.reservation_people)
                                            ?.toLowerCase(LocaleHelper.getLocale())) + "</u>"
                            )
                            addNewsFeedBinding.layoutMakePostVisible.tvMakePostVisible.text =
                                context?.resources?.getString(R.string.marketplace_make_this_visible_to) + ":"
                            addNewsFeedBinding.clMakePost.visible()
                        }
                    }

                    override fun onUserDataFailed() {}
                })
        }
    }

    /**
     * Sends the property name, a resident or staff label and whether any image is attached with
     * the posted event.
     */
    private fun communityPostFirebaseEvent() {
        val parameter = Bundle()
        parameter.putString(
            analyticsNames.property,
            dataManager.propertyName
        )
        parameter.putString(
            analyticsNames.residentType, if (dataManager.isResident)
                context?.resources?.getString(R.string.common_resident)
            else context?.resources?.getString(R.string.common_staff_label)
        )
        parameter.putBoolean(
            analyticsNames.hasAttachment,
            imageList.isNotEmpty()
        )
        analyticsNames.sendFirebaseAnalyticsCustomEvent(
            analyticsNames.communityFeedPostedEvent,
            parameter
        )
    }


    /**
     * Asks before leaving with the given message; Leave dismisses and navigates back, Cancel only
     * dismisses. Buttons are recoloured after show because getButton needs the created dialog.
     */
    fun exitConfirmationAlert(msg: String?) {
        context?.let { itContext ->
            val alertDialog = AlertDialog.Builder(itContext)
            alertDialog.setTitle(itContext.resources.getString(R.string.common_leave_page_alert_title))
                .setMessage(msg)
                .setPositiveButton(itContext.resources?.getString(R.string.newsfeed_leave)) { dialog, _ ->
                    dialog.dismiss()
                    activity?.onBackPressed()
                }
                .setNegativeButton(itContext.resources?.getString(R.string.common_cancel)) { dialog, _ ->
                    dialog.dismiss()

                }
            val dialog = alertDialog.create()
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(
                    ContextCompat.getColor(
                        itContext,
                        R.color.blueTheme
                    )
                )

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(
                    ContextCompat.getColor(
                        itContext,
                        R.color.textLightGrey
                    )
                )
        }

    }

    /**
     * Shown after a successful create with the server message; touching outside does not dismiss
     * it. Its only button publishes the new item to the shared view model and then navigates back.
     */
    private fun newsFeedApprovalPendingAlert(msg: String?, newsFeedItem: NewsFeedItem) {
        context?.let { itContext ->
            val alertDialog = AlertDialog.Builder(itContext)
            alertDialog.setTitle(itContext.resources.getString(R.string.common_submitted) + "!")
                .setMessage(msg)
                .setPositiveButton(
                    itContext.resources?.getString(
                        R.string.newsfeed_go_to_newsfeed
                    )
                ) { dialog, _ ->
                    dialog.dismiss()
                    newsFeedSharedViewModel.setNewsFeedItem(newsFeedItem)
                    activity?.onBackPressed()
                }
            val dialog = alertDialog.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(
                    ContextCompat.getColor(
                        itContext,
                        R.color.blueTheme
                    )
                )
        }
    }
}
