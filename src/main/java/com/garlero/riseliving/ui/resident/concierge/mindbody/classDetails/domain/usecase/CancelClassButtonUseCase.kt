package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase

import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses

import javax.inject.Inject

class CancelClassButtonUseCase @Inject constructor() {
    /**
     *  This method is defined to decide that we should show Cancel button or not
     *  Sceanrio  for cancel:
     *
     * 1. Resident has booked the class.
     * 2. Resident has a Mindbody user id
     */
    fun shouldShowCancelClass(mindbodyClass: MindbodyClasses?, mindbodyUserId: String?): Boolean {
        // A null user id, a null class or a null isEnrolled each yields false.
        return mindbodyUserId?.isNotEmpty() == true && mindbodyClass?.isEnrolled == true
    }
}
