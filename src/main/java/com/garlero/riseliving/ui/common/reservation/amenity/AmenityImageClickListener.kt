/*
 * Opens a full-screen photo list when a layout is tapped, holding the first image of each layout
 * that has one and starting at the tapped layout.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.ViewUtil

class AmenityImageClickListener(private val finalLayouts: ArrayList<LayoutResponse>,
                                private val fragment: AmenityDetailsFragment) : OnRecyclerItemClickListener {
    override fun onItemClick(position: Int) {
        // Taps on positions outside the list, or on layouts without images, do nothing.
        if (position in finalLayouts.indices && !finalLayouts[position].images.isNullOrEmpty()) {
            // First image of every layout that has one
            val imageURLs = arrayListOf<String>()
            var startIndex = 0
            for((index, fLayout) in finalLayouts.withIndex()) {
                if (!fLayout.images.isNullOrEmpty())
                    fLayout.images?.get(0)?.url?.let {
                        // startIndex counts only layouts that add a URL; for example, with layouts
                        // A (no images), B and C and a tap on C, the list holds two URLs and
                        // startIndex is 1.
                        if (index == position) startIndex = imageURLs.size
                        imageURLs.add(it)
                    }
            }
            ViewUtil.showBigPhotoListFragment(
                imageURLs,
                startIndex,
                fragment.childFragmentManager
            )
        }
    }
}
