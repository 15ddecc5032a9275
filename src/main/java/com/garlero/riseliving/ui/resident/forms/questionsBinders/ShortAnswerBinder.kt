/*
 * Binds a form question to a row with a label, an optional description and one text field, and
 * writes each edit back into the value of the question's first option. onCreateViewHolder inflates
 * the supplied layout or the default one. onBindViewHolder fills the views and subscribes to text
 * changes. Each holder keeps its own Disposable, so rebinding a recycled row drops the old
 * subscription before it makes a new one.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import me.drakeet.multitype.ItemViewBinder

import timber.log.Timber

class ShortAnswerBinder constructor(
    val context: Context,
    private val differentLayout: Int? = null,
    private val listener: DataChangeListener? = null
) : ItemViewBinder<Question, ShortAnswerBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        if (item.isRequired == true) {
            holder.tvShortQuestion?.let { ViewUtil.addRedStar(it, item.question) }
        } else {
            holder.tvShortQuestion?.text = item.question
        }

        if (item.description.isNullOrEmpty()) {
            holder.tvShortQuestionDescription?.gone()
        } else {
            holder.tvShortQuestionDescription?.text = item.description
            holder.tvShortQuestionDescription?.visible()
        }

        // The old subscription is disposed before setText. Otherwise the setText below would reach
        // the previous item's subscriber and write this item's text into that item.
        holder.textDisposable?.dispose()
        holder.textDisposable = null
        try {
            // When options is non-null, a null first value gives an empty field. An empty list
            // makes it[0] throw, and the catch below handles that.
            item.options?.let {
                holder.etShortQuestion?.setText(it[0]?.value ?: "")
            }
            // textChanges emits the current text as soon as it is subscribed, so the first
            // option's value is rewritten with the text just set. Only required questions notify
            // the listener.
            holder.etShortQuestion?.let { holder.textDisposable = RxTextView.textChanges(it).subscribe { text ->
                    item.options?.get(0)?.value = text.toString()
                    if (item.isRequired == true) {
                        listener?.onDataChanged()
                    }
                }
            }
        } catch (e: Exception) {
            // A failure is only logged, and the row is left with no text subscription.
            Timber.e("ShortAnswerBinder - onBindViewHolder - errMessage: ${e.message}")
        }

        // Focusability is set only for submitted forms that have a non-null edit flag. Other rows
        // keep the focusable state the view already has.
        if (item.isSubmittedForm == true) {
            item.isResponseEditAllowed?.let {
                holder.etShortQuestion?.isFocusable = it
            }
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ShortAnswerBinder.ViewHolder {
        val view = inflater.inflate(
            differentLayout ?: R.layout.item_form_question_short_answer,
            parent,
            false
        )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The as? casts give null when a custom layout lacks an id, which is why onBindViewHolder
         * uses safe calls throughout.
         */
        val tvShortQuestion = itemView.findViewById<View>(R.id.tvShortQuestion) as? TextView
        val tvShortQuestionDescription =
            itemView.findViewById<View>(R.id.tvShortQuestionDescription) as? TextView
        val etShortQuestion = itemView.findViewById<View>(R.id.etShortQuestion) as? EditText
        var textDisposable: Disposable? = null
    }

}
