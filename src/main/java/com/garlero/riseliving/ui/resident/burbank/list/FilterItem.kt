/*
 * Pairs a filter's text value with a mutable selected flag.
 */
package com.garlero.riseliving.ui.resident.burbank.list

data class FilterItem(
    var value: String,
    var isSelected: Boolean
)
