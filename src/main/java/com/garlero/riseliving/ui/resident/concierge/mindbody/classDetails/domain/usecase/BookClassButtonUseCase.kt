package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase

import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses

class BookClassButtonUseCase {
    /**
     * This function will decide that whether this button should be shown up or not
     * Button will be shown in these scenarios
     *
     * 1. Available Capacity should be > 0
     * 2. Class mindbody Id is not null or empty
     * 3. Class is not PaymentRequired  ( isPaymentRequired -> false)
     * 4. Class is not enrolled already  ( isEnrolled -> false)
     */
    fun shouldShowBookClass(mindbodyClass: MindbodyClasses?,
                            availabilityCapacity: Int,
                            mindbodyClassId: String?): Boolean {
        val maxCapacity = mindbodyClass?.maxCapacity ?: 0
        // The argument is subtracted from maxCapacity, so it acts as a booked count: maxCapacity
        // 20, availabilityCapacity 18 leaves 2.
        val availableCapacity = maxCapacity - availabilityCapacity

        // A null isPaymentRequired or isEnrolled fails the == false checks, so the button stays
        // hidden.
        return mindbodyClass != null
                && mindbodyClass.isPaymentRequired == false
                && !mindbodyClassId.isNullOrEmpty()
                && mindbodyClass.isEnrolled == false
                && availableCapacity > 0
    }
}
