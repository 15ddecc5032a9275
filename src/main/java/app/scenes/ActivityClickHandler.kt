/*
 * Routes three unrelated callbacks through one object whose untyped target is cast to whatever
 * each callback needs: a Boolean LiveData for an API response, a list screen for a row click, or a
 * search bar for touch-exploration changes. For row clicks, classId picks which screen the click
 * opens. The target, the id and the callback must match, because a mismatch only surfaces as a
 * ClassCastException when the callback fires.
 */
package app.scenes

import android.view.View
import androidx.arch.core.util.Function
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiEmptyResponse
import app.api.ApiResponse
import com.google.android.material.search.SearchBar
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.ui.staff.valetList.ValetListActivity
import com.garlero.riseliving.utils.RvItemClickSupport
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

internal class ActivityClickHandler(
    private val target: Any,
    private val classId: Int
) : AccessibilityManagerCompat.TouchExplorationStateChangeListener,
    RvItemClickSupport.OnItemClickListener,
    Function<ApiResponse<*>, Any?> {

    /**
     * Any ApiEmptyResponse maps to true. Every other response maps to false, including errors and
     * responses with a body. The same LiveData is handed back, so it can serve as a switchMap
     * result.
     */
    override fun apply(input: ApiResponse<*>): Any? {
        val sceneWasSetLiveData = target as MutableLiveData<Boolean>

        val sceneWasSet = input is ApiEmptyResponse
        sceneWasSetLiveData.value = sceneWasSet

        return sceneWasSetLiveData
    }

    override fun onItemClicked(recyclerView: RecyclerView, selectedPos: Int, v: View) {
        when (classId) {
            // Id 2 opens the booking details for the tapped reservation and forwards the
            // activity's own all-services flag, which is false when absent. Every other id treats
            // the target as the valet list.
            2 -> {
                val activity = target as BookedServicesActivity
                activity.startActivity<VendorServiceDetails>(
                    "vendor_service_id" to (activity.resultList[selectedPos].conciergeServiceId),
                    "vendor_service_reservation_id" to (activity.resultList[selectedPos].id),
                    "is_reservations_for_all_services" to activity.intent.getBooleanExtra("is_reservations_for_all_services", false)
                )

            }
            else -> {
                val activity = target as ValetListActivity
                // The position is stored on the activity first, and the service id is then read
                // back through selectedPos, so the launched request and the stored row always
                // agree.
                activity.selectedPos = selectedPos
                activity.startActivityForResult<ValetDetailsActivity>(123, "service_id" to activity.list[activity.selectedPos].id
                )
            }
        }
    }

    /**
     * Focus in touch mode follows the touch-exploration state: it is on while exploration is
     * enabled and off otherwise.
     */
    override fun onTouchExplorationStateChanged(isEnabled: Boolean) =
        (target as SearchBar).setFocusableInTouchMode(isEnabled)
}
