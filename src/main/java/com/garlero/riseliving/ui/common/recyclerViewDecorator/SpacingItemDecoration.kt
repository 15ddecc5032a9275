package com.garlero.riseliving.ui.common.recyclerViewDecorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a list ([eventItemSpacing] pixels): between neighbours, and when
 * asked before the first item (spacingBefore) and on the items' sides across the list
 * (isLeftRightSpacing). horizontalView: the list runs left to right.
 */
class SpacingItemDecoration(
    private val eventItemSpacing: Int,
    private val horizontalView: Boolean = true,
    private val isLeftRightSpacing: Boolean = false,
    private val spacingBefore: Boolean = false,
    private val spacingBetween: Boolean = true
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val before = if (position == 0) (if (spacingBefore) eventItemSpacing else 0) else (if (spacingBetween) eventItemSpacing else 0)
        if (horizontalView) {
            outRect.left = before
            if (isLeftRightSpacing) {
                outRect.top = eventItemSpacing
                outRect.bottom = eventItemSpacing
            }
        } else {
            outRect.top = before
            if (isLeftRightSpacing) {
                outRect.left = eventItemSpacing
                outRect.right = eventItemSpacing
            }
        }
    }
}
