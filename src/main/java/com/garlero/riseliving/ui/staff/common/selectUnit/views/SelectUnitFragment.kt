package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSelectUnitBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment
import com.garlero.riseliving.ui.staff.workorderAddEmergency.view.AddEditEmergencyWorkOrderFragment
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.RESIDENT_ID
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SERVICE_WORKORDERS
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentActivity

/**
 * The first step of a staff member's new work order or booking: the stored units of the property,
 * sorted by number, to pick one from. The pick is kept in the arguments (UNIT_ID_EXTRA,
 * UNIT_NUMBER_EXTRA) beside what the caller put there (workorder_type, service_type, the toolbar
 * keys). Next (the host's close text) picks the resident of that unit, then opens the work order of
 * workorder_type (1 normal, 2 emergency) for them (service_type SERVICE_WORKORDERS), or hands the
 * resident and unit back to the booking (AmenityDetailsFragment.callOnBookNow). A booking's
 * closeSelect* signals close the pickers.
 */
class SelectUnitFragment : BaseFragment() {

    private var binding: FragmentSelectUnitBinding? = null

    private val units = ArrayList<UnitModel>()

    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    private val selectResident = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val residentId = result.data?.getStringExtra(RESIDENT_ID)
        if (result.resultCode == Activity.RESULT_OK && residentId != null) {
            if (arguments?.getInt(SERVICE_TYPE) == SERVICE_WORKORDERS) openWorkOrder(residentId)
            else setFragmentResult(RESIDENT_ID, bundleOf(RESIDENT_ID to residentId, UNIT_ID_EXTRA to arguments?.getString(UNIT_ID_EXTRA)))
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): SelectUnitFragment = SelectUnitFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectUnitBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        units.clear()
        dbHelper.getObjectListByClass(UnitModel())?.let { stored ->
            units.addAll(mRealm.copyFromRealm(stored).filterIsInstance<UnitModel>().filter { it.status != false })
        }
        val selectedId = arguments?.getString(UNIT_ID_EXTRA)
        units.forEach { it.isSelected = it.id == selectedId }
        binding?.rvUnits?.adapter = UnitsAdapter(units) { position ->
            val unit = units[position]
            units.forEach { it.isSelected = it === unit }
            binding?.rvUnits?.adapter?.notifyDataSetChanged()
            arguments = (arguments ?: Bundle()).apply {
                putString(UNIT_ID_EXTRA, unit.id)
                putString(UNIT_NUMBER_EXTRA, unit.unitNumber)
            }
        }
        // Each goes back once; only a close asked after this picker opened counts.
        listOf(reservationSharedViewModel.closeSelectUnitFragment, reservationSharedViewModel.closeSelectResidentFragment).forEach { close ->
            var askedBefore = close.isInitialized
            close.observe(viewLifecycleOwner) { if (askedBefore) askedBefore = false else activity?.onBackPressed() }
        }
    }

    override fun toolbarCloseTextClickEvent() {
        val unitId = arguments?.getString(UNIT_ID_EXTRA) ?: return
        val context = context ?: return
        selectResident.launch(
            Intent(context, SelectResidentActivity::class.java)
                .putExtra(UNIT_ID_EXTRA, unitId)
                .putExtra("property_id", arguments?.getString("property_id") ?: dataManager.propertyId)
        )
    }

    private fun openWorkOrder(residentId: String) {
        val isEmergency = arguments?.getInt(WorkOrderFragment.WORKORDER_TYPE, 1) == 2
        val bundle = Bundle(arguments).apply {
            putString(RESIDENT_ID, residentId)
            putBoolean("isDisplayCloseText", false)
            putString("title", getString(if (isEmergency) R.string.workorder_add_emergency else R.string.workorder_add_normal))
            // The normal form has its own title bar and send icon; the emergency one sends with the host's.
            putBoolean("isDefaultToolbarVisible", isEmergency)
            putBoolean("isDisplaySendIcon", isEmergency)
            if (!isEmergency) remove("toolbarType")
        }
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            if (isEmergency) AddEditEmergencyWorkOrderFragment.newInstance(bundle) else AddEditNormalWorkOrderFragment.newInstance(bundle)
        )
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
