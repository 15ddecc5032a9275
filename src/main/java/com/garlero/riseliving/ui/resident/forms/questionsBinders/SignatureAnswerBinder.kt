/*
 * Binds a signature question to a data-bound row and routes taps to a SignatureListener. Labels,
 * colours and visibility depend on whether the first option holds uploaded files (files), a local
 * path (filesPathOnPhone), both or neither. onCreateViewHolder inflates the generated binding, and
 * onBindViewHolder passes the binder's signatureType to ViewHolder.bind. Styling and the
 * submitted-form states are applied only when signatureType equals SIGNATURE_FORM_TYPE; other
 * types get only the binding variables and the click listeners.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemReservationQuestionSignatureTypeBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.visible

import me.drakeet.multitype.ItemViewBinder

/**
 * Passing this as signatureType switches the "added" check from the option's value to its local
 * file path and turns on the form styling.
 */
const val SIGNATURE_FORM_TYPE = "SIGNATURE_FORM_TYPE"

class SignatureAnswerBinder constructor(
    val context: Context,
    private val signatureType: String = "",
    private val listener: SignatureListener? = null
) : ItemViewBinder<Question, SignatureAnswerBinder.ViewHolder>() {

    /**
     * openSignaturePad has to be implemented, while viewSignature has an empty default body.
     */
    interface SignatureListener {
        fun openSignaturePad(customQuestion: Question)
        fun viewSignature(url: String) {}
    }

    class ViewHolder(val context: Context, val binding: ItemReservationQuestionSignatureTypeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(customQuestion: Question, listener: SignatureListener? = null, signatureType: String) {
            binding.customQuestion = customQuestion
            // For example, under the form type, a first option with filesPathOnPhone set but no
            // value counts as added; under any other type it does not. A null first option gives
            // false either way.
            binding.isSignatureAdded = if (signatureType == SIGNATURE_FORM_TYPE) {
                customQuestion.options?.get(0)?.filesPathOnPhone.isNullOrEmpty().not()
            } else customQuestion.options?.get(0)?.value.isNullOrEmpty().not()
            // This forces the layout's binding expressions to run now, before the direct view
            // changes below, instead of at the next frame.
            binding.executePendingBindings()

            if (signatureType == SIGNATURE_FORM_TYPE) {
                binding.tvSignatureQuestion.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                binding.tvSignatureSuccessfully.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                binding.tvSignatureQuestion.setTypeface(binding.tvSignatureQuestion.typeface, Typeface.BOLD)
                if (customQuestion.isSubmittedForm == true) {
                    // When editing is allowed, the result depends on files and filesPathOnPhone.
                    // With neither, the row shows "add" and "no signature". With only the local
                    // path, it shows "edit" and the success label. With only uploaded files, it
                    // shows "update" and a blue "view" link. With both, it looks the same as
                    // local-only.
                    if (customQuestion.isResponseEditAllowed == true) {
                        if (customQuestion.options?.get(0)?.files.isNullOrEmpty() && customQuestion.options?.get(0)?.filesPathOnPhone.isNullOrEmpty()) {
                            binding.tvAddSignature.text = context.getString(R.string.reservation_add_signature)
                            binding.tvViewSignature.text = context.getString(R.string.common_no_signature)
                            binding.tvViewSignature.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                            binding.tvSignatureSuccessfully.gone()
                        } else if (customQuestion.options?.get(0)?.files.isNullOrEmpty() && customQuestion.options?.get(0)?.filesPathOnPhone.isNullOrEmpty().not()) {
                            binding.tvAddSignature.text = context.getString(R.string.reservation_edit_signature)
                            binding.tvViewSignature.text = ""
                            binding.tvSignatureSuccessfully.visible()
                        } else if (customQuestion.options?.get(0)?.files.isNullOrEmpty().not() && customQuestion.options?.get(0)?.filesPathOnPhone.isNullOrEmpty()) {
                            binding.tvAddSignature.text = context.getString(R.string.common_update_signature)
                            binding.tvViewSignature.text = context.getString(R.string.reservation_view_signature)
                            binding.tvViewSignature.setTextColor(ContextCompat.getColor(context, R.color.dark_sky_blue))
                            binding.tvSignatureSuccessfully.gone()
                        } else {
                            binding.tvAddSignature.text = context.getString(R.string.reservation_edit_signature)
                            binding.tvViewSignature.text = ""
                            binding.tvSignatureSuccessfully.visible()
                        }
                        binding.tvAddSignature.visible()
                    } else {
                        // When editing is not allowed, the add and success labels are hidden. The
                        // view label turns blue only if uploaded files exist; otherwise it reads
                        // "no signature".
                        binding.tvAddSignature.gone()
                        binding.tvSignatureSuccessfully.gone()
                        if (customQuestion.options?.get(0)?.files.isNullOrEmpty()) {
                            binding.tvViewSignature.text = context.getString(R.string.common_no_signature)
                            binding.tvViewSignature.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                        } else {
                            binding.tvViewSignature.setTextColor(ContextCompat.getColor(context, R.color.dark_sky_blue))
                        }
                    }
                    binding.tvViewSignature.visible()
                }
            }
            // Both listeners are set again on every bind, so a recycled row always acts on the
            // question it currently shows.
            binding.tvAddSignature.setOnClickListener {
                listener?.openSignaturePad(customQuestion)
            }
            binding.tvViewSignature.setOnClickListener {
                // Only the first uploaded file is opened, and only when the list is non-empty. A
                // null first entry does nothing.
                if (customQuestion.options?.get(0)?.files.isNullOrEmpty().not()) {
                    customQuestion.options?.get(0)?.files?.get(0)?.let { url ->
                        listener?.viewSignature(url)
                    }
                }
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.bind(item, listener, signatureType)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The binding is inflated with the parent's context, but the holder uses the binder's
        // context for strings and colours.
        val binding = ItemReservationQuestionSignatureTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(context, binding)
    }
}
