package com.garlero.riseliving.ui.resident.rent.autoPayment

/** Extra keys of the payment method screen. */
object PaymentTypeConstants {
    /** Which screen opened the payment methods (an [ActivityTypeConstants] value). */
    const val ACTIVITY_TYPE = "activity_type"
}
