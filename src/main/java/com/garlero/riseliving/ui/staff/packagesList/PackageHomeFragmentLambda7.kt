/*
 * Failure listener for the package info task: it hides progress, logs the error message, then
 * calls the fragment's scanFailedIntent before printing the stack trace.
 */
package com.garlero.riseliving.ui.staff.packagesList

import com.google.android.gms.tasks.OnFailureListener
import timber.log.Timber

class PackageHomeFragmentLambda7(private val fragment: PackageHomeFragment) : OnFailureListener {

    override fun onFailure(e: Exception) {
        fragment.hideProgress()
        Timber.d("PackageHomeFragment - onActivityResult - ****13***")
        Timber.e("PackageHomeFragment - getPackageInfo - FirebaseVisionImage Fail, errMsg: " + e.message)
        fragment.scanFailedIntent()
        e.printStackTrace()
    }
}
