package com.garlero.riseliving.ui.common.reservation.createreservation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentReservationConfirmationBinding
import com.garlero.riseliving.databinding.ItemReservationsQuestionShortAnswerBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.ReservationCostRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion
import com.garlero.riseliving.ui.resident.reservations.questions.model.Option
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.common.reservation.confirmation.ReservationPaymentOptionBottomSheetFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.views.UNIT_ID_EXTRA
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.RESIDENT_ID
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.visible
import org.jetbrains.anko.alert
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * The steps of a new booking after its time is chosen (the booking being made is
 * ReservationsAPIHelper's request): the amenity's questions answered in writing or by choice, then its add-ons
 * (AddonFragment) when it has some, then its price (RedirectToConfirmationScreenHandler; with
 * add-ons, the total the repository's getTotalAmountReservation gives), then its signature
 * (ReservationSignatureFragment) when it asks one, then the booking itself (a paid one of the
 * resident's own asks first whether it is paid now or later). A made booking can be opened from the
 * dialog that tells of it.
 */
class CreateReservationFragment : BaseFragment() {

    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    var binding: FragmentReservationConfirmationBinding? = null
    var addReservationsRequest: AddReservationsRequest? = null

    /** Set when the resident chose to leave; the booking being made is dropped then. */
    var isReadyForExit = false

    /** The amenity's questions with a written answer, each with the field that takes it. */
    private val answerFields = ArrayList<Pair<CustomQuestion, ItemReservationsQuestionShortAnswerBinding>>()

    /** The amenity's choice questions, each with the buttons of its options. */
    private val choiceFields = ArrayList<Pair<CustomQuestion, List<CompoundButton>>>()

    private val reservationRepository by lazy {
        ReservationRepository(App.serverResidentAPI, App.appComponent.serverAPI, dataManager, dbHelper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentReservationConfirmationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        addReservationsRequest = ReservationsAPIHelper.reservationRequest
        // A staff member books for the resident and unit picked (AmenityDetailsFragment.callOnBookNow).
        arguments?.getString(RESIDENT_ID)?.let { addReservationsRequest?.residentId = it; addReservationsRequest?.unitId = arguments?.getString(UNIT_ID_EXTRA) }
        val amenity = reservationSharedViewModel.availableReservationsItem
        // Leaving asks first: Yes drops the booking being made and goes back, No stays.
        binding.ivBack.setOnClickListener {
            context?.alert(getString(R.string.reservation_exit_confirm), null, ExitConfirmAlertInitializer(this))?.show()
        }
        binding.tvTitle.text = amenity?.name
        val request = addReservationsRequest
        val from = TimeUtil.convertFormatToFormatWithTimezone(SERVER_FORMAT, "MMM d, hh:mm a", request?.timefrom)
        // timeto is the booking's last minute: the booking ends a minute later.
        val end = request?.timeto?.let { Instant.parse(it).plusSeconds(60) }
        val to = end?.let {
            DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
                .withZone(TimeUtilsPropertyTimeZone.getTimeZone(dataManager.propertyTimezone)).format(it)
        }
        // A whole-day booking is told by its days (as ReservationBindingAdapter shows it).
        binding.tvBookingTime.text = if (amenity?.bookingType == "daywise" && amenity.isFulldayBooking == true)
            TimeUtil.convertFormatToFormatWithTimezone(SERVER_FORMAT, "MMM d", request?.timefrom) + " - " +
                TimeUtil.convertFormatToFormatWithTimezone(SERVER_FORMAT, "MMM d", request?.timeto)
        else "$from - $to"

        // Written answers (short and paragraph questions) and choices (one, or any, of the options).
        answerFields.clear()
        choiceFields.clear()
        binding.llQuestions.removeAllViews()
        amenity?.customBookingQuestions?.forEach { question ->
            if (question.type in WRITTEN_ANSWER_TYPES) {
                val row = ItemReservationsQuestionShortAnswerBinding.inflate(layoutInflater, binding.llQuestions, true)
                row.tvQuestion.text = question.questionName
                answerFields.add(question to row)
            } else if (question.type == ONE_CHOICE_TYPE || question.type == CHOICES_TYPE) {
                binding.llQuestions.addView(TextView(context).apply { text = question.questionName })
                val group = if (question.type == ONE_CHOICE_TYPE) RadioGroup(context) else LinearLayout(context)
                    .apply { orientation = LinearLayout.VERTICAL }
                val buttons = question.options.orEmpty().map { option ->
                    (if (question.type == ONE_CHOICE_TYPE) RadioButton(context) else CheckBox(context))
                        .apply { id = View.generateViewId(); text = option.key }.also { group.addView(it) }
                }
                binding.llQuestions.addView(group)
                choiceFields.add(question to buttons)
            }
        }

        // A fresh start for this screen: a close asked before it opened is not replayed.
        val closeAskedBefore = reservationSharedViewModel.closeCreateReservationFragment.isInitialized
        var firstValue = true
        reservationSharedViewModel.closeCreateReservationFragment.observe(viewLifecycleOwner) {
            if (firstValue && closeAskedBefore) {
                firstValue = false
                return@observe
            }
            firstValue = false
            activity?.onBackPressed()
        }

        // The signature step: Back closes it; Next closes it and books. Only a press made now counts.
        reservationSharedViewModel.previousButtonPressed.value = false
        reservationSharedViewModel.nextButtonPressed.value = false
        reservationSharedViewModel.previousButtonPressed.observe(viewLifecycleOwner) { pressed ->
            if (pressed != true) return@observe
            reservationSharedViewModel.previousButtonPressed.value = false
            activity?.onBackPressed()
        }
        reservationSharedViewModel.nextButtonPressed.observe(viewLifecycleOwner) { pressed ->
            if (pressed != true) return@observe
            reservationSharedViewModel.nextButtonPressed.value = false
            activity?.onBackPressed()
            bookNow()
        }

        // The add-on step: a fresh choice for this booking; its Confirm (page 1 asked) comes back here.
        reservationSharedViewModel.getAddonAmenities()?.forEach { it.quantitySelected = 0; it.isChecked = false }
        reservationSharedViewModel.updateAddon.value = 0
        reservationSharedViewModel.updateAddon.observe(viewLifecycleOwner) { page ->
            if (page < 1) return@observe
            reservationSharedViewModel.updateAddon.value = 0
            activity?.onBackPressed()
            getBookingPrice()
        }

        // The layout step, where the amenity has layouts: a fresh choice for this booking; the layout
        // ticked there is the booking's, and its Confirm goes on to the add-ons.
        reservationSharedViewModel.layoutModel = amenity?.layouts?.let { ArrayList(it) }
        reservationSharedViewModel.updateCustomLayout.value = null
        reservationSharedViewModel.updateCustomLayout.observe(viewLifecycleOwner) { addReservationsRequest?.selectedLayoutId = it }
        reservationSharedViewModel.customLayoutConfirmed.value = false
        reservationSharedViewModel.customLayoutConfirmed.observe(viewLifecycleOwner) { confirmed ->
            if (confirmed != true) return@observe
            reservationSharedViewModel.customLayoutConfirmed.value = false
            activity?.onBackPressed()
            addonsOrPrice()
        }

        binding.btnNext.setOnClickListener {
            if (reservationSharedViewModel.layoutModel.isNullOrEmpty()) addonsOrPrice()
            else HandleBackStack.addFragmentAndBackStack(
                HandleBackStack.activeMenu, CustomLayoutFragment.newInstance(Bundle().apply { putInt("index", 0) })
            )
        }
        binding.btnConfirm.setOnClickListener {
            val signatureAsked = ReservationsAPIHelper.reservationRequest.customBookingQuestions
                ?.any { it.type == ReservationSignatureFragment.SIGNATURE_TYPE } == true
            if (signatureAsked) {
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu, ReservationSignatureFragment.newInstance(Bundle(arguments ?: Bundle()))
                )
            } else {
                bookNow()
            }
        }
    }

    /** The add-on step, where the amenity has add-ons; else the booking's price. */
    private fun addonsOrPrice() {
        if (reservationSharedViewModel.getAddonAmenities().isNullOrEmpty()) getBookingPrice()
        else HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu, AddonFragment.newInstance(Bundle().apply { putInt("index", 0) })
        )
    }

    /** Puts the answers in the booking and asks its price; the handler then shows the total. */
    private fun getBookingPrice() {
        val request = addReservationsRequest ?: return
        fun answerWith(question: CustomQuestion, answers: List<Option>) = CustomQuestion().apply {
            id = question.id
            questionName = question.questionName
            isRequired = question.isRequired
            type = question.type
            options = ArrayList(answers)
        }
        fun answer(question: CustomQuestion, answer: String?) = answerWith(question, listOf(Option().apply {
            key = question.questionName
            value = answer
        }))
        val signatureQuestions = reservationSharedViewModel.availableReservationsItem?.customBookingQuestions
            ?.filter { it.type == ReservationSignatureFragment.SIGNATURE_TYPE }.orEmpty()
        request.customBookingQuestions = ArrayList(
            answerFields.map { (question, row) -> answer(question, row.etAnswer.text?.toString()?.trim()) } +
                choiceFields.map { (question, buttons) ->
                    answerWith(question, buttons.map { button -> Option().apply { key = button.text.toString(); booleanValue = button.isChecked } })
                } +
                // Unsigned yet: the signature step puts the signed image's file in.
                signatureQuestions.map { answer(it, null) }
        )
        request.addonAmenities = reservationSharedViewModel.getAddonAmenities()
            ?.filter { it.quantitySelected > 0 }?.mapTo(ArrayList()) { AddReservationsRequest.AddonAmenity(it.id, it.quantitySelected) }
        if (!request.addonAmenities.isNullOrEmpty()) {
            showProgress()
            reservationRepository.getTotalAmountReservation(
                ReservationCostRequest(request.amenityId, request.timefrom, request.timeto, request.addonAmenities)
            ).observe(viewLifecycleOwner) { response ->
                hideProgress()
                val total = response.totalCost ?: return@observe displayError(response.errorMessage)
                request.totalPrice = total
                ReservationsAPIHelper.setReservationRequest(request)
                redirectToCreateReservationFragment(Bundle())
            }
            return
        }
        val handler = RedirectToConfirmationScreenHandler(this, Bundle())
        handler(Result.Loading)
        reservationRepository.getBookingPrice(
            GetBookingCostPriceRequest(amenityId = request.amenityId, timeFrom = request.timefrom, timeTo = request.timeto)
        ).observe(viewLifecycleOwner) { response ->
            handler(
                if (response.costData?.totalCost != null) Result.Success(response)
                else Result.Failure(Exception(response.message))
            )
        }
    }

    /** The price is known: the total and the button that makes the booking. */
    fun redirectToCreateReservationFragment(bundle: Bundle) {
        val binding = binding ?: return
        val total = ReservationsAPIHelper.reservationRequest.totalPrice ?: bundle.getDouble("totalPrice", 0.0)
        binding.tvTotal.text = getString(R.string.reservation_total, String.format(java.util.Locale.US, "%.2f", total))
        binding.tvTotal.visible()
        binding.btnNext.gone()
        binding.btnConfirm.visible()
    }

    /**
     * A paid booking of the resident's own asks first how it is paid: later (on her ledger, where the
     * server charges it) or now, with the one-time payment of its total once it is made.
     */
    private fun bookNow() {
        val total = ReservationsAPIHelper.reservationRequest.totalPrice ?: 0.0
        if (total > 0 && addReservationsRequest?.residentId == null) {
            ReservationPaymentOptionBottomSheetFragment { option ->
                book(if (option == ReservationPaymentOptionBottomSheetFragment.PAY_NOW) total else null)
            }.show(childFragmentManager, ReservationPaymentOptionBottomSheetFragment.FRAGMENT_TAG)
        } else {
            book(null)
        }
    }

    /** Makes the booking; with payNow, that amount is paid once it is made. */
    private fun book(payNow: Double?) {
        reservationRepository.addReservationBooking(ReservationsAPIHelper.reservationRequest).observe(viewLifecycleOwner) { response ->
            hideProgress()
            val reservationId = response.data?.id
            if (response.code == 200 && reservationId != null) {
                // The lists reload when shown again.
                dataManager.isReservationListUpdateNeeded = true
                reservationSharedViewModel.updateBookedReservationListLiveData.postValue(true)
                val context = context ?: return@observe
                ActionAlertDialog.Builder(context)
                    .setMessage(response.message ?: getString(R.string.reservation_booking_done))
                    .setActionBtnLabel(getString(R.string.reservation_view_booking))
                    .setCancelBtnLabel(R.string.common_cancel)
                    .build()
                    .show(ReservationActionClickListener(this, reservationId))
                payNow?.let { startActivity(Intent(context, SpecifyAmountActivity::class.java).putExtra(SpecifyAmountActivity.TOTAL_AMOUNT, it)) }
            } else {
                displayError(response.errorMessage ?: response.message)
            }
        }
        showProgress()
    }

    /** Opens the made booking in place of this screen. */
    fun redirectToDetailsScreen(reservationId: String) {
        clearUnusedInstances()
        val bundle = Bundle()
        bundle.putString("service_id", reservationId)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("NON_CALENDAR_AMENITY", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationsBookingDetailsFragment.newInstance(bundle))
    }

    /** Drops the booking being made. */
    fun clearUnusedInstances() {
        addReservationsRequest = null
        ReservationsAPIHelper.setReservationRequest(AddReservationsRequest())
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /** Question type ids as sent by the server: short answer, paragraph; one choice; checkboxes. */
        private val WRITTEN_ANSWER_TYPES = listOf("5bd007fdb4a34fbfed9d377a", "5bd007fdb4a34fbfed9d377b")
        private const val ONE_CHOICE_TYPE = "5bd007fdb4a34fbfed9d3777"
        private const val CHOICES_TYPE = "5bd007fdb4a34fbfed9d3778"

        fun newInstance(bundle: Bundle?): CreateReservationFragment {
            val fragment = CreateReservationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
