/*
 * Wraps PackageHomeFragmentGetPackageInfo1 as a Play services OnSuccessListener, passing each task
 * result to it as a one-argument function.
 */
package com.garlero.riseliving.ui.staff.packagesList

import com.google.android.gms.tasks.OnSuccessListener

class PackageHomeFragmentLambda6(packageInfoHandler: PackageHomeFragmentGetPackageInfo1) : OnSuccessListener<Any> {
    @Suppress("UNCHECKED_CAST")
    private val function = packageInfoHandler as Function1<Any?, Any?>

    override fun onSuccess(result: Any) {
        function.invoke(result)
    }
}
