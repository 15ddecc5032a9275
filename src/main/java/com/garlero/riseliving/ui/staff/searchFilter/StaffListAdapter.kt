/*
 * Each Staff entry is bound to a stock multiple-choice row. The adapter only reads isSelected and
 * isAllSelected, so whoever toggles them has to notify the adapter. The group-mark flag is set
 * after construction, and setting it rebinds every row.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R

/**
 * Rows of the staff pickers: each entry's name (a group's with the group mark), checked while
 * selected. The list is the picker's own, so positions index into it.
 */
class StaffListAdapter(private val staffList: ArrayList<Staff>) :
    RecyclerView.Adapter<StaffListAdapter.ViewHolder>() {

    /**
     * Off by default, so group entries show their bare name until setAssignmentGroupExist(true) is
     * called.
     */
    private var isAssignmentGroupExist = false

    class ViewHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    @SuppressLint("NotifyDataSetChanged")
    fun setAssignmentGroupExist(isAssignmentGroupExist: Boolean) {
        this.isAssignmentGroupExist = isAssignmentGroupExist
        /**
         * The flag changes how every group row's text reads, so all rows are rebound, not just
         * one.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                android.R.layout.simple_list_item_multiple_choice, parent, false
            ) as CheckedTextView
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val staff = staffList[position]
        holder.textView.text = if (isAssignmentGroupExist && staff.isGroup)
            staff.name + holder.textView.context.getString(R.string.common_group_indicator)
        else staff.name
        // The signed-in user's own entry shows as checked even while its isSelected is false.
        holder.textView.isChecked = staff.isSelected || staff.isAllSelected
    }

    override fun getItemCount(): Int = staffList.size
}
