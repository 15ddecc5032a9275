package com.garlero.riseliving.ui.resident.leaseRenewal.view

/** Told when a screen changed what the one under it shows. */
fun interface ContentUpdateListener {
    fun onContentUpdate()
}
