package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase

import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses

class PayForClassButtonUseCase {
    /**
     * It will decide that whether Pay for class button should show or not
     * Case should be from showing the pay class button
     * 1. Class is payment required
     * 2. Resident is singed up for the Mindbody profile
     * 3. Class should not be reserved yet.
     */
    fun shouldShowPayForClass(
        mindbodyProfileId: String?,
        mindbodyClass: MindbodyClasses?,
        availabilityCapacity: Int,
        mindbodyClassId: String?
    ): Boolean {
        val maxCapacity = mindbodyClass?.maxCapacity ?: 0
        val availableCapacity = maxCapacity - availabilityCapacity

        // These checks match the book button except that payment must be required and a profile id
        // present. So both buttons never show together.
        return mindbodyClass != null
            && mindbodyClass.isPaymentRequired == true
            && !mindbodyProfileId.isNullOrEmpty()
            && !mindbodyClassId.isNullOrEmpty()
            && mindbodyClass.isEnrolled == false
            && availableCapacity > 0
    }
}
