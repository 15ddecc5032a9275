package com.garlero.riseliving.ui.common.events.listener

interface DateSelectListener {
    /**
     * Date and time arrive as separate strings whose format the caller chooses.
     */
    fun onClickConfirm(date: String, time: String)
}
