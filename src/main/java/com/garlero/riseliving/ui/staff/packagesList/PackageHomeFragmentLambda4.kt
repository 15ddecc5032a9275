/*
 * Shared ActivityResultCallback with three branches chosen by classId. 0 takes a picture for
 * PackageHomeFragment after an activity result. 1 handles a storage permission map for
 * MarketPlaceDetailFragment. Any other value forwards to FormsListFragment's listener with request
 * code 2.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailFragment
import com.garlero.riseliving.ui.resident.forms.formsList.FormsListFragment
import com.garlero.riseliving.utils.Utils

/* Shared result callback; classId selects which fragment's handler runs. */
class PackageHomeFragmentLambda4(private val owner: BaseFragment, private val classId: Int) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        when (classId) {
            0 -> {
                val fragment = owner as PackageHomeFragment
                // Only result code 1027 triggers the picture; any other code, including a cancel,
                // is ignored.
                if ((result as ActivityResult).resultCode == 1027) {
                    fragment.takePicture()
                }
            }
            1 -> {
                val fragment = owner as MarketPlaceDetailFragment
                val map = result as Map<*, *>
                // Images load only when the storage entry is true. Otherwise a denied alert shows,
                // and nothing happens once the fragment has no context.
                if (map[fragment.storagePermission] == true) {
                    fragment.getMarketPlaceImages()
                } else {
                    val context = fragment.context
                    if (context != null) {
                        Utils.showPermissionDeniedAlertBox(context, Utils.getStoragePermissionName(context))
                    }
                }
            }
            else -> {
                val fragment = owner as FormsListFragment
                val activityResult = result as ActivityResult
                fragment.mFormsFragmentListener?.onActivityResultListener(2, activityResult.resultCode, activityResult.data)
            }
        }
    }
}
