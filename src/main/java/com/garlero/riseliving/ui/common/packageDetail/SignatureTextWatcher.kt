/*
 * Shows or hides the signature and camera icons as the watched text changes. Any text hides both
 * icons. Clearing the text shows the camera again.
 */
package com.garlero.riseliving.ui.common.packageDetail

import android.text.Editable
import android.text.TextWatcher
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible

class SignatureTextWatcher(private val fragment: PackageDetailFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
            fragment.fragmentPackageDetailBinding.commentLayout.ivSignature.gone()
            fragment.ivCamera?.gone()
        } else {
            // On empty text the signature icon returns only for non-residents whose isSigned is
            // exactly false; a null isSigned keeps it hidden.
            fragment.fragmentPackageDetailBinding.commentLayout.ivSignature.setVisible(
                !fragment.dataManager.isResident && fragment.isSigned == false
            )
            fragment.ivCamera?.visible()
        }
    }
}
