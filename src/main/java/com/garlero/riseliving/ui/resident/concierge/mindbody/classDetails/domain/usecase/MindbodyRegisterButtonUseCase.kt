package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase

import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses

import javax.inject.Inject

class MindbodyRegisterButtonUseCase @Inject constructor() {
    /**
     * This function will decide whether Mindbody register button should be enabled or not
     * When the cancel button is not shown, the class must have a booking status other than PaymentRequired;
     * the button is shown only if the class has no Mindbody id
     */
    fun shouldShowMindbodyRegisterButton(
        shouldShowCancelBooking: Boolean,
        mindbodyClass: MindbodyClasses?,
        mindbodyClassId: String?
    ): Boolean {
        // The booking status is checked only while cancel is hidden. When cancel is shown, only
        // the class id decides.
        if (!shouldShowCancelBooking) {
            // A null class gives a null status, which counts as empty.
            if (mindbodyClass?.bookingStatus.isNullOrEmpty() || mindbodyClass?.bookingStatus == "PaymentRequired") {
                return false
            }
        }
        return mindbodyClassId.isNullOrEmpty()
    }
}
