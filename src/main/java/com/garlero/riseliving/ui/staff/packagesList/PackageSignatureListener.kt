/*
 * Forwards the signature from PackageSignatureFragment, which may be null, to
 * PackageHomeFragment.doMarkPickUpPackage unchanged.
 */
package com.garlero.riseliving.ui.staff.packagesList

import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment

internal class PackageSignatureListener(
    private val homeFragment: PackageHomeFragment,
) : PackageSignatureFragment.SignatureListener {
    override fun onSubmitSignature(signature: String?) {
        homeFragment.doMarkPickUpPackage(signature)
    }
}
