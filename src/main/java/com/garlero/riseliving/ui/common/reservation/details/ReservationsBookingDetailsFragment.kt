/*
 * Shows one reservation's details and lets the user act on it: approve, reject with a note, cancel
 * or return it. Details load from the "service_id" argument through getDetails into the view
 * model, and the detail observer passes the response to setDetails. setDetails binds the data,
 * picks the status text and visible buttons from the isBooked() code, sets the scroll padding and,
 * for residents, builds the door and beacon list for a child door-access fragment. When an
 * action's live data succeeds, its observer stores a reservationUpdateType and onProcessSuccess
 * reloads the details; onBackPressedAction later returns that type as the activity result. Beacon
 * doors add a Bluetooth path that runs from permission requests through onRequestPermissionsResult
 * to checkBLE.
 */
package com.garlero.riseliving.ui.common.reservation.details

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogAddNoteBinding
import com.garlero.riseliving.databinding.DialogConfirmReservationsBinding
import com.garlero.riseliving.databinding.FragmentReservationsDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isGone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.models.staff.reservations.CancelReservationsResponse
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.setImageDrawable
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessFragment
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollViewCallbacks
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.staff.reservations.reminder.ReservationsAlarmReceiver
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * initUi registers this class as the nested scroll view's callbacks, and the scroll overrides near
 * the end move that view to the bottom of its content.
 */
class ReservationsBookingDetailsFragment : BaseFragmentWithComment(true), ObservableScrollViewCallbacks {

    /**
     * Scoped to the activity; setDoorAccessOption posts the "booking active now" flag and the
     * built door list into it.
     */
    private val doorAccessViewModel : DoorAccessViewModel by activityViewModels()
    /**
     * Scoped to this fragment; every network call here (details, confirm, reject, cancel, return)
     * goes through it, and each result comes back on its own live data.
     */
    private val bookingDetailsViewModel : ReservationBookingDetailViewModel by viewModels()
    /**
     * Shared with the other reservation screens in the same activity; this fragment only posts
     * into it, either close signals or the update type that tells the booking list to refresh.
     */
    private val reservationSharedViewModel : ReservationSharedViewModel by activityViewModels()
    /**
     * Listens for Bluetooth state changes; it is registered only in
     * checkForBluetoothAndLocationPermission, and onDestroy unregisters it.
     */
    private val bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()

    private lateinit var binding: FragmentReservationsDetailsBinding

    /**
     * Set to true once the combined Bluetooth and location permission request has been started
     * from this screen.
     */
    private var isLocationPermissionAsked: Boolean = false
    /**
     * Cleared at the start of every setDetails and set again in setDoorAccessOption, so a reload
     * whose booking no longer needs beacons turns it off.
     */
    private var isDoorDependantOnBeacon: Boolean = false
    /**
     * Null until the first successful detail load; the action handlers read the reservation id and
     * amenity rules from it.
     */
    var reservationData: ReservationsDetailsResponse.ReservationData? = null
    /**
     * Holds the EventBus subscription; onDestroy also reads it to decide whether the Bluetooth
     * receiver may have been registered.
     */
    private var disposable: Disposable? = null
    /**
     * Becomes true after any action succeeds and is never reset here, so every later back press
     * reports a result to the activity.
     */
    private var isReservationUpdate: Boolean = false

    /**
     * Both values are refreshed on each checkBLE call; the event bus handler reads the adapter to
     * choose between starting beacons and asking to enable Bluetooth.
     */
    private var isBluetoothEnabled = false
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Filled from the reservation's start and end in setDetails and read only by addEventCalendar;
     * the end value includes one extra minute.
     */
    private var startDateMs: Long = 0
    private var endDateMs: Long = 0
    /**
     * The reservation's message, used as the calendar event text; it is an empty string when the
     * server sends none.
     */
    private var messageToCalendar: String = ""
    /**
     * Stays -1 until an action succeeds, then takes that action's resulting status code (1, 2, 3,
     * 5 or 11) for the shared list update and the activity result.
     */
    private var reservationUpdateType : Int = -1

    /**
     * Built in initUi while a context exists; it stays null if the fragment had no context then,
     * and showBlueToothDialog then does nothing.
     */
    private var actionAlertDialog: ActionAlertDialog? = null

    /**
     * Filled with the scroll view's hit rectangle during initUi.
     */
    private val scrollBounds = Rect()
    /**
     * Chosen by the status branch in setDetails: 190dp where action buttons may show and 110dp
     * where they may not. setScrollViewBottomPadding then adjusts it.
     */
    private var bottomPadding: Int = 0
    /**
     * Created once, after the first successful load, so reloads don't stack comment fragments.
     */
    private var reservationCommentFragment: CommentsFragment? = null
    /**
     * Stays null until details arrive, so the analytics call in onResume sends nothing on the
     * first open.
     */
    var amenityName: String? = null


    companion object {
        /**
         * The caller's bundle must carry "service_id", or no details load; the optional keys read
         * later are "NON_CALENDAR_AMENITY" and "is_create".
         */
        fun newInstance(bundle: Bundle) = ReservationsBookingDetailsFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Treats status codes 2 and 10 as confirmed; for example 10 gives true, while 0 or null give
     * false.
     */
    fun isBookingConfirmed(bookingStatus : Int?) : Boolean {
        return bookingStatus == 2 || bookingStatus == 10
    }

    /**
     * Converts the server's UTC ISO start and end into the local "yyyy/MM/dd HH:mm:ss" form and
     * measures each against now with BaseUtil. The result is true only when the start difference
     * is non-negative and the end difference is non-positive, and it is false for a null
     * reservation only if TimeUtil and BaseUtil handle null that way.
     */
    fun isCurrentTimeInBetweenReservationTime(reservationData:ReservationsDetailsResponse.ReservationData?) : Boolean {
        val startConverted = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy/MM/dd HH:mm:ss", reservationData?.timefrom)
        val endConverted = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy/MM/dd HH:mm:ss", reservationData?.timeto)
        val currentTime = BaseUtil.secondsDifferenceFromCurrentDate(startConverted, "yyyy/MM/dd HH:mm:ss") >= 0 && BaseUtil.secondsDifferenceFromCurrentDate(endConverted, "yyyy/MM/dd HH:mm:ss") <= 0
        return currentTime
    }

    /**
     * Returns true only when both the paid and due fields have text. It also dims saveConfirm to
     * half opacity when invalid, so calling it from the text watchers keeps the button look in
     * step with the form.
     */
    private fun isValidForm(binding: DialogConfirmReservationsBinding): Boolean {
        return if (binding.etAmountPaid.text.isNotEmpty() && binding.etAmountDue.text.isNotEmpty()) {
            binding.saveConfirm.alpha = 1f
            true
        } else {
            binding.saveConfirm.alpha = 0.5f
            false
        }
    }

    /**
     * Inflates the layout and keeps the binding that every other method reads, so nothing may
     * touch binding before this runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReservationsDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * initUi runs before the fetch so the detail observer is already attached when the result
     * arrives. Offline, the screen only shows a toast and never loads, and checkIsFromPush runs in
     * both cases.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        if (checkConnection(context)) {
            binding.progress.visible()
            getDetails()
        } else {
            toast(resources.getString(R.string.common_enable_internet))
        }
        (activity as BaseActivity).checkIsFromPush()
    }

    /**
     * Handles two request codes: 11 for the three Bluetooth permissions and 10 for location. Both
     * routes end in checkBLE once enough is granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (activity != null) {
            // Code 11 is handled only when at least three results came back, and the first three
            // are checked together.
            if (requestCode == 11 && context != null && grantResults.isNotEmpty() && permissions.size > 2) {
                val baseActivity: BaseActivity = activity as BaseActivity
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                ) {
                    // With all Bluetooth permissions granted, location is asked for next if it is
                    // still missing; otherwise the Bluetooth check starts.
                    if (!baseActivity.isPermissionGranted(
                            getLocationPermission()
                        )
                    ) {
                        baseActivity.checkLocationPermission()
                    } else {
                        checkBLE()
                    }
                } else {
                    // If any permission was denied but all three can still be asked for, the
                    // request repeats; otherwise the user is sent to the settings dialog.
                    if ((baseActivity.canAskPermission(Manifest.permission.BLUETOOTH_SCAN)) &&
                        (baseActivity.canAskPermission(Manifest.permission.BLUETOOTH_CONNECT)) &&
                        (baseActivity.canAskPermission(Manifest.permission.BLUETOOTH_ADVERTISE))
                    ) {
                        baseActivity.checkBluetoothPermission()
                    } else {
                        showDialogForAccessPermission()
                    }
                }
            }
            if (requestCode == 10) {
                if (context != null) {
                    // With two location permissions, the code moves on when at least one of them
                    // is granted, since only "both denied" skips checkBLE.
                    if (grantResults.isNotEmpty() && permissions.size > 1) {
                        if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                permissions[0]
                            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                requireContext(), permissions[1]
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {

                        } else {
                            checkBLE()
                        }
                    } else if (grantResults.isNotEmpty() && ContextCompat.checkSelfPermission(
                            requireContext(),
                            permissions[0]
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if ((activity as BaseActivity).checkBluetoothPermission()) {
                            checkBLE()
                        }
                    } else {
                        // The settings dialog shows only when the system says a rationale should
                        // be shown; after a permanent denial nothing appears.
                        val shouldAskPermission: Boolean = ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(), getLocationPermission())
                        if(shouldAskPermission) {
                            showDialogForAccessPermission()
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the plural resource, so for example 1 and 3 pick different wordings, each with the
     * count inserted.
     */
    fun setCommentCount(commentCount : Int) {
        binding.tvActivity.text = resources.getQuantityString(R.plurals.common_comment_count, commentCount, commentCount)
    }

    private fun initUi() {
        // Observers are attached first so no live data result is missed once getDetails starts.
        setObservers()
        binding.ivBack.setOnClickListener {
            onBackPressedAction(this@ReservationsBookingDetailsFragment, ON_BACK_PRESSED_BUTTON_CLICK)
        }
        binding.tvNoteResidentLabel.text = String.format(resources.getString(R.string.common_note_to_resident), BaseUtil.getResidentString(context))

        // Only residents get a custom title from the stored reservation title; staff keep the
        // layout's title.
        if (dataManager.isResident()) {
            binding.tvToolbarTitle.text = BaseUtil.getReservationTitle(context, dataManager.reservationTitle)
        }

        binding.nestedScroll.setScrollViewCallbacks(this)
        binding.nestedScroll.getHitRect(scrollBounds)

        // The comment input block starts hidden at a fixed height with the count at 0 until the
        // comment view model reports a real count.
        setCommentCount(0)
        binding.commentLayout.clCommentBlock.layoutParams?.height = resources.getDimensionPixelSize(R.dimen.dimen_55dp)
        binding.commentLayout.clCommentBlock.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.dimen_15dp),0)
        binding.commentLayout.clCommentBlock.gone()
        binding.commentLayout.ivCamera.setImageDrawable(R.drawable.ic_attachment_icon)
        actionAlertDialog = context?.let {
            ActionAlertDialog.Builder(it)
                .setTitle(R.string.common_authorize_bluetooth)
                .setMessage(R.string.common_authorize_bluetooth_message)
                .setCancelBtnLabel(R.string.common_cancel)
                .setActionBtnLabel(R.string.common_update_settings).build()
        }
        // Every action button starts hidden, and only setDetails shows the ones that fit the
        // loaded status and role.
        binding.btnCancel.gone()
        binding.btnContainer.gone()
        binding.btnRemoveBooking.gone()
        // The comment fragment reports its count through the shared comment view model, which
        // updates the activity label here.
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner) { commentCount ->
            setCommentCount(commentCount)
        }

        // One data binding click handler sends each action button to its flow; clicks on other
        // views do nothing.
        binding.setClickListener {
            when (it) {
                binding.btnApprove -> {
                    confirmBooking()
                }

                binding.btnReject -> {
                    showDialogWithReservationNoteInput()
                }

                binding.btnRemoveBooking -> {
                    cancelBooking()
                }

                binding.btnReturnBooking -> {
                    showDialogForReturnBooking()
                }
            }
        }
    }

    /**
     * Needs a live activity for the dialog. On confirm it shows progress, hides the button so it
     * can't be pressed twice, and requests cancellation; the result arrives on
     * cancelBookingLiveData as type 5.
     */
    private fun cancelBooking() {
        activity?.let {
            showConfirmDialog(it,
                resources.getString(R.string.reservation_are_you_sure_you_want_to_cancel_booking),
                true,
                onSuccess = {
                    showProgress()
                    binding.btnRemoveBooking.gone()
                    bookingDetailsViewModel.cancelReservationBooking(reservationData?.id)
                }, onFailure = {}
            )
        }
    }

    /**
     * Opens a bottom sheet for a return note and sends it with status RETURNED. Unlike the reject
     * flow it accepts an empty note, and the result arrives on returnReservationLiveData as type
     * 11.
     */
    private fun showDialogForReturnBooking() {
        if (context != null) {
            activity?.let { hideKeyboard(it) }
            val builder = BottomSheetDialog(requireContext())
            val dialogBinding: DialogAddNoteBinding = DialogAddNoteBinding.inflate(requireActivity().layoutInflater, null, false)
            builder.setContentView(dialogBinding.root)

            // From API 33 the bottom margin is a fixed 15dp. Below that, if the bottom navigation
            // shows, 60dp is added when the keyboard is not accepting text, or the margin becomes
            // 100dp when it is, and 8 pixels are taken off. For example, at density 2 that is 30 +
            // 120 - 8 = 142 px.
            var bottomSpacing = resources.getDimensionPixelSize(R.dimen.dimen_15dp)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                dialogBinding.bottomView.setMargins(0, 0, 0, bottomSpacing)
            } else {
                builder.behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
                if (dataManager.isShowBottomNavigation()) {
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    if (imm?.isAcceptingText == false) {
                        bottomSpacing += resources.getDimensionPixelSize(R.dimen.dimen_60dp)
                    } else {
                        bottomSpacing = resources.getDimensionPixelSize(R.dimen.dimen_100dp)
                    }
                }
                dialogBinding.bottomView.setMargins(0, 0, 0, bottomSpacing.minus(8))
            }

            dialogBinding.tvTitle.text = resources.getString(R.string.common_return_booking)
            dialogBinding.etNoteTitle.isFocused.let {
                dialogBinding.etNoteTitle.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN)
                dialogBinding.etNoteTitle.isVerticalScrollBarEnabled = true
            }
            dialogBinding.btnCancel.setOnClickListener { builder.dismiss() }
            // The sheet closes and progress shows before the request; the return observer hides
            // the progress view on either result.
            dialogBinding.btnAddNote.setOnClickListener {
                builder.dismiss()
                showProgress()
                context?.let {
                    bookingDetailsViewModel.returnBooking(reservationData?.id, dialogBinding.etNoteTitle.text, ReservationReturnBookingStatus.RETURNED)
                }
            }
            // Tapping outside won't close the sheet; only the Cancel or Add Note buttons do.
            builder.setCancelable(false)
            builder.show()
        }
    }

    /**
     * The subscription is disposed first. The receiver is then unregistered only if the beacon
     * path ran; disposable stays non-null after dispose, so it still marks that path. An exception
     * from unregistering is printed, not thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()

        if(isDoorDependantOnBeacon || disposable != null) {
            try {
                activity?.unregisterReceiver(bluetoothBroadcastReceiver)
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The reminder alarm receiver is switched off while this screen is paused and switched back on
     * in onResume.
     */
    override fun onPause() {
        super.onPause()
        context?.let {
            ReservationsAlarmReceiver.disableBroadcastReceiver(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends a screen view only once amenityName is known; before the first load this sends
        // nothing.
        sendScreenDetailsToFirebaseAnalytics()
        context?.let {
            ReservationsAlarmReceiver.enableBroadcastReceiver(it)
        }
    }


    /**
     * When an action succeeded, the activity result carries "reservation_result" set to the last
     * reservationUpdateType. The screen's back button then goes back, as BaseFragment's does.
     */
    override fun onBackPressedAction(fragment: Fragment, whatToDoFurther: Int): Boolean {
        // Beyond the result intent, a successful action also closes the confirmation screen
        // through the shared model.
        if(isReservationUpdate) {
            val intent = Intent().apply {
                putExtra("reservation_result", reservationUpdateType)
            }
            reservationSharedViewModel.closeReservationConfirmationFragment.postValue("")
            (activity as BaseActivity).setResult(Activity.RESULT_OK, intent)
        }
        // Only the key's presence matters here, not its value, when deciding to close the
        // non-calendar creation flow.
        if (arguments?.containsKey("NON_CALENDAR_AMENITY") == true) {
            callObserver()
        }
        // Screens opened right after creating a booking also close the confirmation screen, even
        // when no action happened here.
        if (arguments?.getBoolean("is_create", false) == true) {
            reservationSharedViewModel.closeReservationConfirmationFragment.postValue("")
        }
        // When hosted by SpecifyAmountActivity, that activity closes itself before the normal back
        // handling runs.
        if(activity is SpecifyAmountActivity) {
            (activity as SpecifyAmountActivity).closeSpecificAmountActivity()
        }
        // The base class does the actual navigation and decides the return value.
        return super.onBackPressedAction(fragment, whatToDoFurther)
    }


    /**
     * Signals other screens in the flow to close: the create screen always gets a null signal,
     * then residents close the amenity detail screen and staff close the unit and resident
     * pickers.
     */
    private fun callObserver() {
        reservationSharedViewModel.closeCreateReservationFragment.postValue(null)
        if (dataManager.isResident()) {
            reservationSharedViewModel.closeNonCalendarAmenityDetailFragment.postValue("")
        } else {
            reservationSharedViewModel.closeSelectUnitFragment.postValue("")
            reservationSharedViewModel.closeSelectResidentFragment.postValue("")
        }
    }

    private fun setObservers() {
        // On success the response is cast to ReservationsDetailsResponse and bound, and the
        // comment fragment is attached on the first load only. A failure shows a snackbar with the
        // exception message.
        bookingDetailsViewModel.reservationBookingDetailLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> binding.progress.visible()
                is Result.Success<*> -> {
                    binding.progress.invisible()
                    setDetails(result.data as ReservationsDetailsResponse)
                    initReservationCommentFragment()
                }
                is Result.Failure -> {
                    binding.progress.invisible()
                    showErrorSnackBarWithAction(result.exception.message)
                }
            }
        }

        // Handles plain confirmation, both the dialog path and the payment path; success records
        // type 2 and reloads through onProcessSuccess.
        bookingDetailsViewModel.confirmReservationReservationLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
                is Result.Success<*> -> {
                    hideProgress()
                    // Flags the reservation list so it refreshes, and the shared model carries the
                    // same new status to any list that is listening.
                    dataManager.setReservationListUpdateNeeded(true)
                    reservationUpdateType = 2
                    reservationSharedViewModel.updateBookingList.postValue(reservationUpdateType)
                    onProcessSuccess((result.data as ConfirmReservationResponse).message)
                }
                // Loading is not shown here: each action shows its own progress when it starts.
                else -> {}
            }
        }

        // Cancellation success records type 5, the canceled code, before reloading.
        bookingDetailsViewModel.cancelBookingLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
                is Result.Success<*> -> {
                    hideProgress()
                    dataManager.setReservationListUpdateNeeded(true)
                    reservationUpdateType = 5
                    reservationSharedViewModel.updateBookingList.postValue(reservationUpdateType)
                    onProcessSuccess((result.data as CancelReservationsResponse).message)
                }
                // Loading is not shown here: each action shows its own progress when it starts.
                else -> {}
            }
        }

        // Rejection success records type 3, the rejected code.
        bookingDetailsViewModel.rejectReservationLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
                is Result.Success<*> -> {
                    hideProgress()
                    dataManager.setReservationListUpdateNeeded(true)
                    reservationUpdateType = 3
                    reservationSharedViewModel.updateBookingList.postValue(reservationUpdateType)
                    onProcessSuccess((result.data as RejectReservationResponse).message)
                }
                // Loading is not shown here: each action shows its own progress when it starts.
                else -> {}
            }
        }

        // Handles confirmReservationByAdmin. If the amenity still needs approval the type is 1,
        // pending; otherwise it is 2. A null amenity gives 2.
        bookingDetailsViewModel.confirmByApproverReservationLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
                is Result.Success<*> -> {
                    hideProgress()
                    dataManager.setReservationListUpdateNeeded(true)
                    reservationUpdateType = if(reservationData?.amenity?.isApprovalRequired() == true)
                        1
                    else 2
                    reservationSharedViewModel.updateBookingList.postValue(reservationUpdateType)
                    onProcessSuccess((result.data as ConfirmReservationResponse).message)
                }
                // Loading is not shown here: each action shows its own progress when it starts.
                else -> {}
            }
        }

        // Unlike the other actions, this one reacts to Loading itself, with the inline progress
        // view rather than showProgress.
        bookingDetailsViewModel.returnReservationLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> binding.progress.visible()
                is Result.Failure -> {
                    binding.progress.gone()
                    displayError(result.exception.message)
                }
                is Result.Success<*> -> {
                    binding.progress.gone()
                    dataManager.setReservationListUpdateNeeded(true)
                    reservationUpdateType = 11
                    reservationSharedViewModel.updateBookingList.postValue(reservationUpdateType)
                    // The return response is read as RejectReservationResponse, and only its
                    // message is used.
                    onProcessSuccess((result.data as RejectReservationResponse).message)
                }
            }
        }
    }

    /**
     * Hides the action buttons, marks the screen as updated and fetches the details again, so
     * setDetails re-picks the buttons for the new status. The server message is shown only when
     * present.
     */
    private fun onProcessSuccess(message: String?) {
        activity?.let { hideKeyboard(it) }
        hideProgress()
        binding.btnContainer.gone()
        binding.btnCancel.gone()
        binding.btnReturnBooking.gone()
        isReservationUpdate = true
        getDetails()
        message?.let { showDialogAlert(it, "") }
    }

    /**
     * Uses the payment form only when approval is not required and the amenity auto-approves with
     * payment. Otherwise, after confirmation: approval not required goes to
     * confirmReservationReservation (type 2) and anything else goes to confirmReservationByAdmin.
     * Because that test compares with false, a null amenity also takes the admin path.
     */
    private fun confirmBooking() {
        if (reservationData?.amenity?.isApprovalRequired() == false && reservationData?.amenity?.autoApprovalWithPayment == true) {
            // Amenity with payment
            showDialogForConfirmBookingWithPayment()
        }
        else {
            activity?.let {
                showConfirmDialog(it,
                    resources.getString(R.string.reservation_are_you_sure_you_want_to_approve_booking),
                    true,
                    onSuccess = {
                        showProgress()
                        binding.btnContainer.gone()
                        if (reservationData?.amenity?.isApprovalRequired() == false) {
                            bookingDetailsViewModel.confirmReservationReservation(reservationData?.id)
                        }
                        else {
                            bookingDetailsViewModel.confirmReservationByAdmin(reservationData?.id)
                        }
                    }, onFailure = {
                    }
                )
            }
        }
    }

    /**
     * Asks for a reject note. An empty note shows an alert and leaves the sheet open; a filled one
     * closes the sheet, shows progress and sends the rejection, whose result arrives on
     * rejectReservationLiveData.
     */
    private fun showDialogWithReservationNoteInput() {
        if (context != null) {
            activity?.let { hideKeyboard(it) }
            // The context check above ensures a context here, so the non-null assertion holds.
            val builder: BottomSheetDialog = context?.let { BottomSheetDialog(it) }!!
            val dialogBinding: DialogAddNoteBinding = DialogAddNoteBinding.inflate(requireActivity().layoutInflater, null, false)
            builder.setContentView(dialogBinding.root)

            // Same margin rules as the return dialog: a fixed 15dp from API 33, and otherwise 15dp
            // plus 60dp or a flat 100dp, less 8 pixels, when the bottom navigation shows.
            var bottomSpacing = resources.getDimensionPixelSize(R.dimen.dimen_15dp)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                dialogBinding.bottomView.setMargins(0, 0, 0, bottomSpacing)
            } else {
                builder.behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
                if (dataManager.isShowBottomNavigation()) {
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    if (imm?.isAcceptingText == false) {
                        bottomSpacing += resources.getDimensionPixelSize(R.dimen.dimen_60dp)
                    }
                    else {
                        bottomSpacing = resources.getDimensionPixelSize(R.dimen.dimen_100dp)
                    }
                }
                dialogBinding.bottomView.setMargins(0, 0, 0, bottomSpacing.minus(8))
            }

            dialogBinding.tvTitle.text = resources.getString(R.string.common_reservation_note)
            dialogBinding.etNoteTitle.isFocused.let {
                dialogBinding.etNoteTitle.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                dialogBinding.etNoteTitle.isVerticalScrollBarEnabled = true
            }

            dialogBinding.btnCancel.setOnClickListener {
                builder.dismiss()
            }
            dialogBinding.btnAddNote.setOnClickListener {
                if(dialogBinding.etNoteTitle.text.isNullOrEmpty()) {
                    showDialogAlert( resources.getString(R.string.common_please_entre_the_note_text_in_the_field_provided), "")
                }
                else {
                    builder.dismiss()
                    showProgress()
                    context?.let {
                        bookingDetailsViewModel.rejectReservationRequest(reservationData?.id, dialogBinding.etNoteTitle.text)
                    }
                }
            }
            builder.setCancelable(false)
            builder.show()
        }
    }

    /**
     * Without a "service_id" argument nothing is requested, and the progress shown in
     * onViewCreated stays visible.
     */
    private fun getDetails() {
        arguments?.getString("service_id")?.let {
            bookingDetailsViewModel.getReservationDetails(it)
        }
    }

    /**
     * Runs after every successful load, including reloads after actions, so each visibility choice
     * here must be made from the current data alone.
     */
    private fun setDetails(bookingDetail: ReservationsDetailsResponse?) {
        binding.nestedScroll.visible()
        binding.progress.invisible()

        // amenityName is set before the analytics call so the screen name includes it.
        amenityName = bookingDetail?.data?.amenity?.name
        sendScreenDetailsToFirebaseAnalytics()
        reservationData = bookingDetail?.data
        // executePendingBindings applies the binding expressions now, so the manual visibility
        // changes below are made after them.
        binding.serviceData = bookingDetail?.data
        binding.executePendingBindings()

        isDoorDependantOnBeacon = false
        if(dataManager.isResident()) {
            // The resident remove button shows for the booking's author or a user in its notify
            // list, unless "NON_CALENDAR_AMENITY" is true. For example, an author whose argument
            // is true still sees no button.
            binding.btnRemoveBooking.setVisible((reservationData?.author?.id == dataManager.userId || reservationData?.notifyIdList?.contains(dataManager.userId) == true) && arguments?.takeIf {
                it.containsKey("NON_CALENDAR_AMENITY")
            }?.getBoolean("NON_CALENDAR_AMENITY", false) != true)

            // The resident approve/reject pair needs the "rsvtapvr" feature row in the local
            // database, an amenity that needs unit admin approval and status 0.
            binding.btnContainer.setVisible(
                dbHelper.getFeatureBySlugFromDB("rsvtapvr") != null &&
                        reservationData?.amenity?.isUnitAdminApprovalRequired() == true &&
                        reservationData?.isBooked() == 0
            )

            setDoorAccessOption(bookingDetail?.data)
        } else {
            // Staff can return a booking only for a non-calendar amenity that is confirmed (2 or
            // 10). Staff never see the door-access block.
            binding.btnReturnBooking.setVisible(
                reservationData?.amenity?.isCalendar() == false &&
                        (reservationData?.isBooked() == 10 || reservationData?.isBooked() == 2)
            )
            binding.fcvDoorAccessFragment.gone()
        }

        messageToCalendar = bookingDetail?.data?.message?: ""
        // The details header shows if any one of the confirm date, notes, custom questions or a
        // matching layout is present.
        var isDetailsAvailable = false
        bookingDetail?.data?.apply {
            if(confirmDate != null || reservationNote != null || rejectReason != null || closureNote != null) {
                isDetailsAvailable = true
            }

            if (!customBookingQuestions.isNullOrEmpty()) {
                binding.rvQuestions.visible()
                binding.rvQuestions.layoutManager = LinearLayoutManager(context)
                context?.let {
                    // The adapter gets its own view signature listener built on this fragment.
                    binding.rvQuestions.adapter = ReservationQuestionsAdapter(it, customBookingQuestions, ViewSignatureListener(this@ReservationsBookingDetailsFragment))
                }
                isDetailsAvailable = true
            }

            // The times are read only when the amenity is present; the inner lambdas' it is the
            // time string, not the amenity.
            amenity?.let {
                bookingDetail?.data?.timefrom?.let {
                    startDateMs = TimeUtil.getTimeMsFromServerTime(it)
                }
                bookingDetail?.data?.timeto?.let {
                    // One minute is added to the end time before it becomes milliseconds, so the
                    // calendar event runs one minute past the booking's end.
                    endDateMs = TimeUtil.getTimeMsFromServerTime(TimeUtil.addMinutesToTime12h(1, it))
                }

                if (!it.layouts.isNullOrEmpty()) {
                    // Finds the amenity layout whose id matches the selected one and shows "name
                    // (N people max)". With capacity 12, for example, the text reads "(12 people
                    // max)". Nothing shows when there is no match or the name or capacity is
                    // missing.
                    val selectedLayoutId = bookingDetail?.data?.selectedLayout?.layoutId
                    val layout = it.layouts?.firstOrNull { layout -> layout.id == selectedLayoutId }
                    if (layout?.name != null && layout.capacity != null) {
                        binding.tvLayout.text = "${layout.name} (${(layout.capacity?.toInt()?: 0)} people max)"
                        binding.tvLayout.visible()
                        binding.tvLayoutLabel.visible()
                        isDetailsAvailable = true
                    }
                }
            }

            if (isDetailsAvailable) {
                binding.tvDetailsLabel.visible()
                binding.ivDetailsArrow.visible()
                binding.dividerDetails.visible()
            }
        }

        // The calendar icon is hidden first and shown again only in the confirmed branch, so a
        // reload after cancelling removes it.
        binding.ivAddEventToCalendar.gone()
        // Booking status codes: 0 approval pending, 1 pending, 2/10 confirmed, 3 rejected,
        // 4 cancellation pending, 5 canceled, 11 returned
        when (bookingDetail?.data?.isBooked()) {
            // Approval pending: staff get no action buttons here, while residents keep what the
            // approval check above chose.
            0 -> {
                binding.tvBookingStatus.text = resources.getString(R.string.common_approval_pending)
                context?.let { binding.tvBookingStatus.setTextColor(
                    ContextCompat.getColor(it, R.color.yellow)
                ) }
                if (!dataManager.isResident()) {
                    binding.btnContainer.gone()
                }
                bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_190dp)
            }
            // Pending: staff get the approve/reject pair.
            1 -> {
                binding.tvBookingStatus.text = resources.getString(R.string.common_pending)
                context?.let { binding.tvBookingStatus.setTextColor(
                    ContextCompat.getColor(it, R.color.yellow)
                ) }
                if (!dataManager.isResident()) {
                    binding.btnContainer.visible()
                }
                bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_190dp)
            }
            // Confirmed: shows the calendar icon, and staff may cancel only calendar amenities.
            2, 10 -> {
                binding.ivAddEventToCalendar.visible()
                binding.tvBookingStatus.text = resources.getString(R.string.common_confirmed)
                context?.let { binding.tvBookingStatus.setTextColor(
                    ContextCompat.getColor(it, R.color.green)
                ) }
                binding.btnContainer.gone()
                if (!dataManager.isResident() && reservationData?.amenity?.isCalendar() == true) {
                    binding.btnCancel.visible()
                }
                bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_190dp)

                // Schedules a reminder from the start time for this user and booking. Any failure
                // is logged and not thrown, so the rest of the screen still renders.
                try {
                    if (context != null) {
                        ReservationsAlarmReceiver.setAlarmReceiver(
                            bookingDetail?.data?.timefrom,
                            dataManager.userId,
                            bookingDetail?.data?.id,
                            bookingDetail?.data?.message,
                            requireContext(),
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("ReservationsBookingDetailsFragment - setBookingStatus - ReservationStatus Booked, errMessage: ${e.message}")
                }
            }
            // Rejected and canceled hide every action and use the smaller padding.
            3 -> {
                binding.btnRemoveBooking.gone()
                binding.btnContainer.gone()
                bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_110dp)
                binding.tvBookingStatus.text = resources.getString(R.string.common_rejected)
                context?.let { binding.tvBookingStatus.setTextColor(
                    ContextCompat.getColor(it, R.color.red)
                ) }
            }
            5 -> {
                binding.tvBookingStatus.text = resources.getString(R.string.common_canceled)
                context?.let { binding.tvBookingStatus.setTextColor(
                    ContextCompat.getColor(it, R.color.red)
                ) }
                binding.btnRemoveBooking.gone()
                binding.btnContainer.gone()
                bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_110dp)
            }
            // Cancellation pending: residents lose their buttons, while staff keep btnCancel and
            // the larger padding.
            4 -> {
                binding.tvBookingStatus.text = resources.getString(R.string.reservation_cancellation_pending)
                context?.let { binding.tvBookingStatus.setTextColor(
                    ContextCompat.getColor(it, R.color.red)
                ) }
                binding.btnRemoveBooking.gone()
                if (dataManager.isResident()) {
                    binding.btnCancel.gone()
                    bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_110dp)
                }
                else {
                    binding.btnCancel.visible()
                    binding.btnContainer.gone()
                    bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_190dp)
                }
            }
            // Returned has no status text, and all actions are hidden.
            11 -> {
                binding.btnRemoveBooking.gone()
                binding.btnContainer.gone()
                binding.btnCancel.gone()
                bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_110dp)
                binding.tvBookingStatus.text = ""
            }
        }
        // For residents, once BaseUtil reports a positive minute difference for the end time,
        // removal and cancellation are hidden whatever the status branch chose.
        if(dataManager.isResident() && bookingDetail != null && bookingDetail.data?.timeto != null) {
            val timeToServerFormat = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy/MM/dd HH:mm:ss", bookingDetail.data?.timeto)
            if(BaseUtil.minutesDifferenceFromCurrentDate(timeToServerFormat)  > 0) {
                binding.btnRemoveBooking.gone()
                binding.btnCancel.gone()
                bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_110dp)
            }
        }
        // Applied last so it uses the final bottomPadding; a status outside these branches keeps
        // the previous value, 0 on first load.
        setScrollViewBottomPadding(bottomPadding)
    }

    /**
     * Takes 60dp off while the comment input is hidden, which initUi always sets. For example,
     * 190dp becomes 130dp and 110dp becomes 50dp.
     */
    private fun setScrollViewBottomPadding(padding: Int) {
        var bottom = padding
        if (binding.commentLayout.clCommentBlock.isGone()) {
            bottom -= resources.getDimensionPixelSize(R.dimen.dimen_60dp)
        }
        binding.nestedScroll.setPadding(0,0,0, bottom)
    }

    /**
     * Built only from "service_id" and placed in fcViewComment. Comment input is off, and the
     * count is reported back to this screen through the comment view model.
     */
    private fun initReservationCommentFragment() {
        if (reservationCommentFragment == null) {
            reservationCommentFragment = arguments?.getString("service_id")?.let {
                CommentsFragment.newInstance(
                    resourceItemId = it,
                    resourceType = "5629c5583949c780667d5c5f",
                    isEnableComment = false,
                    isFromHomeFeed = false,
                    isBackWardsCompatible = true,
                    showCommentCountOnParent = true
                )
            }
            reservationCommentFragment?.let { unitFeedFragment ->
                childFragmentManager.beginTransaction()
                    .replace(R.id.fcViewComment, unitFeedFragment)
                    .commit()
            }
        }
    }

    /**
     * Called from outside the class; it builds a local calendar intent from the stored times, the
     * message, the upper-cased yearly label, the given frequency and the property city. Any
     * exception from building or starting the intent is logged and dropped.
     */
    fun addEventCalendar(frequency: String?) {
        try {
            val intent = context?.let {
                CommunicateUtil.addBookingToLocalCalendar(it, messageToCalendar, false, startDateMs, endDateMs, resources.getString(R.string.common_yearly).uppercase(LocaleHelper.getAppLocale()), dataManager, frequency, dbHelper.getValidateSettingPropertyData()?.city)
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("ReservationsBookingDetailsFragment - addEventCalendar - errMessage: ${e.message}")
        }
    }

    /**
     * A bottom sheet for confirming with payment. The due amount is prefilled with the default
     * slot cost in the price format, and the cost row shows only for payable amenities. Confirm
     * sends the paid and total amounts with the booking's start, end and slot.
     */
    private fun showDialogForConfirmBookingWithPayment() {
        context?.let { context ->
            val builder = BottomSheetDialog(context)
            val dialogBinding: DialogConfirmReservationsBinding = DialogConfirmReservationsBinding.inflate(layoutInflater, null, false)
            builder.setContentView(dialogBinding.root)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                dialogBinding.bottomView.setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_12dp))
            } else {
                builder.behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            }
            builder.setCancelable(false)
            dialogBinding.tvTitle.text = getString(R.string.reservation_confirmation_details)
            dialogBinding.amenityId = reservationData?.amenity?.id
            dialogBinding.amenityCost.setVisible(reservationData?.amenity?.isAmenityPayable() == true)
            reservationData?.let { serviceData ->
                dialogBinding.etAmountDue.setText(
                    String.format(
                        getString(R.string.common_price_format),
                        getString(R.string.common_dollar_sign),
                        serviceData.amenity?.getAmenityDefaultSlotCost(context = context)
                    )
                )
            }

            dialogBinding.btnCancel.setOnClickListener { builder.dismiss() }
            dialogBinding.btnConfirm.setOnClickListener {
                // Nothing happens until both amounts are filled; the result then arrives on
                // confirmReservationReservationLiveData as type 2.
                if (isValidForm(dialogBinding)) {
                    binding.btnContainer.gone()
                    val confirmReservationRequest = ConfirmReservationRequest(
                        paidAmount = dialogBinding.etAmountPaid.text,
                        totalAmount = dialogBinding.etAmountDue.text,
                        startDate = reservationData?.timefrom,
                        endDate = reservationData?.timeto,
                        slot = reservationData?.slot
                    )

                    bookingDetailsViewModel.confirmReservationReservation(bookingId = reservationData?.id, confirmReservationRequest = confirmReservationRequest)
                    builder.dismiss()
                }
            }
            // Each edit re-checks the form so the button's opacity stays in step with the fields.
            dialogBinding.etAmountPaid.doAfterTextChanged { isValidForm(dialogBinding) }

            dialogBinding.etAmountDue.doAfterTextChanged { isValidForm(dialogBinding) }
            builder.show()
        }
    }

    /**
     * Runs only for beacon doors. It registers the Bluetooth state receiver and the event bus
     * subscription first, then starts BLE at once or asks for permissions, and the answer then
     * comes back through onRequestPermissionsResult.
     */
    private fun checkForBluetoothAndLocationPermission() {
        if (isDoorDependantOnBeacon) {
            val intentFilter= IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            activity?.registerReceiver(bluetoothBroadcastReceiver, intentFilter)
            addObservableEventBus()

            if ((activity as BaseActivity).isBluetoothLocationPermissionGranted()) {
                checkBLE()
            } else {
                isLocationPermissionAsked = true
                (activity as BaseActivity).checkBluetoothAndLocationPermission()
            }
        }
    }

    /**
     * Any earlier subscription is disposed so only one is live. Each event then starts beacons if
     * the adapter is on, or asks to enable Bluetooth, and stream errors are only printed.
     */
    private fun addObservableEventBus() {
        disposable?.dispose()
        disposable = EventBus.getEvents().subscribe({
            if (bluetoothAdapter?.isEnabled == true) {
                startBeaconService()
            } else {
                showBlueToothDialog()
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * A device with no Bluetooth manager or adapter counts as disabled and gets the enable dialog.
     */
    private fun checkBLE() {
        bluetoothAdapter = (context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        isBluetoothEnabled = (bluetoothAdapter != null && bluetoothAdapter!!.isEnabled)
        Timber.d("ReservationDetailsActivity isBluetoothEnabled: $isBluetoothEnabled")
        if (!isBluetoothEnabled) {
            showBlueToothDialog()
        } else {
            startBeaconService()
        }
    }

    /**
     * The dialog's action button runs enableBluetooth.
     */
    private fun showBlueToothDialog() {
        actionAlertDialog?.show { enableBluetooth() }
    }

    /**
     * Needs the Bluetooth permission first. It then asks the system to turn Bluetooth on and falls
     * back to the Bluetooth settings screen if that request can't start.
     */
    private fun enableBluetooth() {
        if ((activity as? BaseActivity)?.checkBluetoothPermission() == true) {
            if (bluetoothAdapter?.isEnabled != true) {
                try {
                    startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Fall back to the system Bluetooth settings screen
                    try {
                        startActivity(Intent().apply { action = Settings.ACTION_BLUETOOTH_SETTINGS })
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Residents only, and only while attached. An amenity with no beacons gets the plain
     * door-access type, while one with beacons gets the beacon type. Each door controller becomes
     * one DoorBeaconItem, and all of them share the same beacon list.
     */
    private fun setDoorAccessOption(reservationData: ReservationsDetailsResponse.ReservationData?) {
        if(isAdded && dataManager.isResident()) {
            var doorAccessFragment: DoorAccessFragment? = null
            val amenity = reservationData?.amenity
            if (isNullOrEmpty(amenity?.beaconsList)) {
                doorAccessFragment = context?.let {
                    DoorAccessFragment.newInstance("DOOR_ACCESS_TYPE",
                        "5629c5583949c780667d5c5f",
                        ContextCompat.getColor(it, R.color.listItemBackground),
                        reservationData?.id)
                }
            } else {
                doorAccessFragment = context?.let {
                    DoorAccessFragment.newInstance("DOOR_ACCESS_BOOKING_DETAIL_WITH_BEACON",
                        "5629c5583949c780667d5c5f",
                        ContextCompat.getColor(it, R.color.listItemBackground),
                        reservationData?.id)
                }
            }

            if (doorAccessFragment != null) {
                try {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fcvDoorAccessFragment, doorAccessFragment)
                        .commitAllowingStateLoss()
                    val doorBeaconList: ArrayList<DoorBeaconItem> = ArrayList()

                    amenity?.apply {
                        val doorControllerPlaceHolder = doorControllerList
                        val doorControllerListSize = doorControllerPlaceHolder?.size
                        val beaconListSize = beaconsList?.size
                        val amenityName = name
                        val reservationAmenityId = id
                        val bookingId = arguments?.getString("service_id")

                        Timber.d("ReservationsBookingDetailsFragment - setDoorAccessOption - DoorControllerList size: ${doorControllerListSize}, BeaconsList size: $beaconListSize, Amenity name: $amenityName, Amenity id: ${reservationAmenityId}, bookingId: $bookingId")

                        // With no door controller list the door list stays empty and the
                        // door-access container is hidden below.
                        if (doorControllerPlaceHolder != null) {
                            val beacons: ArrayList<DoorBeaconItem.Beacons> = ArrayList()
                            if (beaconsList != null) {
                                for (beaconIdentifier in beaconsList!!) {
                                    val beacon = DoorBeaconItem().Beacons()
                                    beacon.id = beaconIdentifier.beaconId
                                    beacon.uuid = beaconIdentifier.beaconUUID
                                    beacon.name = beaconIdentifier.beaconName
                                    beacon.major = beaconIdentifier.major
                                    beacon.minor = beaconIdentifier.minor
                                    beacons.add(beacon)
                                }
                            }

                            // With 2 controllers and 3 beacons, for example, this gives 2 doors
                            // that each hold all 3 beacons.
                            for (doorController in doorControllerPlaceHolder) {
                                val door = DoorBeaconItem()
                                door.id = doorController.doorId
                                door.name = doorController.doorName
                                door.relayDelay = doorController.relayDelay
                                door.relayPulse = doorController.relayPulse
                                // A door gets this flag only when there are no beacons and the
                                // booking is confirmed and active now.
                                door.isCorrespondingBeaconEnabled = beacons.isEmpty() && isBookingConfirmed(reservationData?.isBooked()) && isCurrentTimeInBetweenReservationTime(reservationData)
                                door.beacons = beacons
                                doorBeaconList.add(door)
                            }
                        }

                        if (doorBeaconList.isNotEmpty()) {
                            // This flag decides whether the Bluetooth state receiver is registered
                            // here, so it must stay true only when
                            // beacons exist and the booking is confirmed and current.
                            isDoorDependantOnBeacon = beaconsList?.isNotEmpty() == true && isBookingConfirmed(reservationData?.isBooked()) && isCurrentTimeInBetweenReservationTime(reservationData)

                            Timber.d("ReservationsBookingDetailsFragment - setDoorAccessOption - showing doors, Amenity name: $amenityName, Amenity id: ${reservationAmenityId}, bookingId: $bookingId")
                            // The "active now" flag is posted before the door list, and the
                            // Bluetooth flow starts only after the fragment has both.
                            doorAccessViewModel.observeOnBookingDate().postValue(isBookingConfirmed(reservationData?.isBooked()) && isCurrentTimeInBetweenReservationTime(reservationData))
                            binding.fcvDoorAccessFragment.visible()
                            doorAccessViewModel.observeOnDoorBeaconList().postValue(doorBeaconList)
                            checkForBluetoothAndLocationPermission()
                        } else {
                            Timber.d("ReservationsBookingDetailsFragment - setDoorAccessOption - no doors found, Amenity name: $amenityName, Amenity id: ${reservationAmenityId}, bookingId: $bookingId")
                            binding.fcvDoorAccessFragment.gone()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("ReservationsBookingDetailsFragment - setDoorAccessOption - errMessage: ${e.message}")
                }
            }
        }
    }

    /**
     * Sends the user to this app's system settings. From Android 12 the text asks for Bluetooth
     * permission, and on older versions for location.
     */
    private fun showDialogForAccessPermission() {
        val builder = AlertDialog.Builder(context)
        var alertTitle: String? = null
        var alertMessage: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alertTitle = resources.getString(R.string.common_enable_bluetooth_permission)
            alertMessage = resources.getString(R.string.common_for_use_door_access_you_need_bluetooth)

        } else {
            alertTitle = resources.getString(R.string.common_enable_location_services)
            alertMessage = resources.getString(R.string.common_for_use_door_access_you_need_location)
        }
        builder.setTitle(alertTitle)
        builder.setMessage(alertMessage)
        // The settings screen opens as a new task with no history and is kept out of recents.
        builder.setPositiveButton(resources.getString(R.string.common_update_settings)) { _: DialogInterface?, _: Int ->
            val i: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, BuildConfig.APPLICATION_URI)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            startActivity(i)
        }
        builder.setNegativeButton(resources.getString(R.string.common_cancel)) { dialog: DialogInterface?, _: Int -> dialog?.dismiss() }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        builder.show()
    }

    /**
     * Both comment scroll requests go to the bottom of the scroll content.
     */
    override fun scrollToView() {
        scrollToCommentBlock()
    }

    override fun scrollToCommentBlock() {
        // Posted so it runs after layout, when the child's height is known; the isAdded check
        // skips it if the fragment has been detached by then.
        binding.nestedScroll.post {
            if (isAdded) {
                binding.nestedScroll.scrollTo(0, binding.nestedScroll.getChildAt(0).height)
            }
        }
    }

    /**
     * Sends the resident or staff screen name with the amenity name in parentheses, and skips the
     * call while the name is null or empty.
     */
    private fun sendScreenDetailsToFirebaseAnalytics() {
        if (amenityName.isNullOrEmpty().not()) {
            if (dataManager.isResident()) {
                sendFirebaseAnalyticsScreenView("${analyticsNames.residentReservationDetails} ($amenityName)")
            } else {
                sendFirebaseAnalyticsScreenView("${analyticsNames.staffReservationDetails} ($amenityName)")
            }
        }
    }
}
