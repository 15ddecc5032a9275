/*
 * Shows saved payment cards as swipeable RecyclerView rows, each labelled with the card type and
 * last four digits. Each row shows either a default label or a set-as-default button, depending on
 * the card and on isChoice. Row, edit, delete and default clicks are passed to the Listener by
 * position. The adapter remembers the last row swiped fully open, so opening another row closes
 * it, and resetViewHolder closes it from outside.
 */
package com.garlero.riseliving.ui.resident.rent.cards

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.utils.swipelayout.SwipeLayout
import com.garlero.riseliving.visible

class CardsAdapter(
    var data: List<SavedCard>,
    val context: Activity,
    val isChoice: Boolean
) : RecyclerView.Adapter<CardsAdapter.ViewHolder>() {

    /**
     * The row whose swipe last reached its clamp. It stays null until the first such swipe, so
     * resetViewHolder does nothing before then.
     */
    private var currentHolder: ViewHolder? = null

    var mListener: Listener? = null

    fun resetViewHolder() {
        currentHolder?.swipeLayout?.reset()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val item = data[i]
        // For example, type "Visa" with lastFour "4242" gives "Visa 4242".
        val cartNumber = "${item.type} ${item.lastFour}"

        holder.tvCartNumber?.text = cartNumber

        // Comparing with true treats a null isDefaultSource the same as false.
        if (item.isDefaultSource == true) {
            holder.tvDefault?.visible()
            holder.btnDefault?.gone()
        } else {
            // In choice mode a non-default card shows neither the label nor the button.
            if (!isChoice) holder.btnDefault?.visible()
            else holder.btnDefault?.gone()
            holder.tvDefault?.gone()
        }

        // Each handler captures i from this bind and replaces the one set at the last bind of this
        // recycled holder.
        holder.btnDefault?.setOnClickListener {
            mListener?.onClickDefault(i)
        }
        holder.tvDelete?.setOnClickListener {
            mListener?.onClickDelete(i)
        }
        holder.tvEdit?.setOnClickListener {
            mListener?.onClickEdit(i)
        }
        holder.mainLayout?.setOnClickListener {
            mListener?.onClickItem(i)
        }

        holder.swipeLayout?.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) = Unit
            override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) = Unit
            override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) = Unit
            override fun onSwipeClampReached(
                swipeLayout: SwipeLayout?,
                moveToRight: Boolean
            ) {
                // Only one row stays swiped open at a time
                if (holder != currentHolder) currentHolder?.swipeLayout?.animateReset()
                currentHolder = holder
            }
        })

        // The row fades in over 500 ms on every bind, so recycled rows also fade in while
        // scrolling.
        val anim = AlphaAnimation(0.00f, 1.00f)
        anim.duration = 500
        holder.itemView.startAnimation(anim)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_cards, false))
    }

    /**
     * The as? casts give null for a missing or differently typed view, and the ?. calls in
     * onBindViewHolder then skip that view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCartNumber = itemView.findViewById<View>(R.id.tvCartNumber) as? TextView

        val mainLayout = itemView.findViewById<View>(R.id.mainLayout) as? LinearLayout
        val tvDelete = itemView.findViewById<View>(R.id.tvDelete) as? TextView
        val tvEdit = itemView.findViewById<View>(R.id.tvEdit) as? TextView
        val swipeLayout = itemView.findViewById<View>(R.id.swipeLayout) as? SwipeLayout
        val tvDefault = itemView.findViewById<View>(R.id.tvDefault) as? TextView
        val btnDefault = itemView.findViewById<View>(R.id.btnSetAsDefault) as? TextView
    }

    interface Listener {
        fun onClickItem(position: Int)
        fun onClickEdit(position: Int)
        fun onClickDelete(position: Int)
        fun onClickDefault(position: Int)
    }
}
