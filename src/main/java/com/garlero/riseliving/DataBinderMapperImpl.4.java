package com.garlero.riseliving;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.garlero.riseliving.databinding.FragmentStatusFilterBindingImpl;
import com.garlero.riseliving.databinding.FragmentSupportBindingImpl;
import com.garlero.riseliving.databinding.FragmentTaskDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentTaskListBindingImpl;
import com.garlero.riseliving.databinding.FragmentTasksBindingImpl;
import com.garlero.riseliving.databinding.FragmentTasksTabBindingImpl;
import com.garlero.riseliving.databinding.FragmentTypeActivityBindingImpl;
import com.garlero.riseliving.databinding.FragmentTypeTaskBindingImpl;
import com.garlero.riseliving.databinding.FragmentUnitResidentBindingImpl;
import com.garlero.riseliving.databinding.FragmentUserProfileBindingImpl;
import com.garlero.riseliving.databinding.FragmentValetDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentVendorServiceAboutDialogBindingImpl;
import com.garlero.riseliving.databinding.FragmentVisitorCategoryBindingImpl;
import com.garlero.riseliving.databinding.FragmentVisitorFloorBindingImpl;
import com.garlero.riseliving.databinding.FragmentVisitorsHistoryBindingImpl;
import com.garlero.riseliving.databinding.FragmentWorkOrderBindingImpl;
import com.garlero.riseliving.databinding.FragmentWorkOrderListBindingImpl;
import com.garlero.riseliving.databinding.FragmentWorkOrdersStaffBindingImpl;
import com.garlero.riseliving.databinding.FragmentWorkorderActivityTabBindingImpl;
import com.garlero.riseliving.databinding.FragmentWorkorderDetailTabBindingImpl;
import com.garlero.riseliving.databinding.ItemAddAdminsBindingImpl;
import com.garlero.riseliving.databinding.ItemAddonAmenityBindingImpl;
import com.garlero.riseliving.databinding.ItemAddonAmenityLabelBindingImpl;
import com.garlero.riseliving.databinding.ItemAmenityCustomLayoutBindingImpl;
import com.garlero.riseliving.databinding.ItemAmenityListBindingImpl;
import com.garlero.riseliving.databinding.ItemAssignmentsBindingImpl;
import com.garlero.riseliving.databinding.ItemAvailableBookingBindingImpl;
import com.garlero.riseliving.databinding.ItemBankAccountPaymentBindingImpl;
import com.garlero.riseliving.databinding.ItemCardsPaymentBindingImpl;
import com.garlero.riseliving.databinding.ItemChatSellerBindingImpl;
import com.garlero.riseliving.databinding.ItemEditTextWithDeleteIconBindingImpl;
import com.garlero.riseliving.databinding.ItemEstimateLaborBindingImpl;
import com.garlero.riseliving.databinding.ItemEstimateMaterialBindingImpl;
import com.garlero.riseliving.databinding.ItemEventOccurrenceBindingImpl;
import com.garlero.riseliving.databinding.ItemEventRsvpOccurrenceBindingImpl;
import com.garlero.riseliving.databinding.ItemImageBindingImpl;
import com.garlero.riseliving.databinding.ItemIncomingMessageBindingImpl;
import com.garlero.riseliving.databinding.ItemSollarixDeviceListBindingImpl;
import com.garlero.riseliving.databinding.ItemSollarixRoomHeaderBindingImpl;
import com.garlero.riseliving.databinding.ItemSollarixThermostatActionBindingImpl;
import com.garlero.riseliving.databinding.ItemLaborBindingImpl;
import com.garlero.riseliving.databinding.ItemLedgerBindingImpl;
import com.garlero.riseliving.databinding.ItemMarketPlaceCategoryBindingImpl;
import com.garlero.riseliving.databinding.ItemMarketPlaceIncomingMessageBindingImpl;
import com.garlero.riseliving.databinding.ItemMarketPlaceOutgoingMessageBindingImpl;
import com.garlero.riseliving.databinding.ItemMarketplaceListBindingImpl;
import com.garlero.riseliving.databinding.ItemMaterialBindingImpl;
import com.garlero.riseliving.databinding.ItemMindbodyBindingImpl;
import com.garlero.riseliving.databinding.ItemMindbodyIncludingHeaderBindingImpl;
import com.garlero.riseliving.databinding.ItemNewsfeedBindingImpl;

/**
 * Maps layout ids in the 251 to 300 range to their generated binding classes,
 * checking each view tag before creating the binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Picks the binding for a layout id between 251 and 300 after checking the root view's tag. An
     * id outside that range returns null, and a known id with the wrong tag throws. For example,
     * layoutId 256 with tag "layout/fragment_tasks_tab_0" gives a FragmentTasksTabBindingImpl, and
     * 256 with "layout/fragment_tasks_0" throws. The component argument goes to the constructor
     * unchanged and is not checked here.
     */
    public static ViewDataBinding internalGetViewDataBinding5(DataBindingComponent component, View view, int layoutId,
                                                              Object tag) {
        // Each case number is tied to exactly one tag string and one binding class. If the id, the
        // tag literal or the class in a case is changed, the other two must change with it, or the
        // wrong binding class will be built. The ids run from 251 to 300 with no gaps, one per
        // layout.
        switch(layoutId) {
            case 251: {
                // The literal comes first in equals, so a null tag never throws a
                // NullPointerException here. It simply fails the match and reaches the throw below
                // with "Received: null". The match is exact and case-sensitive, so a tag for any
                // other layout or with any other suffix is rejected.
                if ("layout/fragment_status_filter_0".equals(tag)) {
                    return new FragmentStatusFilterBindingImpl(component, view);
                }
                // A tag mismatch is reported as an error rather than as null. The caller can
                // therefore tell an unhandled id (null) apart from a view that does not belong to
                // this layout (an exception). The received tag is added to the message so the
                // actual value, including null, shows up in the failure.
                throw new IllegalArgumentException("The tag for fragment_status_filter is invalid. Received: " + tag);
            }
            case 252: {
                if ("layout/fragment_support_0".equals(tag)) {
                    return new FragmentSupportBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_support is invalid. Received: " + tag);
            }
            case 253: {
                if ("layout/fragment_task_details_0".equals(tag)) {
                    return new FragmentTaskDetailsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_task_details is invalid. Received: " + tag);
            }
            case 254: {
                if ("layout/fragment_task_list_0".equals(tag)) {
                    return new FragmentTaskListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_task_list is invalid. Received: " + tag);
            }
            case 255: {
                if ("layout/fragment_tasks_0".equals(tag)) {
                    return new FragmentTasksBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_tasks is invalid. Received: " + tag);
            }
            // "fragment_tasks" and "fragment_tasks_tab" share a prefix. The exact equals in each
            // case keeps a tab view from being accepted as id 255, and the reverse.
            case 256: {
                if ("layout/fragment_tasks_tab_0".equals(tag)) {
                    return new FragmentTasksTabBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_tasks_tab is invalid. Received: " + tag);
            }
            case 257: {
                if ("layout/fragment_type_activity_0".equals(tag)) {
                    return new FragmentTypeActivityBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_type_activity is invalid. Received: " + tag);
            }
            case 258: {
                if ("layout/fragment_type_task_0".equals(tag)) {
                    return new FragmentTypeTaskBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_type_task is invalid. Received: " + tag);
            }
            case 259: {
                if ("layout/fragment_unit_resident_0".equals(tag)) {
                    return new FragmentUnitResidentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_unit_resident is invalid. Received: " + tag);
            }
            case 260: {
                if ("layout/fragment_user_profile_0".equals(tag)) {
                    return new FragmentUserProfileBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_user_profile is invalid. Received: " + tag);
            }
            case 261: {
                if ("layout/fragment_valet_details_0".equals(tag)) {
                    return new FragmentValetDetailsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_valet_details is invalid. Received: " + tag);
            }
            // This is the longest tag in the range. The message drops the "layout/" prefix and
            // "_0" suffix, so the logged layout name and the expected tag differ by those parts
            // only.
            case 262: {
                if ("layout/fragment_vendor_service_about_dialog_0".equals(tag)) {
                    return new FragmentVendorServiceAboutDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_vendor_service_about_dialog is invalid. Received: " + tag);
            }
            case 263: {
                if ("layout/fragment_visitor_category_0".equals(tag)) {
                    return new FragmentVisitorCategoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_visitor_category is invalid. Received: " + tag);
            }
            case 264: {
                if ("layout/fragment_visitor_floor_0".equals(tag)) {
                    return new FragmentVisitorFloorBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_visitor_floor is invalid. Received: " + tag);
            }
            case 265: {
                if ("layout/fragment_visitors_history_0".equals(tag)) {
                    return new FragmentVisitorsHistoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_visitors_history is invalid. Received: " + tag);
            }
            case 266: {
                if ("layout/fragment_work_order_0".equals(tag)) {
                    return new FragmentWorkOrderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_work_order is invalid. Received: " + tag);
            }
            case 267: {
                if ("layout/fragment_work_order_list_0".equals(tag)) {
                    return new FragmentWorkOrderListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_work_order_list is invalid. Received: " + tag);
            }
            case 268: {
                if ("layout/fragment_work_orders_staff_0".equals(tag)) {
                    return new FragmentWorkOrdersStaffBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_work_orders_staff is invalid. Received: " + tag);
            }
            // Two layouts share the "workorder" spelling (269 and 270), while 266 to 268 use
            // "work_order". Each tag must keep the exact spelling of its own layout name.
            case 269: {
                if ("layout/fragment_workorder_activity_tab_0".equals(tag)) {
                    return new FragmentWorkorderActivityTabBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_workorder_activity_tab is invalid. Received: " + tag);
            }
            case 270: {
                if ("layout/fragment_workorder_detail_tab_0".equals(tag)) {
                    return new FragmentWorkorderDetailTabBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_workorder_detail_tab is invalid. Received: " + tag);
            }
            case 271: {
                if ("layout/item_add_admins_0".equals(tag)) {
                    return new ItemAddAdminsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_add_admins is invalid. Received: " + tag);
            }
            case 272: {
                if ("layout/item_addon_amenity_0".equals(tag)) {
                    return new ItemAddonAmenityBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_addon_amenity is invalid. Received: " + tag);
            }
            case 273: {
                if ("layout/item_addon_amenity_label_0".equals(tag)) {
                    return new ItemAddonAmenityLabelBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_addon_amenity_label is invalid. Received: " + tag);
            }
            case 274: {
                if ("layout/item_amenity_custom_layout_0".equals(tag)) {
                    return new ItemAmenityCustomLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_amenity_custom_layout is invalid. Received: " + tag);
            }
            case 275: {
                if ("layout/item_amenity_list_0".equals(tag)) {
                    return new ItemAmenityListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_amenity_list is invalid. Received: " + tag);
            }
            case 276: {
                if ("layout/item_assignments_0".equals(tag)) {
                    return new ItemAssignmentsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_assignments is invalid. Received: " + tag);
            }
            case 277: {
                if ("layout/item_available_booking_0".equals(tag)) {
                    return new ItemAvailableBookingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_available_booking is invalid. Received: " + tag);
            }
            case 278: {
                if ("layout/item_bank_account_payment_0".equals(tag)) {
                    return new ItemBankAccountPaymentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_bank_account_payment is invalid. Received: " + tag);
            }
            case 279: {
                if ("layout/item_cards_payment_0".equals(tag)) {
                    return new ItemCardsPaymentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_cards_payment is invalid. Received: " + tag);
            }
            case 280: {
                if ("layout/item_chat_seller_0".equals(tag)) {
                    return new ItemChatSellerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_chat_seller is invalid. Received: " + tag);
            }
            case 281: {
                if ("layout/item_edit_text_with_delete_icon_0".equals(tag)) {
                    return new ItemEditTextWithDeleteIconBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_edit_text_with_delete_icon is invalid. Received: " + tag);
            }
            // Id 282 ("item_estimate_labor") and id 291 ("item_labor") are separate layouts with
            // separate binding classes. A view from one is rejected by the other's case.
            case 282: {
                if ("layout/item_estimate_labor_0".equals(tag)) {
                    return new ItemEstimateLaborBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_estimate_labor is invalid. Received: " + tag);
            }
            case 283: {
                if ("layout/item_estimate_material_0".equals(tag)) {
                    return new ItemEstimateMaterialBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_estimate_material is invalid. Received: " + tag);
            }
            case 284: {
                if ("layout/item_event_occurrence_0".equals(tag)) {
                    return new ItemEventOccurrenceBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_event_occurrence is invalid. Received: " + tag);
            }
            case 285: {
                if ("layout/item_event_rsvp_occurrence_0".equals(tag)) {
                    return new ItemEventRsvpOccurrenceBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_event_rsvp_occurrence is invalid. Received: " + tag);
            }
            case 286: {
                if ("layout/item_image_0".equals(tag)) {
                    return new ItemImageBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + tag);
            }
            // Id 287 ("item_incoming_message") and id 294 ("item_market_place_incoming_message")
            // are distinct layouts. Only the full tag decides which binding is created.
            case 287: {
                if ("layout/item_incoming_message_0".equals(tag)) {
                    return new ItemIncomingMessageBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_incoming_message is invalid. Received: " + tag);
            }
            case 288: {
                if ("layout/item_sollarix_device_list_0".equals(tag)) {
                    return new ItemSollarixDeviceListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_sollarix_device_list is invalid. Received: " + tag);
            }
            case 289: {
                if ("layout/item_sollarix_room_header_0".equals(tag)) {
                    return new ItemSollarixRoomHeaderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_sollarix_room_header is invalid. Received: " + tag);
            }
            case 290: {
                if ("layout/item_sollarix_thermostat_action_0".equals(tag)) {
                    return new ItemSollarixThermostatActionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_sollarix_thermostat_action is invalid. Received: " + tag);
            }
            case 291: {
                if ("layout/item_labor_0".equals(tag)) {
                    return new ItemLaborBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_labor is invalid. Received: " + tag);
            }
            case 292: {
                if ("layout/item_ledger_0".equals(tag)) {
                    return new ItemLedgerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_ledger is invalid. Received: " + tag);
            }
            // "market_place" with an underscore (293 to 295) and "marketplace" without one (296)
            // name different layouts. A tag written with the other spelling fails the match and
            // throws.
            case 293: {
                if ("layout/item_market_place_category_0".equals(tag)) {
                    return new ItemMarketPlaceCategoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_market_place_category is invalid. Received: " + tag);
            }
            case 294: {
                if ("layout/item_market_place_incoming_message_0".equals(tag)) {
                    return new ItemMarketPlaceIncomingMessageBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_market_place_incoming_message is invalid. Received: " + tag);
            }
            case 295: {
                if ("layout/item_market_place_outgoing_message_0".equals(tag)) {
                    return new ItemMarketPlaceOutgoingMessageBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_market_place_outgoing_message is invalid. Received: " + tag);
            }
            case 296: {
                if ("layout/item_marketplace_list_0".equals(tag)) {
                    return new ItemMarketplaceListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_marketplace_list is invalid. Received: " + tag);
            }
            case 297: {
                if ("layout/item_material_0".equals(tag)) {
                    return new ItemMaterialBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_material is invalid. Received: " + tag);
            }
            case 298: {
                if ("layout/item_mindbody_0".equals(tag)) {
                    return new ItemMindbodyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_mindbody is invalid. Received: " + tag);
            }
            // "item_mindbody_including_header" extends the name of 298. Its view is only accepted
            // under 299, never under 298, because the comparison is exact.
            case 299: {
                if ("layout/item_mindbody_including_header_0".equals(tag)) {
                    return new ItemMindbodyIncludingHeaderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_mindbody_including_header is invalid. Received: " + tag);
            }
            case 300: {
                if ("layout/item_newsfeed_0".equals(tag)) {
                    return new ItemNewsfeedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_newsfeed is invalid. Received: " + tag);
            }
        }
        // This is reached only when no case matches, meaning the id is outside 251 to 300. Every
        // matched case either returns a binding or throws, so null here never means the tag was
        // bad. For example, layoutId 301 with any tag, even a valid-looking one, lands here.
        return null;
    }
}
