/*
 * Shows a searchable single-choice list of the units found on the residents cached on the device,
 * one row per distinct unit id. The caller sets the listener and the chosen unit id before the
 * view is built, so that onViewCreated can start that row checked. unitList holds every unit and
 * shownList only the rows matching the search. shownList is the list handed to the shared
 * PickerAdapter, and search, clearList and a tap each refresh that adapter. Any dismissal,
 * including the one after a pick, calls onDismissFragment.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentResidentListBinding
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment

/**
 * Picker of one unit of the property (the units of the residents cached on the device), for the
 * package search ("UNIT_PACKAGE_SEARCH") and a new package ("UNIT_PACKAGE_CREATE"). Tapping one
 * selects it, tells the [Listener] and closes the picker.
 */
class PropertyUnitByFragment(val type: String = "") : BaseDialogFragment() {

    /** One unit in the list. */
    class PropertyUnit(val id: String?, val unitNumber: String?, val isUnitEnable: Boolean?, var isSelected: Boolean = false)

    interface Listener {
        fun onUnitSelect()
        fun onDismissFragment()
    }

    var fragmentResidentListBinding: FragmentResidentListBinding? = null
    var unitList: ArrayList<PropertyUnit>? = ArrayList()
    /** Whether the chosen unit takes packages inside the unit. */
    var isSetInUnitPackageLocation = false
    private val shownList = ArrayList<PropertyUnit>()
    private var mListener: Listener? = null
    private var analyticsNames: AnalyticsNames? = null
    private var unitId = ""

    /**
     * onViewCreated reads unitId to pre-check a row, so this must run before the view is created
     * for that to take effect.
     */
    fun setListener(analyticsNames: AnalyticsNames? = null, listener: Listener, unitId: String = "") {
        this.analyticsNames = analyticsNames
        mListener = listener
        this.unitId = unitId
    }

    /**
     * Without analytics names, onResume sends no screen view, and with an empty unit id no row
     * starts checked.
     */
    fun setListener(listener: Listener) = setListener(null, listener, "")

    /** Drops the selection. */
    fun clearList() {
        // Clearing unitId as well means a view built again later starts with no unit checked.
        unitId = ""
        unitList?.forEach { it.isSelected = false }
        fragmentResidentListBinding?.rvResidents?.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentResidentListBinding = FragmentResidentListBinding.inflate(inflater, container, false)
        return fragmentResidentListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is rebuilt on every view creation, so the checked row comes only from unitId
        // and not from earlier rows.
        unitList = ArrayList()
        // Residents with no unit, or whose unit has a null id, are skipped, and distinctBy keeps
        // the first unit seen per id; for example, residents in units A, A and B give two rows, A
        // and B.
        dbHelper.getAllResidents()?.let { residents ->
            mRealm.copyFromRealm(residents).mapNotNull { it.unit }.filter { it.id != null }.distinctBy { it.id }
                .forEach { unitList?.add(PropertyUnit(it.id, it.unitNumber, it.isUnitEnable, it.id == unitId)) }
        }
        // Nothing is wired up when the binding is missing, so no adapter or search listener is set
        // in that case.
        val binding = fragmentResidentListBinding ?: return
        binding.rvResidents.layoutManager = LinearLayoutManager(view.context)
        // shownList is passed by reference, so showUnits only refills it and notifies the adapter;
        // a null unit number shows as a blank row.
        binding.rvResidents.adapter = ResidentByFragment.PickerAdapter(shownList, { it.unitNumber.orEmpty() }, { it.isSelected }) { unit ->
            unitList?.forEach { it.isSelected = false }
            unit.isSelected = true
            unitId = unit.id.orEmpty()
            // A null isUnitEnable counts as false.
            isSetInUnitPackageLocation = unit.isUnitEnable == true
            mListener?.onUnitSelect()
            // Dismissing leads to onDismiss, so the listener hears onUnitSelect first and then
            // onDismissFragment.
            dismiss()
        }
        binding.editResidentSearch.doAfterTextChanged { showUnits(it?.toString().orEmpty()) }
        // Empty text matches every unit, so the list opens full.
        showUnits("")
    }

    override fun onResume() {
        super.onResume()
        analyticsNames?.let { sendFirebaseAnalyticsScreenNameView(it.staffPackageFilter) }
    }

    /** The units whose number holds the typed text. */
    private fun showUnits(text: String) {
        shownList.clear()
        // Blank text keeps all units; otherwise the trimmed text is matched case-insensitively
        // anywhere in the number, so " 1a" matches "101A", and a null number never matches.
        unitList?.filter { text.isBlank() || it.unitNumber?.contains(text.trim(), true) == true }?.let { shownList.addAll(it) }
        fragmentResidentListBinding?.rvResidents?.adapter?.notifyDataSetChanged()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismissFragment()
    }

    override fun onDestroyView() {
        // Every other use of the binding goes through ?., so calls made after the view is gone
        // leave the views alone.
        fragmentResidentListBinding = null
        super.onDestroyView()
    }
}
