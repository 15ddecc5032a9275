package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class VendorServiceForBookingActivityContactInfoLambda(
    private val activity: VendorServiceForBookingActivity
) : (Int) -> Unit {

    // Shows the "read more" link only when the contact info spans more than six lines
    override fun invoke(length: Int) {
        // The check is strict: exactly six lines keeps the link hidden, and seven or more show it.
        if (length > 6) {
            activity.binding.tvReadMore.visible()
        } else
            activity.binding.tvReadMore.gone()
    }
}
