/*
 * One ActivityResultCallback shared by two fragments. classId 0 treats the result as a permission
 * map for PackageHomeFragment's photo capture. Any other value forwards an ActivityResult to
 * FormsListFragment's listener with request code 1. The owner and result are cast per branch, so
 * classId must match both the owner and the launcher's result type.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.forms.formsList.FormsListFragment
import com.garlero.riseliving.utils.Utils

/* Shared result callback; classId selects which fragment's handler runs. */
class PackageHomeFragmentLambda3(private val owner: BaseFragment, private val classId: Int) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        when (classId) {
            0 -> {
                val fragment = owner as PackageHomeFragment
                val map = result as Map<*, *>
                // The picture is taken only when both storage and CAMERA map to true; a missing
                // key counts as denied.
                if (map[fragment.storagePermission] == true && map["android.permission.CAMERA"] == true) {
                    fragment.takePicture()
                } else {
                    val context = fragment.context
                    if (context != null) {
                        // The alert names the camera while it is still not granted (0 is
                        // PERMISSION_GRANTED), otherwise the storage permission, so only one is
                        // named.
                        val permissionName = if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
                            context.resources.getString(R.string.common_camera)
                        } else {
                            Utils.getStoragePermissionName(context)
                        }
                        Utils.showPermissionDeniedAlertBox(context, permissionName)
                    }
                }
            }
            else -> {
                val fragment = owner as FormsListFragment
                val activityResult = result as ActivityResult
                fragment.mFormsFragmentListener?.onActivityResultListener(1, activityResult.resultCode, activityResult.data)
            }
        }
    }
}
