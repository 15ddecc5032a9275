/*
 * Keeps unsupported questions in the list as zero-sized rows, so adapter positions still line up
 * with the questions while nothing appears on screen.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.models.common.forms.Question
import me.drakeet.multitype.ItemViewBinder

/** Shows nothing for a question of a type the app has no binder for. */
class EmptyBinder : ItemViewBinder<Question, EmptyBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(0, 0) })

    /**
     * Nothing to bind; the blank view has no content.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Question) {}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
