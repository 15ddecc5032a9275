/*
 * Binds each row from the list it was given, which is either a loader row or a work order. Holders
 * are reused, so both branches set the visibility of every view they touch. Only userType 3 sees
 * the unit line, and isSuperStaff decides whether the resident's name joins it.
 */
package com.garlero.riseliving.ui.common.workOrderList.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.AdapterWorkOrderListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible

/**
 * The rows of a work-order list: number, problem (with its category), status and the last update's
 * message; staff also see the unit and, super staff, the resident's name. The loader row
 * (showLoading) shows only a progress bar. A tap on a work order hands it to onItemClick.
 */
class WorkOrderListAdapter(
    private val context: Context,
    private val list: ArrayList<WorkOrderItemData>,
    private val isSuperStaff: Boolean?,
    private val userType: Int,
    private val enhancedBillingEnabled: Boolean?,
    private val onItemClick: (WorkOrderItemData) -> Unit,
) : RecyclerView.Adapter<WorkOrderListAdapter.ViewHolder>() {

    class ViewHolder(val binding: AdapterWorkOrderListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AdapterWorkOrderListBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        val binding = holder.binding
        binding.pbLoading.setVisible(item.showLoading)
        // The text views are shown again here so that a holder last used for a loader row does not
        // keep them hidden.
        listOf(binding.tvServiceNumber, binding.tvProblem, binding.tvStatus, binding.tvMessage).forEach {
            it.setVisible(!item.showLoading)
        }
        if (item.showLoading) {
            binding.tvUnit.gone()
            // Clears the listener, so a reused holder no longer opens its previous work order.
            binding.root.setOnClickListener(null)
            return
        }
        // A null serviceNumber is formatted as an empty string.
        binding.tvServiceNumber.text = context.getString(R.string.workorder_number, item.serviceNumber ?: "")
        // Category "Plumbing" with problem "Leak" gives "Plumbing - Leak". If one is null, the
        // other shows alone, and if both are null the text is empty.
        binding.tvProblem.text = listOfNotNull(item.categoryName, item.problemName).joinToString(" - ")
        binding.tvStatus.text = item.workOrderStatusName
        binding.tvMessage.text = item.message
        // A null or empty message hides the line.
        binding.tvMessage.setVisible(!item.message.isNullOrEmpty())
        // Only userType 3 sees the unit line. All other types have it hidden.
        if (userType == 3) {
            binding.tvUnit.visible()
            // Unit "12B" with a name gives "12B", a space, then the name. With a null unit, trim
            // removes the leading space and only the name shows.
            binding.tvUnit.text = if (isSuperStaff == true && !item.userDisplayName.isNullOrEmpty()) {
                "${item.unitNumber ?: ""} ${item.userDisplayName}".trim()
            } else {
                // Non-super staff, or a missing name, get the unit alone, which may be null and
                // then leaves the text empty.
                item.unitNumber
            }
        } else {
            binding.tvUnit.gone()
        }
        // The listener captures this row's item, so a tap passes the work order bound here.
        binding.root.setOnClickListener { onItemClick(item) }
    }
}
