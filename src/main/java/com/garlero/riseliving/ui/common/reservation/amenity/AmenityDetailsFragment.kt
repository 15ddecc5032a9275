package com.garlero.riseliving.ui.common.reservation.amenity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.AmenityLayoutItemBinding
import com.garlero.riseliving.databinding.FragmentAmenityDetailsBinding
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.newBookingDaily.view.FullDayAmenityBookingFragment
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view.SlotBasedAmenityBookingFragment
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitFragment
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.RESIDENT_ID
import com.garlero.riseliving.utils.BaseUtil

/**
 * One amenity (bundle "service_id"): its name, description, cost and approval, and the way to
 * book it. The amenity comes from the server (and is stored, so the next visit shows it at once);
 * "type" tells the booking to open: 1 a whole-day booking (FullDayAmenityBookingFragment), 2 a
 * booking on the calendar (by slot or by the hour, as the amenity's bookingType says).
 */
class AmenityDetailsFragment : BaseFragment() {

    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    private val amenityDetailsViewModel: AmenityDetailsViewModel by viewModels()

    var fragmentAmenityDetailsBinding: FragmentAmenityDetailsBinding? = null
    var availableReservationsItem: AvailableReservationsItem? = null

    /** True once the amenity is shown from the store, so a reload keeps it on screen. */
    var dataExistInDB = false

    /** The arguments handed on to the booking steps. */
    var dataBundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { dataBundle.putAll(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentAmenityDetailsBinding = FragmentAmenityDetailsBinding.inflate(inflater, container, false)
        return fragmentAmenityDetailsBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentAmenityDetailsBinding?.ivBack?.setOnClickListener { activity?.onBackPressed() }
        fragmentAmenityDetailsBinding?.btnBookNow?.setOnClickListener { showDisclaimer() }

        // The item the list was tapped on is shown until the server's details arrive.
        reservationSharedViewModel.availableReservationsItem?.takeIf { it.id == arguments?.getString("service_id") }?.let {
            availableReservationsItem = it
            setAmenityDetails()
        }

        amenityDetailsViewModel.amenityDetailsLiveData.observe(viewLifecycleOwner, AmenityDetailsResultObserver(this))
        amenityDetailsViewModel.ledgerBalanceLiveData.observe(viewLifecycleOwner, LedgerBalanceHandler(this))
        arguments?.getString("service_id")?.let { amenityDetailsViewModel.getAmenityDetails(it) }
    }

    /** Shows the amenity's name, description, cost of a slot and whether a booking waits for approval. */
    fun setAmenityDetails() {
        val item = availableReservationsItem ?: return
        val binding = fragmentAmenityDetailsBinding ?: return
        binding.tvTitle.text = item.name
        binding.tvAmenityName.text = item.name
        binding.tvAmenityDescription.text = item.description
        binding.tvAmenityDescription.setVisible(!item.description.isNullOrEmpty())
        binding.tvAmenityPrice.text = if (item.isAmenityPayable()) {
            getString(R.string.reservation_price_per_slot, item.getAmenityDefaultSlotCost(context))
        } else {
            getString(R.string.reservation_text_free)
        }
        binding.tvApproval.setVisible(item.isApprovalRequired() || item.isUnitAdminApprovalRequired())
        showLayouts(binding, ArrayList(item.layouts.orEmpty()))
        // A resident's bookings, and a staff member's for a resident (see showDisclaimer).
        binding.btnBookNow.setVisible(isCalendarBooking())
        // A paid booking may be charged to the resident's ledger: its balance is fetched once.
        if (item.isAmenityPayable() && !reservationSharedViewModel.ledgerBalanceFetched) {
            amenityDetailsViewModel.getLedgerBalance()
        }
    }

    /** The layouts the amenity is booked in, each with its first picture; a tap opens their pictures from it (AmenityImageClickListener). */
    private fun showLayouts(binding: FragmentAmenityDetailsBinding, layouts: ArrayList<LayoutResponse>) {
        binding.rvLayouts.setVisible(layouts.isNotEmpty())
        val clickListener = AmenityImageClickListener(layouts, this)
        class LayoutHolder(val row: AmenityLayoutItemBinding) : RecyclerView.ViewHolder(row.root)
        binding.rvLayouts.adapter = object : RecyclerView.Adapter<LayoutHolder>() {
            override fun getItemCount() = layouts.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                LayoutHolder(AmenityLayoutItemBinding.inflate(layoutInflater, parent, false))

            override fun onBindViewHolder(holder: LayoutHolder, position: Int) {
                val row = holder.row
                row.tvLayoutName.text = layouts[position].name
                ImageLoader.loadImage(row.ivLayout, layouts[position].images?.firstOrNull()?.url, null)
                row.root.setOnClickListener { clickListener.onItemClick(holder.bindingAdapterPosition) }
            }
        }
    }

    /** A calendar amenity ("type" 2) or a whole-day one ("type" 1). */
    private fun isCalendarBooking(): Boolean =
        arguments?.getInt("type") in listOf(1, 2)

    /**
     * The step before a booking starts. The amenity has no disclaimer to accept in its details,
     * so the booking opens as AmenityBookingObserver routes it: staff (user type "3") pick the
     * unit and resident first (callOnBookNow).
     */
    fun showDisclaimer() {
        if (!isCalendarBooking()) return
        AmenityBookingObserver(this)(true)
    }

    /**
     * A staff member's booking: the unit picker (SelectUnitFragment), whose Next picks a resident
     * there; the booking's steps then open for that resident and unit (RESIDENT_ID, UNIT_ID_EXTRA).
     */
    fun callOnBookNow() {
        setFragmentResultListener(RESIDENT_ID) { _, picked ->
            dataBundle.putAll(picked)
            openBooking()
        }
        val bundle = Bundle(dataBundle)
        bundle.putString("title", BaseUtil.getUnitsString(context))
        bundle.putString("toolbarCloseText", getString(R.string.common_next))
        bundle.putBoolean("isDefaultToolbarVisible", true)
        bundle.putBoolean("isDisplayCloseText", true)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SelectUnitFragment.newInstance(bundle))
    }

    /** The booking's first step for the resident a staff member picked: for whole days, by slot or by the hour. */
    private fun openBooking() {
        if (arguments?.getInt("type") == 1)
            openNewBookingFullDailyFragment()
        else if (availableReservationsItem?.bookingType == "slotwise")
            goToSlotBasedAmenityBooking(dataBundle)
        else
            gotoHourlyAmenityBooking(dataBundle)
    }

    fun goToSlotBasedAmenityBooking(bundle: Bundle) {
        val args = Bundle(bundle)
        args.putString("toolbarType", "toolbarWithBackIcon")
        args.putBoolean("isDefaultToolbarVisible", false)
        args.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SlotBasedAmenityBookingFragment.newInstance(args))
    }

    fun openNewBookingFullDailyFragment() {
        val args = Bundle(dataBundle)
        args.putString("toolbarType", "toolbarWithBackIcon")
        args.putBoolean("isDefaultToolbarVisible", false)
        args.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, FullDayAmenityBookingFragment.newInstance(args))
    }

    fun gotoHourlyAmenityBooking(bundle: Bundle) {
        val args = Bundle(bundle)
        args.putString("toolbarType", "toolbarWithBackIcon")
        args.putBoolean("isDefaultToolbarVisible", false)
        args.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, HourlyAmenityBookingFragment.newInstance(args))
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    override fun onDestroyView() {
        fragmentAmenityDetailsBinding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle?): AmenityDetailsFragment {
            val fragment = AmenityDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
