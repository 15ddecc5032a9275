package com.garlero.riseliving.network.constants

/** Keys of values passed between screens. */
object AppConstants {
    /** Which control opened a screen (1, 2, ... as the caller defines). */
    const val KEY_CLICK_TYPE = "key_click_type"
}
