package com.garlero.riseliving.ui.common.bottomSheet

/** Which choice [BottomSheetFragment] offers (its constructor takes the name). */
enum class BottomSheetEnums {
    /** Pay now or pay later for a resident's reservation. */
    RESIDENT_RESERVATION_CONFIRM,

    /** Create a reservation charge automatically or manually (staff). */
    STAFF_CREATE_CHARGE_RESERVATION,
}
