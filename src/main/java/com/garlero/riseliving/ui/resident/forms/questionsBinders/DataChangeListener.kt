package com.garlero.riseliving.ui.resident.forms.questionsBinders

/** Told when the answer of a required question changed, so the screen can check the form again. */
interface DataChangeListener {
    fun onDataChanged()
}
