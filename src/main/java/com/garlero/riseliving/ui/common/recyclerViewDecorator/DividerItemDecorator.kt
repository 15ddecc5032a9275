/*
 * Draws a tinted divider line below each row except the last. getItemOffsets reserves the
 * divider's intrinsic height under those rows, and onDrawOver paints into that gap after the rows
 * are drawn, so both must skip the same last row. A null drawable makes both do nothing.
 */
package com.garlero.riseliving.ui.common.recyclerViewDecorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider drawable, tinted with dividerColor, under every row but the last; the rows
 * get the divider's height as bottom offset.
 */
class DividerItemDecorator(
    context: Context,
    divider: Drawable?,
    @ColorRes dividerColor: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Mutated before tinting so the tint does not change other users of the same drawable.
     */
    private val divider: Drawable? = divider?.mutate()?.also {
        DrawableCompat.setTint(it, ContextCompat.getColor(context, dividerColor))
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // With 5 items, position 4 is the last and gets no line.
            if (parent.getChildAdapterPosition(child) == (parent.adapter?.itemCount ?: 0) - 1) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line starts below the row's bottom margin and spans the list width inside its
            // padding.
            val top = child.bottom + params.bottomMargin
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        if (parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = divider.intrinsicHeight
        }
    }
}
