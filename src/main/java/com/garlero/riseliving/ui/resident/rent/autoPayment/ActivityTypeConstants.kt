package com.garlero.riseliving.ui.resident.rent.autoPayment

/** The screens that open the payment methods ([PaymentTypeConstants.ACTIVITY_TYPE]). */
object ActivityTypeConstants {
    /** AutoPaymentActivity, which closes itself and is opened again when the methods are left. */
    const val AUTO_PAYMENT_ACTIVITY = "auto_payment_activity"
}
