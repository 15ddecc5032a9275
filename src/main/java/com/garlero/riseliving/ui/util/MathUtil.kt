package com.garlero.riseliving.ui.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Number formatting for amounts. */
object MathUtil {

    /**
     * [value] rounded half-up to [places] decimals and shown with them, e.g. 12.5 -> "12.50";
     * with [pattern] (a DecimalFormat pattern such as "###,###,##0.00") shown in that pattern.
     */
    @JvmStatic
    @JvmOverloads
    fun roundAndShowDouble(value: Double?, places: Int, pattern: String? = null): String {
        val rounded = BigDecimal.valueOf(value ?: 0.0).setScale(places, RoundingMode.HALF_UP)
        val format = if (pattern != null) DecimalFormat(pattern, DecimalFormatSymbols(Locale.US))
        else DecimalFormat("0" + if (places > 0) "." + "0".repeat(places) else "", DecimalFormatSymbols(Locale.US))
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(rounded)
    }
}
