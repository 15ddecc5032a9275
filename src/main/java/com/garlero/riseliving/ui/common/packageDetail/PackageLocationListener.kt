/*
 * Handles the location picker's callbacks for the detail fragment. On a selection, each selected
 * room becomes an update request carrying the fragment's property, user and room ids. Before the
 * request is sent, the room's name is shown and its id is stored. The progress bar is then shown,
 * and the fragment's observer watches the change result. Dismissal clears the fragment's reference
 * to the picker.
 */
package com.garlero.riseliving.ui.common.packageDetail

import com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateRequest
import com.garlero.riseliving.ui.staff.packageDetails.PackageLocationByFragment
import com.garlero.riseliving.visible

class PackageLocationListener(private val fragment: PackageDetailFragment) : PackageLocationByFragment.Listener{

    override fun onPackageSelect() {
        // A null picker or room list does nothing; several selected rooms each send their own
        // request.
        fragment.packageLocationByFragment?.packageRoomList?.filter { it.isSelectedRoom }
            ?.map {
                val request = PackageLocationUpdateRequest().apply {
                    propertyId = fragment.dataManager.propertyId
                    userId = fragment.dataManager.userId
                    // Skips only an empty id; a null id still assigns null to roomId.
                    if (it.id?.isEmpty() != true) {
                        roomId = it.id
                    }
                }
                it.name?.let { name ->
                    fragment.fragmentPackageDetailBinding.tvPackageLocation.setText(name)
                }
                it.id?.let { id -> fragment.packageRoomId = id}
                fragment.fragmentPackageDetailBinding.progressBar.visible()
                fragment.packageDetailViewModel.changePackageLocation(fragment.serviceId, request)
                    ?.observe(fragment.viewLifecycleOwner, fragment.updatePackageLocationObserver)
            }
    }

    override fun onDismissFragment() {
        fragment.packageLocationByFragment = null
    }
}
