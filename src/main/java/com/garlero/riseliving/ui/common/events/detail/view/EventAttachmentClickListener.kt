/*
 * Opens the tapped attachment of the event details fragment in PdfViewActivity, passing the
 * document's url and title in a bundle under the keys "pdf_url" and "name".
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.os.Bundle
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil

class EventAttachmentClickListener(private val fragment : EventDetailsFragment) : OnRecyclerItemClickListener {

    override fun onItemClick(position: Int) {
        // Positions that are negative or not less than the size of documentsList are ignored
        // instead of throwing.
        if (position < 0 || position >= fragment.documentsList.size) {
            return
        }
        val document: Document = fragment.documentsList[position]
        val dataBundle = Bundle()
        dataBundle.putString("pdf_url", document.url)
        dataBundle.putString("name", document.pdfTitle)
        // The activity starts only while the fragment has a context, because requireContext throws
        // otherwise.
        if (fragment.context != null) BaseUtil.startActivityWhithoutHistory(fragment.requireContext(), PdfViewActivity::class.java,dataBundle)
    }
}
