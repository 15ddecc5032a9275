package com.garlero.riseliving.ui.staff.searchFilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.garlero.riseliving.databinding.FragmentSearchCriteriaBinding
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.base.BaseDialogFragment

/**
 * The search dialog of the staff lists: status check boxes, an id to look for, a date range, the
 * user's properties, and "created by" / "assigned to" (their pickers belong to the list, which
 * [listener] reaches). The list reads the criteria from here when it loads, once the dialog has
 * been shown (isWasShowed).
 */
open class SearchCriteriaFragment : BaseDialogFragment() {

    var fragmentSearchCriteriaBinding: FragmentSearchCriteriaBinding? = null
    var listener: SearchFragmentListener? = null
    var isWasShowed = false
    val checkBoxList = ArrayList<CheckBox>()
    var startDate = ""
    var endDate = ""
    var serviceId = ""
    var staffNameList = ""
    var staffNameAssignedList = ""
    val associatedProperties = ArrayList<AssociatedProperty>()

    @get:JvmName("unitIdValue")
    var unitId = ""

    fun getUnitId(): String = unitId

    interface SearchFragmentListener {
        fun onPropertySelected(selectedPropertyIds: ArrayList<String>) {}
        fun onClickSearch()
        fun oClicknReset()
        fun onViewCreated()
        fun onClearAll()
        fun onClickCreatedBy()
        fun onClickAssignedTo()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentSearchCriteriaBinding = FragmentSearchCriteriaBinding.inflate(inflater, container, false)
        return fragmentSearchCriteriaBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isWasShowed = true
        fragmentSearchCriteriaBinding?.let { binding ->
            // The check states survive a reopening: the boxes are rebuilt with the states kept.
            val states = checkBoxList.map { it.isChecked }
            checkBoxList.clear()
            checkBoxList.addAll(listOf(binding.cbStatusInProgress, binding.cbStatusCompleted, binding.cbStatusClosed))
            states.forEachIndexed { index, checked -> checkBoxList[index].isChecked = checked }
            binding.etServiceId.setText(serviceId)
            binding.tvCreatedBy.text = staffNameList
            binding.tvAssignegTo.text = staffNameAssignedList
            if (associatedProperties.isEmpty()) {
                dbHelper.getUserData()?.associatedProperties?.let { associatedProperties.addAll(mRealm.copyFromRealm(it)) }
            }
            binding.tvCreatedBy.setOnClickListener { listener?.onClickCreatedBy() }
            binding.tvAssignegTo.setOnClickListener { listener?.onClickAssignedTo() }
            binding.btnSearch.setOnClickListener {
                serviceId = binding.etServiceId.text.toString().trim()
                dismiss()
                listener?.onClickSearch()
            }
            binding.btnReset.setOnClickListener {
                serviceId = ""
                startDate = ""
                endDate = ""
                unitId = ""
                staffNameList = ""
                staffNameAssignedList = ""
                binding.etServiceId.setText("")
                binding.tvCreatedBy.text = ""
                binding.tvAssignegTo.text = ""
                listener?.oClicknReset()
            }
        }
        listener?.onViewCreated()
    }

    /** Back to the default: every status box checked. */
    open fun resetCheckBoxList() {
        checkBoxList.forEach { it.isChecked = true }
    }
}
