package com.garlero.riseliving.ui.staff.packagesList

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.data.DataManager

/** What a tap on a package of the lists does: it opens the package's detail on the home. */
object ActionHelper {

    fun getOnPackageClickAction(context: Context, packagesItem: AdditionalPackageItem, lifecycle: Lifecycle, dataManager: DataManager) {
        // A tap that lands after the screen has stopped opens nothing.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        val serviceId = packagesItem.serviceID ?: packagesItem.id ?: return
        val bundle = Bundle().apply {
            putString("service_id", serviceId)
            putString("toolbarType", "toolbarWithBackIcon")
            putBoolean("isDefaultToolbarVisible", false)
            putBoolean("isVisibleBottomTabs", false)
        }
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, PackageDetailFragment.newInstance(bundle))
    }
}
