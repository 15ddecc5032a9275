/*
 * Shows the signed-in user's profile card with a QR code, a package pin code and an options menu,
 * and can expand the card into a full-size QR view. onCreateView inflates the binding and may
 * request the QR code, and onViewCreated builds the UI, wires clicks to onClick and observes the
 * view models. Each QR code the view model emits is encoded off the main thread by
 * ProcessImageCallable and delivered to QrCodeBitmapCallback or QrCodeErrorCallback. Expand saves
 * the collapsed ConstraintSets before applying new ones, so collapse can restore them. The pin
 * lives in the companion object, shared across instances, and is handed to TokenHelper for
 * encryption.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentUserProfileBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ScreenshotState
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeResponse
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.splitPincode
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.editProfile.EditProfileFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.rent.autoPayment.PaymentMethodFragment
import com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse
import com.garlero.riseliving.ui.resident.rent.model.PaymentusPaymentUrlResponse
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentViewModel
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.visible

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class UserProfileFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView. The QR callbacks also reach into it, so they must not run before the
     * view is inflated.
     */
    lateinit var binding: FragmentUserProfileBinding
    /**
     * Read in initUI. When true, a logout event skips the local signing-out dialog and restart.
     */
    private var isLoggedinViaAuth0 = false
    private var logoutProgressDialog: AlertDialog? = null
    private var profileBlockGradientDrawable: GradientDrawable? = null
    /**
     * Set true on every expand and never cleared in this class. While true, onStop and the back
     * button ask for a fresh QR code.
     */
    var shouldGenerateQRCode = false
    /**
     * Controls only whether a successful reset shows the "pin reset" dialog. initUI turns it off
     * for the automatic reset, and each user tap turns it back on.
     */
    private var isShowResetPinCodeMsg = true
    /**
     * Snapshots taken on expand, just before the expanded sets are applied. Collapse re-applies
     * them to restore the root and card layouts.
     */
    private var constraintSetCardViewCollapsed = ConstraintSet()
    private var constraintSetCollapsed = ConstraintSet()
    private var auth0ClientId: String = ""
    /**
     * Measured once, on the first expand, after layout has run. Later expands reuse that height
     * even if the card has been resized since.
     */
    private val cardViewHeight by lazy {
        binding.clCollapseProfilePicture.height
    }

    val viewModel: UserProfileViewModel by viewModels()
    private val paymentViewModel: PaymentViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedViewModel.homeCheckApi()

        // FLAG_SECURE keeps the window out of screenshots and screen recording while this fragment
        // lives. onDestroy clears it, and a screenshotEvent of Enabled clears it sooner.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        // This reads binding, so it must follow inflate. It may start the first QR request before
        // onViewCreated registers any observer.
        setViewsVisibility()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the user is a resident or staff.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfile)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfile)
        }
    }

    override fun onStop() {
        super.onStop()
        // Refreshes the QR code on leaving the screen only if the account is active, the card was
        // expanded and the fragment is still attached. isActive is compared to true, so a null
        // result counts as inactive.
        if (dataManager.isActive() == true && shouldGenerateQRCode && isAdded){
            viewModel.getQrCode()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        context?.let {
            // These labels are handed to UserProfileRVAdapter in this order.
            val options = arrayListOf(
                it.resources.getString(R.string.user_my_orders),it.resources.getString(R.string.common_manage_payment_methods),
                it.resources.getString(R.string.common_settings),
                it.resources.getString(R.string.common_about_the_app),
                it.resources.getString(R.string.common_support),
                it.resources.getString(R.string.common_signout)
            )
            binding.rvUserProfileOptions.adapter =
                UserProfileRVAdapter(
                    it,
                    dbHelper,
                    options,
                    dataManager,
                    viewModel
                )
        }
        // Every click goes through onClick, which tells the views apart by id.
        binding.tvGeneratePinCode.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.tvEditProfile.setOnClickListener(this)
        binding.ivExpandProfile.setOnClickListener(this)
        binding.ivCollapseProfile.setOnClickListener(this)
        binding.tvResetPinCode.setOnClickListener(this)
        binding.ivRetry.setOnClickListener(this)
        // This is the response to homeCheckApi started in onCreate (and after a profile edit). Each
        // event shows the saved user anew and refreshes the QR code.
        sharedViewModel.homeCheckEvent.observe(viewLifecycleOwner) {
            binding.manager = dataManager
            viewModel.getQrCode()
        }

        viewModel.qrCodeEvent.observe(viewLifecycleOwner) {
            // A null or empty code skips generation: the spinner gives way to the retry icon.
            it.second.let { qrCode->
                if (!qrCode.isNullOrEmpty()) {
                    generateQrCode(it.first, qrCode)
                }else {
                    binding.progressBarExpandedQR.gone()
                    binding.ivRetry.visible()
                }
            }
        }

        viewModel.logOutEvent.observe(viewLifecycleOwner) { isLogoutVal ->
            if (isLogoutVal == true) {
                // Auth0 sign-outs get no handling here. For other sign-outs, the dialog shows for
                // 2 s and the restart follows at 3 s, 1 s after the dialog closes.
                if (!isLoggedinViaAuth0) {
                    logoutProgressDialog?.show()
                    Handler(Looper.getMainLooper()).postDelayed({
                        logoutProgressDialog?.cancel()
                    }, 2000)
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Builds a ProtectedActivity intent carrying a FirstLoginFragment extra
                        // and hands it to HandleBackStack. finishAffinity then finishes this
                        // activity and those below it in the task that share its affinity.
                        HandleBackStack.clearStackWhenActionGenerateFree(
                            Intent(
                                activity,
                                ProtectedActivity::class.java
                            ).apply {
                                putExtra("openFragment", FirstLoginFragment())
                            }
                        )
                        requireActivity().finishAffinity()
                    }, 3000L)
                }
            }
        }

        viewModel.generatePinCodeEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Failure -> {
                    hideProgress()
                    // Shows the exception message, or the generic text when the exception has
                    // none.
                    showDialogAlert(it.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong), "")
                }
                is Result.Success -> {
                    hideProgress()
                    if (isShowResetPinCodeMsg){
                        showDialogAlert(context?.resources?.getString(R.string.common_pin_reset_successful), "")
                    }
                    val resetPinResponse = it.data as GenerateAddPinCodeResponse

                    resetPinResponse.pinCode?.let { pinCode ->
                        if (pinCode.isNotEmpty()){

                            // The pin is trimmed, kept in the shared companion value, passed for
                            // encryption, then shown. A null or empty pin leaves the display
                            // unchanged.
                            packagePinCode = pinCode.trim()
                            TokenHelper.encryptPackagePinCodeData(packagePinCode, dataManager)
                            // Passing false means that, if the stored value is still empty, the
                            // generate button does not reappear.
                            setPinCode(false)
                        }
                    }
                }
                is Result.Loading -> {
                    showProgress(context?.resources?.getString(R.string.user_message_resetting_pincode))
                }
            }
        }

        viewModel.openActivityEvent.observe(viewLifecycleOwner) {
            // Both login events restart ProtectedActivity with the event's extras and close the
            // task. Any key other than the three listed is ignored.
            when {
                (it.first == analyticsNames.loginViaBarcodeEvent) -> {
                    HandleBackStack.clearStackWhenActionGenerateFree(
                        Intent(activity, ProtectedActivity::class.java).apply {
                            it.second?.let { it1 -> putExtras(it1) }
                        }
                    )
                    requireActivity().finishAffinity()
                }
                (it.first == analyticsNames.loginViaAuth0Event) -> {
                    HandleBackStack.clearStackWhenActionGenerateFree(
                        Intent(activity, ProtectedActivity::class.java).apply {
                            it.second?.let { it1 -> putExtras(it1) }
                        }
                    )
                    requireActivity().finishAffinity()
                }
                (it.first == getString(R.string.common_manage_payment_methods)) ->
                    startActivity(Intent(activity, PaymentMethodFragment::class.java))
            }
        }
        viewModel.snackBarEvent.observe(viewLifecycleOwner) {
            // Null messages are dropped.
            it?.let { it1 -> displayError(it1) }
        }
        viewModel.screenshotEvent.observe(viewLifecycleOwner){
            // Only Enabled acts: it lifts FLAG_SECURE early. Disabled does not set the flag back.
            when(it){
                ScreenshotState.Disabled -> {}
                ScreenshotState.Enabled -> {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                ScreenshotState.Idle -> {}
            }
        }
        // Both payment providers follow the same pattern: a spinner while loading, and the
        // returned URL opened through WebViewHelper on success. The helper gets null if the
        // response has no URL data. A failure shows the exception message.
        paymentViewModel.biltPaymentInfoLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading ->
                    showProgress(context?.resources?.getString(R.string.common_loading))
                is Result.Success -> {
                    hideProgress()
                    context?.let {
                        WebViewHelper.openWebUrl(
                            it,
                            (result.data as BiltPaymentUrlResponse).biltUrlData?.url
                        )
                    }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
            }
        }
        paymentViewModel.paymentusPaymentInfoLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading ->
                    showProgress(context?.resources?.getString(R.string.common_loading))
                is Result.Success -> {
                    hideProgress()
                    context?.let {
                        WebViewHelper.openWebUrl(
                            it,
                            (result.data as PaymentusPaymentUrlResponse).paymentusUrlData?.url
                        )
                    }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.ivBack.id -> {
                // Once the card has been expanded, asks the shared view model for a new QR code
                // before leaving.
                if (shouldGenerateQRCode)
                    sharedViewModel.getQrCode()
                activity?.onBackPressed()
            }
            binding.ivExpandProfile.id -> {
                // Expand: the background image takes the card's first measured height, and the
                // colors switch to the expanded palette. Then two ConstraintSets are applied, one
                // to the card contents and one to the root.
                shouldGenerateQRCode = true
                binding.ivUserProfileBackgroundImage.layoutParams =
                    binding.ivUserProfileBackgroundImage.layoutParams.apply {
                        height = cardViewHeight
                    }
                // Colors change on the drawable mutated in initUI, so only this card's background
                // is affected.
                context?.let { context ->
                    profileBlockGradientDrawable?.setColor(ContextCompat.getColor(context, R.color.white))
                    profileBlockGradientDrawable?.setStroke(
                        context.resources.getDimensionPixelSize(R.dimen.dimen_1dp),
                        ContextCompat.getColor(context, R.color.bgSmoothBlue)
                    )
                    binding.tvResidentName.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        )
                    )
                    binding.tvTenant.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textColorGrey
                        )
                    )

                }
                var expandedViewConstraints = ConstraintSet()
                // Cloned from the current layout, so only the changes below differ from the
                // collapsed state.
                expandedViewConstraints.clone(binding.clCollapseProfilePicture)
                expandedViewConstraints.clear(binding.ivUserProfileBackgroundImage.id, ConstraintSet.BOTTOM)

                // This must be cloned before applyTo below, so that it captures the collapsed
                // layout that collapse restores.
                constraintSetCollapsed.clone(binding.clCollapseProfilePicture)

                expandedViewConstraints.connect(
                    binding.tvResidentName.id,
                    ConstraintSet.LEFT,
                    binding.clCollapseProfilePicture.id,
                    ConstraintSet.LEFT
                )
                expandedViewConstraints.connect(
                    binding.tvResidentName.id,
                    ConstraintSet.RIGHT,
                    binding.clCollapseProfilePicture.id,
                    ConstraintSet.RIGHT
                )
                // Both START/END and LEFT/RIGHT margins are set, 20 px each, so the margin holds
                // whichever side pair the constraints use.
                expandedViewConstraints.setMargin(
                    binding.tvResidentName.id,
                    ConstraintSet.START,
                    20
                )
                expandedViewConstraints.setMargin(
                    binding.tvResidentName.id,
                    ConstraintSet.LEFT,
                    20
                )
                expandedViewConstraints.setMargin(
                    binding.tvResidentName.id,
                    ConstraintSet.END,
                    20
                )
                expandedViewConstraints.setMargin(
                    binding.tvResidentName.id,
                    ConstraintSet.RIGHT,
                    20
                )
                expandedViewConstraints.setHorizontalBias(binding.tvResidentName.id, .5f)
                // A width of 0 means match-constraint: the name stretches between its left and
                // right connections, inside the 20 px margins.
                expandedViewConstraints.constrainWidth(binding.tvResidentName.id, 0)

                // The tenant line gets 10 px margins and is centred on the parent by its START/END
                // connections and a 0.5 bias.
                expandedViewConstraints.setMargin(
                    binding.tvTenant.id,
                    ConstraintSet.START,
                    10
                )
                expandedViewConstraints.setMargin(
                    binding.tvTenant.id,
                    ConstraintSet.LEFT,
                    10
                )
                expandedViewConstraints.setMargin(
                    binding.tvTenant.id,
                    ConstraintSet.END,
                    10
                )
                expandedViewConstraints.setMargin(
                    binding.tvTenant.id,
                    ConstraintSet.RIGHT,
                    10
                )
                expandedViewConstraints.connect(
                    binding.tvTenant.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                expandedViewConstraints.connect(
                    binding.tvTenant.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                expandedViewConstraints.setHorizontalBias(binding.tvTenant.id, .5f)

                expandedViewConstraints.clear(binding.ivUserProfileBackgroundImage.id, ConstraintSet.BOTTOM)

                // Percent widths: the holder rectangle is set to 0% and the background image to
                // 100%.
                expandedViewConstraints.constrainPercentWidth(
                    binding.llHolderRectangle.id,
                    0F
                )
                expandedViewConstraints.constrainPercentWidth(
                    binding.ivUserProfileBackgroundImage.id,
                    1F
                )

                // Pins the profile picture card to both parent sides with no left margin, which
                // centres it.
                expandedViewConstraints.connect(
                    binding.cardProfilePicture.id,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT
                )
                expandedViewConstraints.connect(
                    binding.cardProfilePicture.id,
                    ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT
                )
                expandedViewConstraints.setMargin(binding.cardProfilePicture.id, ConstraintSet.LEFT, 0)
                expandedViewConstraints.setMargin(binding.cardProfilePicture.id, ConstraintSet.START, 0)

                // Alpha and visibility both change: the QR thumbnail and the expand icon go to
                // alpha 0, and the collapse icon goes to 1. The full-size QR block becomes
                // visible.
                expandedViewConstraints.setAlpha(binding.ivQRCode.id, 0f)
                expandedViewConstraints.setAlpha(binding.ivExpandProfile.id, 0f)
                expandedViewConstraints.setAlpha(binding.ivCollapseProfile.id, 1f)

                expandedViewConstraints.setVisibility(
                    binding.ivExpandProfile.id,
                    View.GONE
                )
                expandedViewConstraints.setVisibility(
                    binding.ivCollapseProfile.id,
                    View.VISIBLE
                )
                expandedViewConstraints.setVisibility(
                    binding.clExpandProfilePicture.id,
                    View.VISIBLE
                )
                expandedViewConstraints.applyTo(binding.clCollapseProfilePicture)
                // do not add anything below applyTo method - do NOT UPDATE CARD VIEW CODE

                var cardViewHeightChangeHeightConstraint = ConstraintSet()
                // Same pattern on the root: the collapsed root layout is saved before the card
                // height changes.
                cardViewHeightChangeHeightConstraint.clone(binding.clUserProfileRoot)
                constraintSetCardViewCollapsed.clone(binding.clUserProfileRoot)
                // A height of 0 with the bottom tied to the guideline stretches the card down to
                // guidelineExpandedCardView. The options list is hidden to free the space.
                cardViewHeightChangeHeightConstraint.constrainHeight(binding.cardCollapseProfilePicture.id, 0)

                cardViewHeightChangeHeightConstraint.connect(
                    binding.cardCollapseProfilePicture.id,
                    ConstraintSet.BOTTOM,
                    binding.guidelineExpandedCardView.id,
                    ConstraintSet.TOP
                )
                
                cardViewHeightChangeHeightConstraint.setVisibility(binding.rvUserProfileOptions.id, View.GONE)

                cardViewHeightChangeHeightConstraint.applyTo(binding.clUserProfileRoot)
            }
            binding.ivCollapseProfile.id -> {
                // Collapse: restores the collapsed colors, then re-applies both saved
                // ConstraintSets. Those sets also carry the saved alpha and visibility of the
                // thumbnail, the icons and the options list.
                binding.tvResidentName.setTextColor(ContextCompat.getColor(view!!.context, R.color.textColorPrimary))
                binding.tvTenant.setTextColor(ContextCompat.getColor(view.context, R.color.textColorDarkGrey))
                profileBlockGradientDrawable?.setColor(ContextCompat.getColor(view.context, R.color.lightBackground))
                profileBlockGradientDrawable?.setStroke(view.context.resources.getDimensionPixelSize(R.dimen.dimen_1dp), ContextCompat.getColor(view.context, R.color.smoothBlueBackground))

                constraintSetCollapsed.applyTo(binding.clCollapseProfilePicture)
                constraintSetCardViewCollapsed.applyTo(binding.clUserProfileRoot)
            }
            binding.tvEditProfile.id -> {
                // enableScreenshot is called before the editor opens. The bundle asks for a
                // back-icon toolbar, with the default toolbar and bottom tabs hidden.
                viewModel.enableScreenshot()
                val postsBundle = Bundle()
                postsBundle.putString("toolbarType", "toolbarWithBackIcon")
                postsBundle.putBoolean("isDefaultToolbarVisible", false)
                postsBundle.putBoolean("isVisibleBottomTabs", false)
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu,
                    EditProfileFragment.newInstance(postsBundle)
                )
            }

            binding.tvGeneratePinCode.id -> {
                // Generate and reset do the same thing: with a connection, they call resetPinCode
                // and allow the success dialog.
                if (checkConnection(context)) {
                    isShowResetPinCodeMsg = true
                    viewModel.resetPinCode()
                }
            }
             binding.ivRetry.id -> {
             // Retry only requests the code again. The spinner is not shown again here.
             viewModel.getQrCode()
             }
            binding.tvResetPinCode.id -> {
                if (checkConnection(context)) {
                    isShowResetPinCodeMsg = true
                    viewModel.resetPinCode()
                }
            }
        }
    }

    /**
     * When a feature row with this slug exists in the database, the code is requested. Unless the
     * card is already expanded (collapse icon visible), the thumbnail and expand icon also appear.
     */
    fun setViewsVisibility() {
        if(dbHelper.getFeatureBySlugFromDB("qrrsvt") != null) {
            viewModel.getQrCode()
            Timber.d("QR Code ${dbHelper.getFeatureBySlugFromDB("qrrsvt")}")
            if (binding.ivCollapseProfile.visibility != View.VISIBLE) {
                binding.ivQRCode.visible()
                binding.ivExpandProfile.visible()
            }
        }
        // The name's compound icon stays only when both the user and the property report
        // vaccinationStatus true. A null or false on either one strips it.
        if (dbHelper.getUserData()?.vaccinationStatus != true || dbHelper.getValidateSettingPropertyData()?.vaccinationStatus != true) {
            binding.tvResidentName.setCompoundDrawables(null, null, null, null)
            binding.tvResidentName.compoundDrawablePadding = 0
        }
    }

    fun initUI() {
        binding.manager = dataManager
        // Only a GradientDrawable background can be recolored on expand and collapse. Any other
        // background leaves the field null, and those color calls then do nothing.
        profileBlockGradientDrawable = if(binding.clCollapseProfilePicture.background is GradientDrawable){
            binding.clCollapseProfilePicture.background as GradientDrawable
        }else null
        // mutate gives this view its own drawable state, so recoloring does not change other views
        // that share the same resource.
        profileBlockGradientDrawable?.mutate()
        isLoggedinViaAuth0 = dataManager.isLoggedInViaAuth0()
        auth0ClientId = dataManager.getAuth0ClientId()
        context?.let { ImageLoader.loadAvatarImage(dataManager.avatar, dataManager.symbolName, binding.ivProfilePicture, it, binding.progressBarProfilePicture, false) }
        // The generate button may show only when this property setting is true. A null setting
        // counts as false.
        if (dataManager.isRiseRecivePropertySetting() != null && dataManager.isRiseRecivePropertySetting() == true)
            setPinCode(true)
        else
            setPinCode(false)

        // No stored pin yet: one is reset silently, without the success dialog.
        if (dataManager.packagePinCodeValue == null){
            isShowResetPinCodeMsg = false
            viewModel.resetPinCode()
        }
        // Built once per view: a non-cancelable, untitled dialog on a transparent window, showing
        // the signing-out text. The logout observer shows it.
        logoutProgressDialog = context?.let { AlertDialog.Builder(it) }?.run {
            val view = (this@UserProfileFragment.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.inflate(R.layout.custom_progress_dialog, null).apply {

                this?.findViewById<TextView>(R.id.tvMessage)?.let {
                    it.text = this@UserProfileFragment.resources.getString(R.string.common_signing_out)
                }
            }
            setView(view)
            create()
        }?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        Handler(Looper.getMainLooper()).postDelayed({

        }, 100)
    }

    /**
     * Flowable.defer runs ProcessImageCallable only at subscription, on an io thread, so the
     * encoding and cache lookup stay off the main thread. The bitmap or error arrives on the main
     * thread. The code string is what the callable receives, serving as both QR content and cache
     * key.
     */
    private fun generateQrCode(userId: String, qrCode: String){
        Flowable.defer(ProcessImageCallable(this, qrCode)).also {
            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())?.subscribe(QrCodeBitmapCallback(binding.ivQRCode,this@UserProfileFragment), QrCodeErrorCallback(this@UserProfileFragment))
        }
    }

    /**
     * Reads the pin from the companion value, decrypting from dataManager only when that value is
     * null. It splits the pin with splitPincode(2) and shows the first three parts joined by
     * spaces, e.g. parts "12", "34" and "56" show as "12 34 56". A null or empty split leaves the
     * views as they were.
     */
    fun setPinCode(showGeneratePinCode: Boolean) {
        if (dataManager.getPackagePinCodeValue()?.isNotEmpty() == true) {
                packagePinCode = if (packagePinCode == null) TokenHelper.decryptPackagePinCodeData(dataManager) else packagePinCode
                val pinCode: Array<String>? = packagePinCode?.splitPincode(2)

                if (!pinCode.isNullOrEmpty()) {
                    binding.tvGeneratePinCode.gone()
                    binding.tvUniquePinCodeLabel.visible()
                    binding.tvUniquePinCode.visible()
                    binding.tvResetPinCode.visible()
                    binding.tvUniquePinCode.text =
                        pinCode[0] + " " + pinCode[1] + " " + pinCode[2]
                }
        } else {
            // No stored pin: the pin views are hidden, and the generate button appears only if the
            // caller allows it and the property setting is true.
            binding.tvUniquePinCodeLabel.gone()
            binding.tvUniquePinCode.gone()
            binding.tvResetPinCode.gone()
            if (showGeneratePinCode && dataManager.isRiseRecivePropertySetting() != null && dataManager.isRiseRecivePropertySetting() == true) {
                binding.tvGeneratePinCode.visible()
            }
        }
    }

    companion object {

        /**
         * Kept in the companion object, so the pin is shared by every instance and outlives a
         * single fragment. setPinCode fills it lazily, and updatePackagePinCode overwrites it.
         */
        var packagePinCode: String? = null
        fun newInstance(args: Bundle) = UserProfileFragment().apply {
            arguments = args
        }

        fun updatePackagePinCode(pin: String?) {
            packagePinCode = pin
        }
    }
}
