/*
 * Binds class rows, each already formatted as a MindbodyClassUiState, to item views; the rows list
 * belongs to MindbodyClassesListFragment, which refills it and notifies this adapter. Each row
 * carries its own action for a tap.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemMindbodyBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClassUiState

/** The class rows of a week; a tap opens the class at its position. */
class MindbodyClassesAdapter(private val rows: List<MindbodyClassUiState>) :
    RecyclerView.Adapter<MindbodyClassesAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemMindbodyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemMindbodyBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = rows[position]
        with(holder.binding) {
            // Header visibility and text are set on every bind because recycled views keep the
            // previous row's header.
            tvDateHeader.setVisible(row.dateHeader != null)
            tvDateHeader.text = row.dateHeader
            tvClassName.text = row.className
            tvClassTimings.text = row.classTimings
            tvLocation.text = row.location
            tvEnrolled.visibility = row.enrolled
            // The position is read at tap time, so it is the row's current place; it is
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            root.setOnClickListener { row.launchClassDetail(holder.bindingAdapterPosition) }
        }
    }
}
