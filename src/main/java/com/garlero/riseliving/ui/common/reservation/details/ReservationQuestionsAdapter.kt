/*
 * Shows a list of custom reservation questions with their answers, each row bound through a
 * data-binding layout. The adapter inflates rows and hands each CustomQuestion and the optional
 * listener to its ViewHolder, which turns the question's options into one answer string chosen by
 * type id. Signature-type rows get a colored, clickable answer that passes the first option's
 * value to ViewSignatureListener.
 */
package com.garlero.riseliving.ui.common.reservation.details

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemReservationQuestionLayoutBinding
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

/**
 * data is a var, so a caller that replaces it must also notify the adapter for the list to redraw.
 */
class ReservationQuestionsAdapter(
    val context: Context,
    var data: List<CustomQuestion>,
    private val listener: ViewSignatureListener? = null
) : RecyclerView.Adapter<ReservationQuestionsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemReservationQuestionLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(context, binding)
    }

    class ViewHolder(val context: Context, val binding: ItemReservationQuestionLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Captured once per holder from the freshly inflated layout, so a reused row that last
         * showed a signature can get its original colors back.
         */
        private val defaultAnswerColors = binding.tvAnswer.textColors

        fun bind(customQuestion: CustomQuestion, listener: ViewSignatureListener?) {
            // An unlisted type id keeps this empty answer; in the value and key cases, null or
            // unmatched options give null instead.
            var answer: String? = ""
            // Question type ids as sent by the server
            when (customQuestion.type) {
                "5bd007fdb4a34fbfed9d377a" -> answer = customQuestion.options?.firstOrNull()?.value
                "5bd007fdb4a34fbfed9d3777" -> answer = customQuestion.options?.firstOrNull { it.booleanValue == true }?.key
                "5bd007fdb4a34fbfed9d3778" -> customQuestion.options?.filter { it.booleanValue == true}?.let {
                    for ((index, value) in it.withIndex()) {
                        // Keys are joined with ", " and no trailing separator: true options with
                        // keys A and B give "A, B", and none give an empty answer.
                        answer += if (index != it.size.minus(1)) "${value.key}, " else "${value.key}"
                    }
                }
                "5bd007fdb4a34fbfed9d377b" -> answer = customQuestion.options?.firstOrNull()?.value
                "5f96afe5ae495c694ba440e7" -> {
                    // The label is shown only when a first option exists with a non-empty value;
                    // otherwise the answer stays empty.
                    if (customQuestion.options?.isNullOrEmpty() == false &&
                        customQuestion.options?.get(0)?.value?.isNullOrEmpty() == false) {
                        answer = context.resources.getString(R.string.reservation_view_signature)
                    }
                }
            }

            binding.customAnswer = answer
            binding.customQuestion = customQuestion.questionName
            binding.executePendingBindings()
            if (customQuestion.type == "5f96afe5ae495c694ba440e7") {
                binding.tvAnswer.setTextColor(ContextCompat.getColor(context, R.color.dark_sky_blue))
                // On click, the first option's value goes to the listener, with a null value sent
                // as an empty string.
                binding.tvAnswer.setOnClickListener {
                    if (customQuestion.options?.isNullOrEmpty() == false) {
                        listener?.viewSignature(customQuestion.options?.firstOrNull()?.value ?: "")
                    }
                }
            } else {
                // Color and click listener are both reset because holders are reused across rows
                // of different types.
                binding.tvAnswer.setTextColor(defaultAnswerColors)
                binding.tvAnswer.setOnClickListener(null)
            }
        }
    }
    /**
     * Receives the stored value of a tapped signature answer.
     */
    interface ViewSignatureListener{
        fun viewSignature(signature:String)
    }

}
