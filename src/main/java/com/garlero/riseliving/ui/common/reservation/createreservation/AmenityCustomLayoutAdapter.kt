/*
 * Shows the layouts of the layout step, each as a checkbox labelled with its name and capacity,
 * next to a thumbnail that opens a large photo when tapped. One adapter-wide tickedPosition
 * decides which box is checked whenever a row is bound, which gives single choice across recycled
 * rows. When a box is ticked, the row ticked before is rebound so that it shows as unticked, and
 * onTick reports only the row the user touched.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemAmenityCustomLayoutBinding
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.ViewUtil

/**
 * The layouts of a booking's layout step (CustomLayoutFragment): each with its name, capacity and
 * picture (shown large on a tap, in fragmentManager). One at a time is ticked: ticking a layout
 * unticks the one before; onTick gets the row's position, and false when the ticked one is unticked.
 */
class AmenityCustomLayoutAdapter(
    private val layouts: ArrayList<LayoutResponse>,
    private val fragmentManager: FragmentManager,
    private val onTick: (position: Int, isOnTick: Boolean) -> Unit,
) : RecyclerView.Adapter<AmenityCustomLayoutAdapter.ViewHolder>() {

    /**
     * RecyclerView.NO_POSITION (-1) means no layout is ticked. The boxes are set from this value
     * on every bind, not from the recycled view's own state.
     */
    private var tickedPosition = RecyclerView.NO_POSITION

    class ViewHolder(val binding: ItemAmenityCustomLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAmenityCustomLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val layout = layouts[position]
        val binding = viewHolder.binding
        /**
         * The old listener is removed before isChecked is set. Otherwise a recycled row's listener
         * would fire during binding, moving tickedPosition and calling onTick without any tap.
         */
        binding.cbLayout.setOnCheckedChangeListener(null)
        binding.cbLayout.text = binding.root.context.getString(
            R.string.reservation_layout_capacity, layout.name, layout.capacity?.toInt() ?: 0
        )
        binding.cbLayout.isChecked = position == tickedPosition
        binding.cbLayout.setOnCheckedChangeListener { _, isChecked ->
            val before = tickedPosition
            // For example, with row 2 ticked, ticking row 5 sets this to 5, rebinds row 2 unticked
            // and calls onTick(5, true), but never onTick(2, false). Unticking row 5 then sets -1,
            // rebinds row 5 and calls onTick(5, false).
            tickedPosition = if (isChecked) viewHolder.bindingAdapterPosition else RecyclerView.NO_POSITION
            if (before != RecyclerView.NO_POSITION && before != tickedPosition) notifyItemChanged(before)
            onTick(viewHolder.bindingAdapterPosition, isChecked)
        }
        val image = layout.images?.firstOrNull()?.url
        /**
         * A layout without a picture hides the thumbnail, so its large-photo tap cannot be
         * reached.
         */
        binding.ivLayout.setVisible(image != null)
        ImageLoader.loadImage(binding.ivLayout, image, null)
        binding.ivLayout.setOnClickListener {
            ViewUtil.showBigPhotoFragment(binding.root.context, null, image, fragmentManager)
        }
    }

    override fun getItemCount(): Int = layouts.size
}
