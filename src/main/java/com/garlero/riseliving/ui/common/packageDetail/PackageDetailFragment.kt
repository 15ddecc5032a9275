/*
 * Shows one package's details to a resident or a staff member and lets them mark it picked up
 * (optionally with a drawn signature), mark it unpicked, or change where it was delivered.
 * onViewCreated reads the package id from the arguments, shows a cached copy from dbHelper, and
 * wires the listeners and selection observers. It then calls onContentLoadStart, which fetches the
 * package through packageDetailViewModel; packageDetailObserver fills the screen and, for an
 * unsigned package, also loads its comments and other unsigned packages for the same resident.
 * Which of those extra packages are selected is held in packageSelectViewModel, whose LiveData
 * drive the select-all label and the sign-off buttons' state. Status and location changes go
 * through the activity-scoped packageViewModel and set flags that make onBackPressedAction ask for
 * a list refresh.
 */
package com.garlero.riseliving.ui.common.packageDetail

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Base64
import android.widget.ImageView
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollViewCallbacks
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packageDetails.PackageLocationByFragment
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment
import com.garlero.riseliving.ui.staff.packageDetails.viewmodel.PackageAdditionalViewModel
import com.garlero.riseliving.ui.staff.packageDetails.viewmodel.PackageDetailViewModel
import com.garlero.riseliving.ui.staff.packagesList.PackageListAdapter
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.ViewUtil
import timber.log.Timber

/**
 * Implements ObservableScrollViewCallbacks so that, for staff, onScrollChanged can swap between
 * the two sign-off buttons as the photo pager scrolls in and out of view.
 */
class PackageDetailFragment : BaseFragmentWithComment(), ObservableScrollViewCallbacks {
    private val packageSelectViewModel by viewModels<PackageSelectViewModel>()
    private val packageAdditionalViewModel by viewModels<PackageAdditionalViewModel>()
    val packageDetailViewModel by viewModels<PackageDetailViewModel>()
    /**
     * Activity-scoped, so it is shared with the other fragments of the same activity; the
     * status-change requests and mutableRefreshPackageListLiveData both go through it.
     */
    private val packageViewModel by activityViewModels<PackageViewModel>()

    lateinit var fragmentPackageDetailBinding: FragmentPackageDetailBinding
    var packageCommentFragment: CommentsFragment? = null
    /**
     * Stays null until the detail request succeeds. The checks elsewhere test `== false`, so null
     * is handled like a signed package: change-location stays disabled and btnMarkSignOff stays
     * hidden.
     */
    var isSigned: Boolean? = null
    /**
     * The id of the package on screen. It comes from the "service_id" argument and is replaced
     * when an additional package is tapped, so every request reads it at the time it is sent.
     */
    var serviceId: String = ""
    /**
     * A reused Rect. onScrollChanged passes it to getLocalVisibleRect, which overwrites it with
     * the visible part of the photo pager.
     */
    private val scrollBounds = Rect()
    /**
     * Set only for staff, from the bound package's resident. It is sent as the notify_id filter
     * for additional packages and in location-change requests; it stays empty until then.
     */
    var residentId = ""
    private var isAddedNewPost = false
    var packageItem: AdditionalPackageItem? = null
    var packageRoomId = ""
    /**
     * The same list instance is handed to the adapter and to the selection ViewModel calls. It is
     * only cleared and refilled in place, never reassigned, so all of them keep seeing the current
     * rows.
     */
    private var additionalPackageList: ArrayList<AdditionalPackageItem> = ArrayList()
    private var adapter: PackageListAdapter? = null
    /**
     * Created eagerly, but each tap on clChangeLocation replaces it with a fresh dialog.
     */
    var packageLocationByFragment: PackageLocationByFragment? = PackageLocationByFragment()
    /**
     * Once set, this flag and the next one stay true for the fragment's life, so any later back
     * press asks the list to refresh.
     */
    private var isPackagePickedOrNotPicked = false
    private var isPackageLocationChanged = false

    companion object {
        /**
         * The bundle is read in onViewCreated for "service_id" and the optional "is_add_comment"
         * flag.
         */
        fun newInstance(bundle: Bundle): PackageDetailFragment {
            val fragment = PackageDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater, not attached to the container; the host
        // attaches the returned root.
        fragmentPackageDetailBinding = FragmentPackageDetailBinding.inflate(layoutInflater)
        return fragmentPackageDetailBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument yields an empty id, and the detail request is still made with it.
        serviceId = arguments?.getString("service_id").orEmpty()
        isAddedNewPost = arguments?.getBoolean("is_add_comment", false) == true
        try {
            // Shows the cached copy at once, before the network result arrives. The safe cast
            // yields null for an object of another type, in which case nothing is bound here.
            packageItem =
                dbHelper.getObjectById(serviceId, AdditionalPackageItem()) as? AdditionalPackageItem
            packageItem?.run {
                // Passing isAdditionalPackage = true means that, for staff, an unsigned cached
                // package starts the additional-package fetch right away.
                setPackageInfo(this, isAdditionalPackage = true)
                setLoadingProgressDialog(null)
            }
        } catch (e: Exception) {
            // INVISIBLE keeps the layout space. The network load still runs afterwards through
            // onContentLoadStart.
            invisible(fragmentPackageDetailBinding.nestedScroll)
            invisible(fragmentPackageDetailBinding.toolbar)
            Timber.e("PackageDetailFragment - setQuickInfo - errMessage: ${e.message}")
        }
        if (dataManager.isResident) {
            gone(fragmentPackageDetailBinding.commentLayout.ivSignature)
            // The QR button appears only when a feature with this slug is stored and the property
            // setting is exactly true; a null setting counts as off.
            if (dbHelper.getFeatureBySlugFromDB("qrrsvt") != null && dataManager.isRiseRecivePropertySetting != null && dataManager.isRiseRecivePropertySetting == true) {
                visible(fragmentPackageDetailBinding.ivQRCode)
                fragmentPackageDetailBinding.ivQRCode.setOnClickListener { openQrCodeFragment() }
            }
        } else {
            gone(fragmentPackageDetailBinding.ivQRCode)
        }
        (activity as BaseActivity).checkIsFromPush()
        fragmentPackageDetailBinding.tvNewComment.setOnClickListener {
            hideKeyboard(view)
            openPackageSignaturePad()
        }
        // The selection state is kept in packageSelectViewModel. The adapter is refreshed with the
        // same list so its rows redraw with the new state.
        fragmentPackageDetailBinding.tvSelectAll.setOnClickListener {
            packageSelectViewModel.selectAll(additionalPackageList)
            this.adapter?.updatePackageList(additionalPackageList)
        }
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        fragmentPackageDetailBinding.ivClose.setOnClickListener {
            // If the base-class handler consumes the press (returns true), the close stops there;
            // otherwise the screen falls back to a normal back press.
            if (onBackPressedAction(fragmentPackageDetailBinding.commentLayout.llCommentEditText)) {
                return@setOnClickListener
            }
            onBackPressed()
        }
        fragmentPackageDetailBinding.commentLayout.ivSignature.setOnClickListener {
            openPackageSignaturePad()
        }

        fragmentPackageDetailBinding.btnSignOff.setOnClickListener {
            // Sends the request with no signature. btnMarkSignOff and tvNewComment open the
            // signature pad first instead.
            checkSignAction(null)
        }

        fragmentPackageDetailBinding.btnMarkSignOff.setOnClickListener { openPackageSignaturePad() }
        fragmentPackageDetailBinding.clChangeLocation.setOnClickListener {
            packageLocationByFragment = PackageLocationByFragment()
            // Only the package on screen is sent to the dialog, even if additional packages are
            // selected.
            val packageList = ArrayList<String>()
            packageList.add(serviceId)
            val bundle = Bundle()
            bundle.putStringArrayList("package_list", packageList)
            packageLocationByFragment?.arguments = bundle
            packageLocationByFragment?.setListener(analyticsNames, PackageLocationListener(this), packageRoomId)
            // show(transaction, tag) adds the dialog and commits the transaction.
            fragmentManager?.beginTransaction()?.let { packageLocationByFragment?.show(it, "PackageLocationByFragment") }
            packageLocationByFragment?.setSelectedFragmentListener(object : PackageLocationByFragment.LocationListener{
                override fun getSelectedData(deliveredInside: Boolean,
                                             deliveredOutside: Boolean) {
                    val changeLocationRequest = DeliveryLocationRequest()
                    changeLocationRequest.residentId = residentId
                    changeLocationRequest.propertyId = dataManager?.propertyId
                    // Only deliveredInside decides the request. True gives inside = 1 and outside
                    // = 0; anything else gives inside = 0 and outside = 1, so exactly one of the
                    // two is always 1.
                    if (deliveredInside) {
                        changeLocationRequest.deliveredInside = 1
                        changeLocationRequest.deliveredOutside = 0
                    } else {
                        changeLocationRequest.deliveredOutside = 1
                        changeLocationRequest.deliveredInside = 0
                    }
                    val selectedPackageList = ArrayList<String>()
                    selectedPackageList.add(serviceId)
                    changeLocationRequest.packageId = selectedPackageList
                    setLoadingProgressDialog(null)
                    // Set as soon as the request is sent, whatever its outcome, so the next back
                    // press asks the list to refresh.
                    isPackageLocationChanged = true
                    packageDetailViewModel.changePackageLocation(changeLocationRequest)?.observe(this@PackageDetailFragment,
                        updatePackageLocationObserver)
                }

            })
        }
        fragmentPackageDetailBinding.tvMarkUnpicked.setOnClickListener {
            // Acts only when the label currently reads mark_as_unpicked. checkSignAction then
            // decides between picked and unpicked.
            if (fragmentPackageDetailBinding.tvMarkUnpicked.text.toString() == getString(R.string.mark_as_unpicked)) {
                checkSignAction(null)
            }
        }

        packageSelectViewModel.mutableIsAllPackageSelectedOnDetail.observe(
            viewLifecycleOwner,
            { isSelectAll ->
                if (isSelectAll) {
                    fragmentPackageDetailBinding.tvSelectAll.text = getString(R.string.unselect_all)
                    setButtonSignOffText(getString(R.string.mark_as_picked))
                } else {
                    fragmentPackageDetailBinding.tvSelectAll.text = getString(R.string.select_all)
                    btnMarkedChangeText()
                }
                adapter?.updatePackageList(additionalPackageList)
            }
        )
        packageSelectViewModel.mutableButtonMarkedSignOffVisibleOnDetail.observe(
            viewLifecycleOwner,
            { isVisible ->
                if (isVisible) {
                    visible(fragmentPackageDetailBinding.clChangeLocation)
                    enableChangeLocation(true)
                    setButtonSignOffState(
                        R.drawable.round_corner_button,
                        R.color.colorWhite,
                        true
                    )
                } else {
                    gone(fragmentPackageDetailBinding.clChangeLocation)
                    setButtonSignOffState(
                        R.drawable.inactive_round_button,
                        R.color.greyish_brown_five,
                        false
                    )
                }
            }
        )

        // Runs last, so the binding and all listeners are in place before the first detail result
        // is handled.
        onContentLoadStart()
    }

    /**
     * On success it clears the comment box and reloads the detail with isAddedNewPost = false, so
     * the new location is shown. LOADING does nothing here.
     */
    val updatePackageLocationObserver = Observer<Resource<EmptyResponse>> { apiResponse ->
        when (apiResponse.status) {
            Resource.Status.SUCCESS -> {
                fragmentPackageDetailBinding.commentLayout.etComment.setText("")
                hideProgressDialog()
                getPackageDetail(false)
            }

            Resource.Status.ERROR -> {
                hideProgressDialog()
            }
            Resource.Status.ERROR_EXPIRED_TOKEN -> {
                activity?.let {
                    forceToLogout(it)
                }
            }
            Resource.Status.ERROR_BLOCKED_USER -> {
                activity?.let { blockedUser(it, false) }
            }
            Resource.Status.LOADING -> {}
        }
    }

    private fun btnMarkedChangeText() {
        // The resources can be null when the fragment is detached; setButtonSignOffText ignores a
        // null text.
        setButtonSignOffText(context?.resources?.getString(R.string.common_mark_as_completed))
    }

    /**
     * Builds one status request for the package on screen. Staff always mark packages picked
     * (signed = 1), attaching a signature if one was drawn and adding every selected additional
     * package. Residents act only on this package and choose the direction from btnSignOff's
     * label.
     */
    private fun checkSignAction(signatureImage: String?) {
        val request = AddSignatureRequest()
        val packageList = ArrayList<String>()
        packageList.add(serviceId)
        visible(fragmentPackageDetailBinding.progressBar)
        request.packageId = packageList
        request.addSignatureData.propertyId = dataManager.propertyId
        if (!dataManager.isResident) {
            // The signature is null when called from btnSignOff or tvMarkUnpicked, and set when
            // called from the signature pad.
            if (signatureImage.isNullOrEmpty().not()) {
                gone(fragmentPackageDetailBinding.commentLayout.ivSignature)
                request.signatureImage = signatureImage
            }
            val list = packageSelectViewModel.selectedUnpickedDetailPackages
            // Example: serviceId "A" with "B" and "C" selected gives packageId ["A", "B", "C"], so
            // one request covers all three.
            if (list.size > 0) {
                packageList.addAll(list)
            }
            request.packageId = packageList
            request.addSignatureData.signed = 1
            packageViewModel.changePackageStatusPicked(request)?.observe(
                viewLifecycleOwner,
                packagePickedObserver
            )
        } else {
            // The label set by the select-all observer drives this. common_mark_as_completed sends
            // a picked request; any other label, such as mark_as_picked or mark_as_unpicked, sends
            // an unpicked request with signed = 0.
            if (fragmentPackageDetailBinding.btnSignOff.text ==
                context?.resources?.getString(R.string.common_mark_as_completed)
            ) {
                request.addSignatureData.signed = 1
                packageViewModel.changePackageStatusPicked(request)?.observe(
                    viewLifecycleOwner,
                    packagePickedObserver
                )
            } else {
                request.addSignatureData.signed = 0
                packageViewModel.changePackageStatusUnPicked(request)?.observe(
                    viewLifecycleOwner,
                    packageUnPickedObserver
                )
            }
        }
    }

    /**
     * On success it records the change for the back press, clears the comment box and the
     * extra-package selection, then runs the view-based back action; its return value is ignored.
     * It handles results the same way as packageUnPickedObserver.
     */
    private val packagePickedObserver = Observer<Resource<EmptyResponse>> {
        when(it.status) {
            Resource.Status.SUCCESS -> {
                isPackagePickedOrNotPicked = true
                setLoadingProgressDialog(null)
                etComment?.setText("")
                packageSelectViewModel.deselectAll(additionalPackageList)
                this.adapter?.updatePackageList(additionalPackageList)
                onBackPressedAction(fragmentPackageDetailBinding.commentLayout.llCommentEditText)
            }
            Resource.Status.LOADING -> {
                visible(fragmentPackageDetailBinding.progressBar)
            }
            Resource.Status.ERROR_EXPIRED_TOKEN -> {
                forceToLogout(requireActivity())
            }
            Resource.Status.ERROR_BLOCKED_USER -> {
                blockedUser(requireActivity(), false)
            }
            Resource.Status.ERROR -> {
                hideProgressDialog()
                gone(fragmentPackageDetailBinding.progressBar)
                it.message?.let { it1 -> showToastWithMessage(it1) }
            }
            else -> {}
        }
    }

    /**
     * Same handling as packagePickedObserver, for unpicked requests.
     */
    private val packageUnPickedObserver = Observer<Resource<EmptyResponse>> {
        when(it.status) {
            Resource.Status.SUCCESS -> {
                isPackagePickedOrNotPicked = true
                setLoadingProgressDialog(null)
                etComment?.setText("")
                packageSelectViewModel.deselectAll(additionalPackageList)
                this.adapter?.updatePackageList(additionalPackageList)
                onBackPressedAction(fragmentPackageDetailBinding.commentLayout.llCommentEditText)
            }
            Resource.Status.LOADING -> {
                visible(fragmentPackageDetailBinding.progressBar)
            }
            Resource.Status.ERROR_EXPIRED_TOKEN -> {
                forceToLogout(requireActivity())
            }
            Resource.Status.ERROR_BLOCKED_USER -> {
                blockedUser(requireActivity(), false)
            }
            Resource.Status.ERROR -> {
                hideProgressDialog()
                gone(fragmentPackageDetailBinding.progressBar)
                it.message?.let { it1 -> showToastWithMessage(it1) }
            }
            else -> {}
        }
    }

    /**
     * A new pad is shown each time, through childFragmentManager. The image string it returns goes
     * to checkSignAction, so only the staff path attaches it. The comment block is hidden while
     * the pad is open.
     */
    private fun openPackageSignaturePad() {
        val packageSignatureFragment = PackageSignatureFragment("")
        packageSignatureFragment.show(childFragmentManager, "PackageSignatureFragment")
        packageSignatureFragment.setSignature(object : PackageSignatureFragment.SignatureListener {
            override fun onSubmitSignature(signatureImage: String?) {
                checkSignAction(signatureImage)
            }
        })
        hideChatLayout()
    }

    private fun isChangeLocationVisible() {
        // Enabled only for staff, only when the package is known to be unsigned, and only when the
        // property setting is exactly true.
        if (!dataManager.isResident && isSigned == false && dataManager.isRiseRecivePropertySetting != null && dataManager.isRiseRecivePropertySetting == true) {
            enableChangeLocation(true)
        } else {
            enableChangeLocation(false)
        }
    }

    /**
     * Sets only clickability, the enabled state and the arrow icon; clChangeLocation's own
     * visibility is set by the selection observer.
     */
    private fun enableChangeLocation(enable: Boolean) {
        fragmentPackageDetailBinding.clChangeLocation.isClickable = enable
        fragmentPackageDetailBinding.clChangeLocation.isEnabled = enable
        setVisible(fragmentPackageDetailBinding.ivChangeLocation, enable)
    }

    /**
     * Always returns false, so the back press is never consumed here. postValue lets the update be
     * delivered on the main thread.
     */
    override fun onBackPressedAction(fragment: Fragment, requestCode: Int): Boolean {
        super.onBackPressedAction(fragment, requestCode)
        if (isPackagePickedOrNotPicked || isPackageLocationChanged) {
            packageViewModel.mutableRefreshPackageListLiveData.postValue(true)
        }
        return false
    }

    override fun onContentLoadStart() {
        getPackageDetail(isAddedNewPost)
    }

    /**
     * Stores the flag in the field, shows the progress bar, and attaches packageDetailObserver to
     * the LiveData returned for the current serviceId.
     */
    fun getPackageDetail(isAddedNewPost: Boolean) {
        this@PackageDetailFragment.isAddedNewPost = isAddedNewPost
        visible(fragmentPackageDetailBinding.progressBar)
        packageDetailViewModel.getPackageDetail(serviceId)?.observe(
            viewLifecycleOwner, packageDetailObserver
        )
    }

    /**
     * The bar is hidden first and shown again only while loading, so every other status leaves it
     * hidden. ERROR_BLOCKED_USER falls into the empty else branch here.
     */
    private val packageDetailObserver = Observer<Resource<PackageDetailResponse>> { apiResponse: Resource<PackageDetailResponse> ->
        gone(fragmentPackageDetailBinding.progressBar)
        when (apiResponse.status) {
            Resource.Status.LOADING -> {
                visible(fragmentPackageDetailBinding.progressBar)
            }
            Resource.Status.ERROR -> {
                apiResponse.message?.let { showToastWithMessage(it) }
            }
            Resource.Status.ERROR_EXPIRED_TOKEN -> {
                activity?.let { forceToLogout(it) }
            }
            Resource.Status.SUCCESS -> {
                apiResponse.data?.run {
                    this.packageRecord?.let {
                        isSigned = it.isSigned
                        // Uses the default isAdditionalPackage = false, so setPackageInfo does not
                        // fetch extras; the unsigned branch below does it instead.
                        this@PackageDetailFragment.setPackageInfo(it)
                        isChangeLocationVisible()
                        it.uploadPhotos?.let { it1 -> setImageSlider(it1) }
                        setUserInfo(it)
                        setSignature(it.signature)
                        // Comments and additional packages are set up only for unsigned packages.
                        // getCommentList below is still called, but it reloads only if a comments
                        // fragment already exists.
                        if (it.isSigned == false) {
                            initPackageCommentFragment(serviceId, "package")
                            initAdditionalPackageAdapter()
                            getAdditionalPackages()
                        }
                        getCommentList(serviceId, false, false, isFromSchedule = false)
                        visible(fragmentPackageDetailBinding.commentLayout.clCommentBlock)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The section's visibility follows the server's totalCount, not the size of the returned page.
     * For example, totalCount 0 hides the section and leaves the list empty, while totalCount 3
     * with a null page shows the section with no rows.
     */
    private fun setAdditionalPackageList(totalCount: Int, data: ArrayList<AdditionalPackageItem>?) {
        additionalPackageList.clear()
        if(totalCount > 0) {
            visible(fragmentPackageDetailBinding.clAdditionalPackage)
            if (!data.isNullOrEmpty()) {
                additionalPackageList.addAll(data)
            }
        } else {
           gone(fragmentPackageDetailBinding.clAdditionalPackage)
        }
        adapter?.updatePackageList(additionalPackageList)
    }

    /**
     * Does nothing when shouldDataBind is false. Any exception thrown while binding is logged and
     * swallowed.
     */
    fun setPackageInfo(packageItem: AdditionalPackageItem?, shouldDataBind: Boolean = true, isAdditionalPackage :Boolean = false) {
        if (shouldDataBind) {
            try {
                packageItem?.let(::executeDataBinding)
                if (!dataManager.isResident) {
                    // residentId has to be set before getAdditionalPackages runs, because the
                    // request uses it as the notify_id filter.
                    packageItem?.resident?.id?.let { it ->
                        residentId = it
                    }
                    if (packageItem?.isSigned == false && isAdditionalPackage) {
                        initAdditionalPackageAdapter()
                        getAdditionalPackages()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("PackageDetailFragment - setPackageInfo - errMessage: ${e.message}")
            }
        }
    }

    private fun getAdditionalPackages() {
        // Requests the first page, five per page, of unsigned packages in the current property for
        // the same notified resident, leaving out the package on screen.
        val requestHelper = RequestHelper("api/packages?")
        requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", dataManager.propertyId)
        requestHelper.setParam("page", 1)
        requestHelper.setParam("filters[is_signed]", 0)
        requestHelper.setParam("per_page", 5)
        requestHelper.setParam("filters[excludePackageIds][]", serviceId)
        requestHelper.setParam("filters[notify_id][]", residentId)
        packageAdditionalViewModel.getAdditionalPackageList(requestHelper.url)?.observe(
            viewLifecycleOwner, additionalPackageObserver)
    }

    /**
     * On success the response's totalCount and packageList go to setAdditionalPackageList.
     */
    private val additionalPackageObserver =
        Observer<Resource<AdditionalPackageListResponse>> { apiResponse: Resource<AdditionalPackageListResponse> ->
            hideProgressDialog()
            when (apiResponse.status) {
                Resource.Status.LOADING -> {
                    visible(fragmentPackageDetailBinding.progressBar)
                }
                Resource.Status.ERROR -> {
                    hideProgressDialog()
                    gone(fragmentPackageDetailBinding.progressBar)
                }
                Resource.Status.ERROR_EXPIRED_TOKEN -> {
                    hideProgressDialog()
                    activity?.let { forceToLogout(it) }
                }
                Resource.Status.SUCCESS -> {
                    apiResponse.data?.run {
                        gone(fragmentPackageDetailBinding.progressBar)
                        setAdditionalPackageList(totalCount, packageList)
                    }
                }
                else -> {}
            }
        }

    /**
     * Runs on every unsigned detail load, so each load creates a new adapter around the same list
     * and registers the click support again. Nested scrolling is turned off so the rows scroll
     * with the outer scroll view. If the context is null, no adapter is created, but the click
     * listener is still added.
     */
    private fun initAdditionalPackageAdapter() {
        fragmentPackageDetailBinding.rvAdditionalPackage.isNestedScrollingEnabled = false
        context?.let {
            adapter = PackageListAdapter(
                it,
                additionalPackageList,
                packageSelectViewModel,
                dataManager,
                "PACKAGE_DETAIL"
            )
            fragmentPackageDetailBinding.rvAdditionalPackage.layoutManager =
                LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            fragmentPackageDetailBinding.rvAdditionalPackage.adapter = adapter
        }
        RvItemClickSupport.addTo(fragmentPackageDetailBinding.rvAdditionalPackage)
            .setOnItemClickListener { _, position, _ ->
                if(position < additionalPackageList.size) {
                    // Open the tapped additional package in this same screen
                    val selectedServiceId = additionalPackageList[position].serviceID.orEmpty()
                    // Empty ids and a tap on the package already shown are ignored. Clearing
                    // packageCommentFragment lets initPackageCommentFragment create a comments
                    // fragment for the new id.
                    if (selectedServiceId.isNotEmpty() && selectedServiceId != serviceId) {
                        serviceId = selectedServiceId
                        packageCommentFragment = null
                        getPackageDetail(false)
                    }
                }
            }
    }

    override fun scrollToCommentBlock() {
        if (dataManager.isResident) {
            // Posted so the scroll happens after the pending layout pass. It scrolls to the bottom
            // both before and after the comment field takes focus, so the view ends at the bottom
            // once focus has moved.
            fragmentPackageDetailBinding.nestedScroll.post(object : Runnable {
                override fun run() {
                    fragmentPackageDetailBinding.nestedScroll.fullScroll(ScrollView.FOCUS_DOWN)
                    etComment?.requestFocus()
                    fragmentPackageDetailBinding.nestedScroll.fullScroll(ScrollView.FOCUS_DOWN)
                }
            })
        } else {
            fragmentPackageDetailBinding.nestedScroll.post(object : Runnable {
                override fun run() {
                    fragmentPackageDetailBinding.commentLayout.clCommentBlock.requestFocus()
                    etComment?.requestFocus(View.FOCUS_UP)
                    val location = IntArray(2)
                    fragmentPackageDetailBinding.commentLayout.clCommentBlock.getLocationInWindow(
                        location)
                    // Uses the block's y position in the window as the scroll target.
                    fragmentPackageDetailBinding.nestedScroll.scrollTo(0, location[1])
                }
            })
        }
    }

    override fun scrollToView() {
        scrollToCommentBlock()
    }

    /**
     * Reports the screen view under a different analytics name for residents and for staff.
     */
    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentPackageDetails)
        }else{
            sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageDetails)

        }
    }
    /**
     * Registered only for staff, in executeDataBinding. For an unsigned package, btnSignOff is
     * shown while any part of the photo pager is visible; once it scrolls out of view,
     * btnMarkSignOff takes its place. Otherwise only btnMarkSignOff is hidden.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        if (isSigned == false) {
            if (fragmentPackageDetailBinding.vpImages.getLocalVisibleRect(scrollBounds)) {
                visible(fragmentPackageDetailBinding.btnSignOff)
                gone(fragmentPackageDetailBinding.btnMarkSignOff)
            } else {
                gone(fragmentPackageDetailBinding.btnSignOff)
                visible(fragmentPackageDetailBinding.btnMarkSignOff)
            }
        } else {
            gone(fragmentPackageDetailBinding.btnMarkSignOff)
        }
    }

    /**
     * Both buttons keep the same label because the resident branch of checkSignAction reads
     * btnSignOff's text. A null text leaves them unchanged.
     */
    fun setButtonSignOffText(text: String?) {
        if (text != null) {
            fragmentPackageDetailBinding.btnSignOff.text = text
            fragmentPackageDetailBinding.btnMarkSignOff.text = text
        }
    }

    private fun setButtonSignOffState(
        backgroundId: Int,
        textColorId: Int,
        state: Boolean
    ) {
        // btnSignOff's clickability changes even without a context; btnMarkSignOff and both
        // buttons' styling change only when a context is present.
        fragmentPackageDetailBinding.btnSignOff.isClickable = state
        fragmentPackageDetailBinding.btnSignOff.isEnabled = state
        context?.let { context ->
            ViewUtil.changeBackground(
                context,
                fragmentPackageDetailBinding.btnSignOff, backgroundId
            )
            fragmentPackageDetailBinding.btnSignOff.setTextColor(
                ContextCompat.getColor(
                    context,
                    textColorId
                )
            )
            fragmentPackageDetailBinding.btnMarkSignOff.isClickable = state
            fragmentPackageDetailBinding.btnMarkSignOff.isEnabled = state
            ViewUtil.changeBackground(
                context,
                fragmentPackageDetailBinding.btnMarkSignOff, backgroundId
            )
            fragmentPackageDetailBinding.btnMarkSignOff.setTextColor(
                ContextCompat.getColor(
                    context,
                    textColorId
                )
            )
        }
    }

    private fun executeDataBinding(packageItem: AdditionalPackageItem) {
        fragmentPackageDetailBinding.packageItem = packageItem
        fragmentPackageDetailBinding.isResident = dataManager.isResident
        fragmentPackageDetailBinding.isRiseReceiveEnable = dataManager.isRiseRecivePropertySetting == true
        // Forces the bindings to apply now instead of on the next frame, so the views are filled
        // before the code below runs.
        fragmentPackageDetailBinding.executePendingBindings()
        if (!dataManager.isResident) {
            fragmentPackageDetailBinding.nestedScroll.setScrollViewCallbacks(this)
            fragmentPackageDetailBinding.nestedScroll.getHitRect(scrollBounds)
        }
        // A null room id keeps the previous packageRoomId.
        packageItem.packageRoom?.id?.run { packageRoomId = this }
    }

    fun hideChatLayout() {
        // The keyboard is hidden only when the comment block was actually visible.
        if (isVisible(fragmentPackageDetailBinding.commentLayout.clCommentBlock)) {
            gone(fragmentPackageDetailBinding.commentLayout.clCommentBlock)
            hideKeyboard(view)
        }
    }

    /**
     * Reacts only to DOWN and MOVE events, and only when the given view is an EditText.
     */
    fun dispatchTouchEvent(event: MotionEvent, view: View?) {
        if (view != null) {
            if ((event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) && view is EditText) {
                val editText: EditText = view
                val loc = IntArray(2)
                editText.getLocationOnScreen(loc)
                // The raw screen position minus the field's screen position gives the offset
                // inside the field; adding left turns it into the parent's coordinates, which are
                // compared with the field's bounds. Example: left 16, right 316, field at screen x
                // 40, touch at rawX 20 gives 20 + 16 − 40 = −4, which is below 16, so the touch is
                // outside and the keyboard is hidden.
                val relativeTouchX: Float = event.rawX + editText.left - loc[0]
                val relativeTouchY: Float = event.rawY + editText.top - loc[1]
                if (relativeTouchX < editText.left || relativeTouchX > editText.right || relativeTouchY < editText.top || relativeTouchY > editText.bottom) {
                    hideKeyboard(view)
                }
            }
        }
    }

    /** Shows the package's photos in the image pager (hidden when it has none). */
    private fun setImageSlider(photos: List<Image>) {
        // Photos without a url are dropped. Each call sets a new adapter built from the remaining
        // urls.
        val urls = photos.mapNotNull { it.url }
        if (urls.isEmpty()) {
            gone(fragmentPackageDetailBinding.vpImages)
            return
        }
        visible(fragmentPackageDetailBinding.vpImages)
        fragmentPackageDetailBinding.vpImages.adapter = PackageImagesAdapter(urls)
    }

    /** The resident the package is for, with the unit. */
    private fun setUserInfo(packageItem: AdditionalPackageItem) {
        val resident = packageItem.resident
        // userDisplayName wins when present. Otherwise the non-null first and last names are
        // joined with a space, so a lone first name has no trailing space; with neither name,
        // ifEmpty turns "" into null and the label is hidden.
        val name = resident?.userDisplayName
            ?: listOfNotNull(resident?.firstname, resident?.lastname).joinToString(" ").ifEmpty { null }
        fragmentPackageDetailBinding.tvResidentName.text = name.orEmpty()
        setVisible(fragmentPackageDetailBinding.tvResidentName, !name.isNullOrEmpty())
        // The package's own unit number takes priority over the resident's unit.
        val unit = packageItem.unitNumber ?: resident?.unit?.unitNumber
        fragmentPackageDetailBinding.tvUnit.text = unit?.let { getString(R.string.package_unit, it) }.orEmpty()
        setVisible(fragmentPackageDetailBinding.tvUnit, !unit.isNullOrEmpty())
    }

    /** The recipient's signature (a Base64 PNG or an image address) once the package is picked up. */
    private fun setSignature(signature: String?) {
        if (signature.isNullOrEmpty()) {
            gone(fragmentPackageDetailBinding.ivSignatureImage)
            return
        }
        visible(fragmentPackageDetailBinding.ivSignatureImage)
        // Values starting with "http" are loaded as images. Anything else is decoded as Base64;
        // invalid Base64 hides the view, while bytes that are not an image leave it visible but
        // blank.
        if (signature.startsWith("http")) {
            ImageLoader.loadImage(fragmentPackageDetailBinding.ivSignatureImage, signature, null)
        } else {
            try {
                val bytes = Base64.decode(signature, Base64.DEFAULT)
                fragmentPackageDetailBinding.ivSignatureImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            } catch (e: IllegalArgumentException) {
                gone(fragmentPackageDetailBinding.ivSignatureImage)
            }
        }
    }

    /** The package's comments below the details (created once per package). */
    private fun initPackageCommentFragment(itemId: String, resourceType: String) {
        // Created only once per package and placed in fcViewComment with replace, so switching
        // packages swaps out the old comments fragment.
        if (packageCommentFragment == null) {
            packageCommentFragment = CommentsFragment.newInstance(itemId, resourceType)
            packageCommentFragment?.let {
                childFragmentManager.beginTransaction().replace(R.id.fcViewComment, it).commit()
            }
        }
    }

    /** Reloads the package's comments (the comments fragment loads them). */
    private fun getCommentList(itemId: String, isAddedNewPost: Boolean, isScroll: Boolean, isFromSchedule: Boolean) {
        // The reload is requested through commentSharedViewModel and is skipped when no comments
        // fragment has been created yet.
        if (packageCommentFragment != null) {
            commentSharedViewModel?.mutableReloadCommentList?.postValue(true)
        }
    }

    /** The resident's own QR code (on the profile screen) to show at the desk for pick-up. */
    private fun openQrCodeFragment() {
        // Pushes the profile screen onto the active menu's back stack, with a back-arrow toolbar
        // and with both the default toolbar and the bottom tabs hidden.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, UserProfileFragment.newInstance(Bundle().apply {
            putString("toolbarType", "toolbarWithBackIcon")
            putBoolean("isDefaultToolbarVisible", false)
            putBoolean("isVisibleBottomTabs", false)
        }))
    }

    /** Pages of the package's photos. */
    private class PackageImagesAdapter(private val urls: List<String>) : RecyclerView.Adapter<PackageImagesAdapter.Holder>() {
        /**
         * Each page is a plain ImageView created in code that fills the pager and is
         * center-cropped, so no item layout is inflated.
         */
        class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return Holder(imageView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            ImageLoader.loadImage(holder.imageView, urls[position], null)
        }

        override fun getItemCount(): Int = urls.size
    }
}
