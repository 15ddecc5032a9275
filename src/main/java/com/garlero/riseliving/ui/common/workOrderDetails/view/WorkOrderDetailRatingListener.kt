/*
 * Handles rating-bar changes on the resident work order detail screen. A rating that truncates to
 * zero is raised to one, and any other rating is sent through the fragment's view model when it
 * differs from the rating stored on the work-order item.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.view

import android.widget.RatingBar

import com.garlero.riseliving.databinding.FragmentResidentWorkorderDetailBinding
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData

class WorkOrderDetailRatingListener(
    private val binding: FragmentResidentWorkorderDetailBinding,
    private val data: WorkOrderItemData,
    private val fragment: WorkOrderDetailFragment,
    private val response: WorkOrderDetailsResponse
) : RatingBar.OnRatingBarChangeListener {

    override fun onRatingChanged(
        ratingBar: RatingBar?, rating: Float, fromUser: Boolean
    ) {

        // toInt truncates, so 0.5 also counts as zero. Setting the bar to 1f fires this listener
        // again with 1.0, and that second call takes the request path, so returning here keeps the
        // zero from being sent.
        if (rating.toInt() == 0) {
            binding.llServiceRaiting.rating = 1f
            return
        }

        //region Rating Request
        if (data.rating == null ||
            (data.rating != null && data.rating != binding.llServiceRaiting.rating.toInt())
        ) {
            // The value sent is read from the bar, not from the rating argument, and fromUser is
            // not checked. The comparison truncates the bar value, so 3.5 against a stored 3
            // counts as unchanged and nothing is sent.
            fragment.workOrderDetailViewModel
                .addRating(
                    fragment.serviceId,
                    binding.llServiceRaiting.rating
                )
        }
        //endregion
    }
}
