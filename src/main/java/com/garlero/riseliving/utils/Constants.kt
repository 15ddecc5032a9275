package com.garlero.riseliving.utils

/** Constants of the utils layer. */
object Constants {

    /** The category_type values of the visitor category sheet. */
    object VisitorCategory {
        const val PRE_CONSTRUCTION = "pre_construction"
        const val REASON_FOR_VISITING = "reason_for_visiting"
        const val PARKING_INFO = "parking_info"
    }
}
