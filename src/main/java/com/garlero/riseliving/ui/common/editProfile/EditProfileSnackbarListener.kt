package com.garlero.riseliving.ui.common.editProfile

import com.garlero.riseliving.utils.views.SnackbarUtil

/** Once the "profile updated" message is gone, the edit screen closes (unless its activity is finishing). */
class EditProfileSnackbarListener(private val fragment: EditProfileFragment) : SnackbarUtil.OnSnackbarDismissListener {
    override fun onSnackbarDismissed() {
        if (fragment.isAdded && fragment.activity?.isFinishing != true) {
            fragment.activity?.onBackPressed()
        }
    }
}
