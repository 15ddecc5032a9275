/*
 * Shows a searchable single-choice list of the residents cached on the device, limited to one unit
 * when a unit id is given. Each row is labelled with the name and the unit number. Before each
 * rebuild the picked resident's id is read from the old list, so a reopened picker keeps that
 * resident checked. Tapping a row marks it, records whether its unit takes packages inside,
 * notifies the listener and dismisses. PickerAdapter is a generic checked-row adapter, and the
 * unit picker uses it as well.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.FragmentResidentListBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseDialogFragment

/**
 * Picker of one resident of the property (the residents cached on the device, sorted by unit),
 * for the package search ("RESIDENT_PACKAGE_SEARCH") and a new package ("RESIDENT_PACKAGE_CREATE").
 * Given a unit id, only that unit's residents are listed. Tapping one selects it, tells the
 * [Listener] and closes the picker.
 */
class ResidentByFragment(val type: String = "") : BaseDialogFragment() {

    /** One resident in the list, with its unit. */
    class Resident(val id: String?, val userDisplayName: String, val unit: UnitModel?, var isSelected: Boolean = false)

    interface Listener {
        fun onResidentSelect()
        fun onDismissFragment()
    }

    var fragmentResidentListBinding: FragmentResidentListBinding? = null
    var residentList: ArrayList<Resident>? = ArrayList()
    /** Whether the chosen resident's unit takes packages inside the unit. */
    var isSetInUnitPackageLocation = false
    private val shownList = ArrayList<Resident>()
    private var mListener: Listener? = null
    private var unitId = ""

    /**
     * The unit id is applied at the next onViewCreated; an empty id lists every resident.
     */
    fun setListener(listener: Listener, unitId: String = "") {
        mListener = listener
        this.unitId = unitId
    }

    /** Drops the selection. */
    fun clearList() {
        // Only the checks are cleared; the unit filter set through setListener stays.
        residentList?.forEach { it.isSelected = false }
        fragmentResidentListBinding?.rvResidents?.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentResidentListBinding = FragmentResidentListBinding.inflate(inflater, container, false)
        return fragmentResidentListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is read before residentList is replaced, because the new rows get their checked
        // state by comparing ids with it; the first time the list is empty, so nothing starts
        // checked.
        val selectedId = residentList?.firstOrNull { it.isSelected }?.id
        residentList = ArrayList()
        // Residents are not de-duplicated and keep the order getAllResidents gives; one with a
        // null id is never pre-checked.
        dbHelper.getAllResidents()?.let { residents ->
            mRealm.copyFromRealm(residents)
                .filter { unitId.isEmpty() || it.unit?.id == unitId }
                .forEach { residentList?.add(Resident(it.id, it.userDisplayName.orEmpty(), it.unit, it.id != null && it.id == selectedId)) }
        }
        val binding = fragmentResidentListBinding ?: return
        binding.rvResidents.layoutManager = LinearLayoutManager(view.context)
        // The label is the name followed by the unit number in parentheses, for example "name
        // (101)"; without a unit number it is the name alone.
        binding.rvResidents.adapter = PickerAdapter(shownList, { resident ->
            "${resident.userDisplayName.orEmpty()}${resident.unit?.unitNumber?.let { " ($it)" }.orEmpty()}"
        }, { it.isSelected }) { resident ->
            residentList?.forEach { it.isSelected = false }
            resident.isSelected = true
            // The flag comes from the resident's unit; a resident with no unit gives false.
            isSetInUnitPackageLocation = resident.unit?.isUnitEnable == true
            mListener?.onResidentSelect()
            // onDismiss follows, so the listener hears onResidentSelect and then
            // onDismissFragment.
            dismiss()
        }
        binding.editResidentSearch.doAfterTextChanged { showResidents(it?.toString().orEmpty()) }
        showResidents("")
    }

    /** The residents whose name or unit number holds the typed text. */
    private fun showResidents(text: String) {
        shownList.clear()
        residentList?.filter {
            // Either field can match; for example, "10" finds a resident in unit "101" even when
            // the name has no "10".
            text.isBlank() || it.userDisplayName?.contains(text.trim(), true) == true ||
                it.unit?.unitNumber?.contains(text.trim(), true) == true
        }?.let { shownList.addAll(it) }
        fragmentResidentListBinding?.rvResidents?.adapter?.notifyDataSetChanged()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismissFragment()
    }

    override fun onDestroyView() {
        fragmentResidentListBinding = null
        super.onDestroyView()
    }

    /** A one-line checked row per item of a picker. */
    internal class PickerAdapter<T>(
        private val items: List<T>,
        private val label: (T) -> String,
        private val checked: (T) -> Boolean,
        private val onClick: (T) -> Unit
    ) : RecyclerView.Adapter<PickerAdapter.Holder>() {
        /**
         * The row view is the CheckedTextView itself, with no wrapping layout.
         */
        class Holder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val textView = CheckedTextView(parent.context)
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            /**
             * Padding is 12 dp turned into pixels; at density 2.0 that is 24 px.
             */
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            textView.setPadding(padding, padding, padding, padding)
            return Holder(textView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.textView.text = label(item)
            // The check is read from the item on every bind, so changing isSelected and then
            // notifying the adapter redraws the checks.
            holder.textView.isChecked = checked(item)
            // The click listener is set again on every bind, so a recycled row reports the item it
            // now shows.
            holder.textView.setOnClickListener { onClick(item) }
        }

        /**
         * The size is read live from the shared list, which the fragment refills before notifying.
         */
        override fun getItemCount(): Int = items.size
    }
}
