/*
 * Mutable data holder for one form entry in a list.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

/**
 * Only avatar has a default; every other field must be passed.
 */
data class Form (
    var username : String,
    var description : String,
    var title : String,
    var date : String,
    var avatar : String = "",
    var id : String,
    var symbolsName : String
)
