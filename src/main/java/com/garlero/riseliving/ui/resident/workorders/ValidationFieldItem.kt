/*
 * Mutable record pairing a field's Int id with its validity flag and error text.
 */
package com.garlero.riseliving.ui.resident.workorders

data class ValidationFieldItem(
    var isValid: Boolean,
    var textError: String,
    var idField: Int
)
