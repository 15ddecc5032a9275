package com.garlero.riseliving.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/** A GridLayoutManager that logs, rather than crashes on, inconsistent adapter data during layout. */
open class WrapContentGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e(e, "WrapContentGridLayoutManager: inconsistent adapter data")
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
