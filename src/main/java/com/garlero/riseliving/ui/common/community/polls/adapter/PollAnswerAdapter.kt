package com.garlero.riseliving.ui.common.community.polls.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemPollAnwerBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.resident.common.community.polls.PollOptionData
import com.garlero.riseliving.setVisible

/**
 * The answers of a poll (PollDetailFragment). While the poll takes votes a row shows the answer
 * with its choice, and a tap is handed to the listener; once the results are shown (the option no
 * longer enabled) a row shows the answer's share of the votes on a bar of its color and takes no tap.
 */
class PollAnswerAdapter(
    private val context: Context,
    private val pollOptionList: ArrayList<PollOptionData>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<PollAnswerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPollAnwerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(binding)
        binding.root.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION && pollOptionList.getOrNull(position)?.optionEnable == true) {
                listener.onClick(position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(context, pollOptionList[position])
    }

    override fun getItemCount(): Int = pollOptionList.size

    class ViewHolder(val binding: ItemPollAnwerBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(context: Context, item: PollOptionData) {
            binding.pollOptionData = item
            binding.executePendingBindings()
            binding.cbOption.isChecked = item.isSelected
            val showResult = !item.optionEnable
            setVisible(binding.cbOption, !showResult)
            setVisible(binding.tvPercentage, showResult)
            setVisible(binding.progressPercentage, showResult)
            if (showResult) {
                val percentage = item.percentage ?: 0
                binding.tvPercentage.text = context.getString(R.string.polls_percentage, percentage)
                binding.progressPercentage.progress = percentage
                if (item.progressColor != 0) {
                    binding.progressPercentage.progressTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, item.progressColor))
                }
            }
        }
    }
}
