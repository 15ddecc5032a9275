/*
 * Renders a list of Assignments in a RecyclerView, showing a progress loader row for each entry
 * whose showLoading flag is set and an assignment row otherwise. getItemViewType picks the row
 * kind from the item, onCreateViewHolder inflates the matching binding, and onBindViewHolder fills
 * it and sends clicks to the supplied listener. Assignment rows load a circular avatar and pass
 * this adapter as the reload listener for that image load.
 */
package com.garlero.riseliving.ui.common.assignments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemAssignmentsBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.ViewUtil

class AssignmentsAdapter (
    val context: Context,
    private var dataList:List<Assignments>,
    private val clickListener: OnRecyclerItemClickListener
) : BaseListAdapter()
{
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder, so the
     * three must agree on them.
     */
    private val viewTypeEventList = 1
    private val viewTypeLoader = 2
    override fun getItemCount(): Int {
        return  dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = dataList[position]
        return if(data.showLoading) {
            viewTypeLoader
        } else {
            viewTypeEventList
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = dataList[position]
        when (getItemViewType(position)) {
            viewTypeEventList -> {
                (holder as AssignmentsAdapter.ViewHolder).bind(model)
                // The position is read when the click happens, not when the row is bound, so it
                // stays correct if rows move after binding. It can be RecyclerView.NO_POSITION for
                // a row that is being removed.
                holder.itemView.setOnClickListener {
                    clickListener.onItemClick(holder.adapterPosition)
                }
            }
            viewTypeLoader -> (holder as AssignmentsAdapter.ViewHolderLoaderItem).bind()
        }
    }

    /**
     * Any view type other than the event list code gets the loader layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            viewTypeEventList -> {
                val binding = ItemAssignmentsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                // The adapter itself is passed as the OnAssetsReloadListener, so BaseListAdapter
                // must implement that interface.
                ViewHolder(binding,this)
            }
            else -> {
                val binding = ItemProgressLoaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ViewHolderLoaderItem(binding)
            }
        }
    }
    class ViewHolder(val binding: ItemAssignmentsBinding,private val onAssetsReloadListener: OnAssetsReloadListener) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Assignments) {
            binding.assignmentItem = item
            binding.executePendingBindings()
            // A null or empty image URL shows the default icon and skips the image loader.
            if (item.assignmentImage.isNullOrEmpty()){
                binding.ivAvatar.setImageResource(R.drawable.icon)
            }else{
                val context: Context = binding.getRoot().getContext()
                ViewUtil.loadImage(item.assignmentImage,binding.ivAvatar,context,true,binding.progressBarAvatar,isCircleImage = true,onAssetsReloadListener = onAssetsReloadListener)
            }
        }
    }
    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
