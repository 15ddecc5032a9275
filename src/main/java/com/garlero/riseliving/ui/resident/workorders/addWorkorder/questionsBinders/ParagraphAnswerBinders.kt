/*
 * Binds one paragraph-style work-order question into a RecyclerView row. onCreateViewHolder
 * inflates the row, and onBindViewHolder fills it each time the row is shown. The answer lives in
 * the first entry of the question's options, which is a Realm object. The field is filled from
 * that entry, and each later edit is written back to it in a transaction on the shared mRealm.
 * Rows are recycled, so each holder keeps its own text-change subscription, and that subscription
 * is torn down before a new question is bound.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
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

class ParagraphAnswerBinders(
    val context: Context,
    val mRealm: Realm
) : ItemViewBinder<Questions, ParagraphAnswerBinders.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiParagraphQuestion: TextInputLayout = itemView.findViewById(R.id.tiParagraphQuestion)
        val etParagraphQuestion: EditText = itemView.findViewById(R.id.etParagraphQuestion)
        val ivRequired: ImageView = itemView.findViewById(R.id.ivRequired)
        /**
         * This subscription writes edits into the question that is currently bound. It is kept so
         * that a rebind can cancel it.
         */
        var disposable: Disposable? = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        if (item.isRequired == true) {
            holder.ivRequired.visible()
        } else holder.ivRequired.gone()

        holder.tiParagraphQuestion.hint = item.questionText
        // Keep the parent from intercepting touches while the field is being touched
        holder.etParagraphQuestion.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // ACTION_MASK drops the pointer-index bits. Only a finger-up lets the parent intercept
            // touches again.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the touch unconsumed, so the EditText still scrolls, places
            // the cursor and opens the keyboard.
            false
        }
        // Dispose first. Otherwise a recycled holder keeps writing this field's text into the
        // question it showed before.
        holder.disposable?.dispose()
        holder.disposable = null
        try {
            mRealm.executeTransaction {
                // With no options there is nowhere to store the answer, so the field gets no text
                // and no listener.
                if (item.options.isNullOrEmpty().not()) {
                    item.options?.get(0)?.value?.let {
                        holder.etParagraphQuestion.setText(it)
                    }
                    // textChanges emits the current text as soon as it is subscribed to; that
                    // first value is already stored, so it is skipped.
                    val observable = RxTextView.textChanges(holder.etParagraphQuestion).skipInitialValue()
                    holder.disposable = observable.subscribe({ text ->
                        mRealm.executeTransaction {
                            val answerList = item.options?.get(0)
                            answerList?.value = text.toString()
                        }
                    }, { e -> e.printStackTrace() })
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_custom_form_question_paragraph_answer, parent, false)
        return ViewHolder(view)
    }
}
