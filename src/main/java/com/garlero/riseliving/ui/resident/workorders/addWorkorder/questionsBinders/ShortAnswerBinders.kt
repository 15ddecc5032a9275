/*
 * Binds one short-answer work-order question into a RecyclerView row. The row shows the required
 * marker and the question text as its hint. It is filled from the first option's value, and each
 * text change is saved back into that option in a Realm transaction.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import io.realm.Realm
import me.drakeet.multitype.ItemViewBinder

class ShortAnswerBinders(
    val context: Context,
    val mRealm: Realm
) : ItemViewBinder<Questions, ShortAnswerBinders.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiShortQuestion: TextInputLayout = itemView.findViewById(R.id.tiShortQuestion)
        val etShortQuestion: EditText = itemView.findViewById(R.id.etShortQuestion)
        val ivRequired: ImageView = itemView.findViewById(R.id.ivRequired)
        /**
         * This is the live text-change subscription for the bound question. It is disposed on each
         * bind so that a recycled row stops writing to its old item.
         */
        var disposable: Disposable? = null
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        holder.disposable?.dispose()
        holder.disposable = null
        if (item.isRequired == true) {
            holder.ivRequired.visible()
        } else holder.ivRequired.gone()

        holder.tiShortQuestion.hint = item.questionText
        if (item.options.isNullOrEmpty().not()) {
            mRealm.executeTransaction {
                // A null stored value is shown as empty text, so the previous row's text is not
                // left in the field.
                holder.etShortQuestion.setText(item.options?.get(0)?.value ?: "")
            }

            // The initial value is not skipped here. Subscribing therefore emits the current text
            // at once and writes it back unchanged.
            val observable = RxTextView.textChanges(holder.etShortQuestion)
            holder.disposable = observable.subscribe { text ->
                try {
                    // An IllegalStateException from Realm is printed, and that edit is not stored.
                    // One example is a transaction that is already open on this thread.
                    mRealm.executeTransaction {
                        val answerList = item.options?.get(0)
                        answerList?.value = text.toString()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_custom_form_question_short_answer, parent, false)
        return ViewHolder(view)
    }
}
