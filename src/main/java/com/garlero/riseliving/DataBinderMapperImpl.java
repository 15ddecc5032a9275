package com.garlero.riseliving;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.garlero.riseliving.databinding.DialogAssignmentsActionBindingImpl;
import com.garlero.riseliving.databinding.DialogChooseAvatarBindingImpl;
import com.garlero.riseliving.databinding.DialogConfirmReservationsBindingImpl;
import com.garlero.riseliving.databinding.DialogConfirmationReservationsBindingImpl;
import com.garlero.riseliving.databinding.DialogDeclineWoBindingImpl;
import com.garlero.riseliving.databinding.DialogEmailAlertConfirmPasswordBindingImpl;
import com.garlero.riseliving.databinding.DialogNewsFeedActionBindingImpl;
import com.garlero.riseliving.databinding.DialogRejectReservationsBindingImpl;
import com.garlero.riseliving.databinding.DialogRemoveGroupOptionsBindingImpl;
import com.garlero.riseliving.databinding.DialogSaltoDigitalKeyBindingImpl;
import com.garlero.riseliving.databinding.DialogSaltoDigitalKeyDoorOpenBindingImpl;
import com.garlero.riseliving.databinding.DialogSaltoDoorOpeningBindingImpl;
import com.garlero.riseliving.databinding.DialogScrollListBindingImpl;
import com.garlero.riseliving.databinding.DialogUpdateProfilePictureBindingImpl;
import com.garlero.riseliving.databinding.DialogUserAccountInfoBindingImpl;
import com.garlero.riseliving.databinding.DialogVerifyBankAccountBindingImpl;
import com.garlero.riseliving.databinding.EditGuestFragmentBindingImpl;
import com.garlero.riseliving.databinding.EditValidGuestFragmentBindingImpl;
import com.garlero.riseliving.databinding.FragmentAboutAppBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddAssignmentBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddBankAccountBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddBulkGuestBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddEditEmergencyWorkOrderBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddEditEstimateReportBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddEditLaborBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddEditMaterialBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddEditTaskBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddGuestBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddMarketPlaceBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddNewsFeedBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddonBindingImpl;
import com.garlero.riseliving.databinding.FragmentAlertBottomSheetBindingImpl;
import com.garlero.riseliving.databinding.FragmentAmenitiesBindingImpl;
import com.garlero.riseliving.databinding.FragmentAmenityDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentAmenityFilterBindingImpl;
import com.garlero.riseliving.databinding.FragmentAssignmentsDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentAssignmentsListBindingImpl;
import com.garlero.riseliving.databinding.FragmentBookingTypePickerBindingImpl;
import com.garlero.riseliving.databinding.FragmentBottomSheetBindingImpl;
import com.garlero.riseliving.databinding.FragmentCabSelectionBindingImpl;
import com.garlero.riseliving.databinding.FragmentCallElevatorBindingImpl;
import com.garlero.riseliving.databinding.FragmentCallPickerBindingImpl;
import com.garlero.riseliving.databinding.FragmentCarouselImagesBindingImpl;
import com.garlero.riseliving.databinding.FragmentCategoryPickerBindingImpl;
import com.garlero.riseliving.databinding.FragmentChangeLanguageBindingImpl;
import com.garlero.riseliving.databinding.FragmentChangePasswordBindingImpl;
import com.garlero.riseliving.databinding.FragmentChatTypePickerBindingImpl;
import com.garlero.riseliving.databinding.FragmentCommonTypeBindingImpl;
import com.garlero.riseliving.databinding.FragmentCommunityBindingImpl;

/**
 * Maps a numeric layout id plus a tag to the matching binding class in this app's databinding
 * package. The static lookup here covers ids 101 through 150. Each id is tied to exactly one
 * layout name and one binding type.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Returns a new binding for view when internalId is in 101..150 and tag is exactly
   * "layout/<name>_0" for that id's layout. Any other id returns null, so a caller can tell "id
   * not handled here" (null) from "id known but tag wrong" (IllegalArgumentException). Every call
   * builds a new binding object, and nothing is cached.
   */
  public static ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The ids are consecutive and follow the alphabetical order of the layout names, from
    // dialog_assignments_action at 101 to fragment_community at 150. Within each case, the id, the
    // tag string, the binding class and the error text must all name the same layout. If a pair is
    // mismatched, the view fails the tag check here instead of getting the wrong binding type.
    switch (internalId) {
          case  101: {
            // The literal is the receiver of equals, so a null tag does not throw
            // NullPointerException. It fails the match and falls through to the exception below. A
            // tag that is not a String, such as an Integer, also fails, because String.equals only
            // matches another String with the same characters. Only the "_0" form of each tag is
            // accepted; the same layout name with any other suffix is rejected.
            if ("layout/dialog_assignments_action_0".equals(tag)) {
              return new DialogAssignmentsActionBindingImpl(component, view);
            }
            // An exception is thrown here rather than null being returned, so a tag that does not
            // match its id fails loudly. Otherwise it would look the same as an unknown id. The
            // message includes the received tag, which prints as "null" when none was given.
            throw new IllegalArgumentException("The tag for dialog_assignments_action is invalid. Received: " + tag);
          }
          case  102: {
            if ("layout/dialog_choose_avatar_0".equals(tag)) {
              return new DialogChooseAvatarBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_choose_avatar is invalid. Received: " + tag);
          }
          case  103: {
            if ("layout/dialog_confirm_reservations_0".equals(tag)) {
              return new DialogConfirmReservationsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_confirm_reservations is invalid. Received: " + tag);
          }
          // equals compares the whole string, so "layout/dialog_confirmation_reservations_0",
          // which belongs to id 104, is rejected for id 103 even though one name is a prefix of
          // the other. The reverse holds at 104.
          case  104: {
            if ("layout/dialog_confirmation_reservations_0".equals(tag)) {
              return new DialogConfirmationReservationsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_confirmation_reservations is invalid. Received: " + tag);
          }
          case  105: {
            if ("layout/dialog_decline_wo_0".equals(tag)) {
              return new DialogDeclineWoBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_decline_wo is invalid. Received: " + tag);
          }
          case  106: {
            if ("layout/dialog_email_alert_confirm_password_0".equals(tag)) {
              return new DialogEmailAlertConfirmPasswordBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_email_alert_confirm_password is invalid. Received: " + tag);
          }
          case  107: {
            if ("layout/dialog_news_feed_action_0".equals(tag)) {
              return new DialogNewsFeedActionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_news_feed_action is invalid. Received: " + tag);
          }
          case  108: {
            if ("layout/dialog_reject_reservations_0".equals(tag)) {
              return new DialogRejectReservationsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_reject_reservations is invalid. Received: " + tag);
          }
          case  109: {
            if ("layout/dialog_remove_group_options_0".equals(tag)) {
              return new DialogRemoveGroupOptionsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_remove_group_options is invalid. Received: " + tag);
          }
          // In the same way, "layout/dialog_salto_digital_key_door_open_0" does not satisfy id
          // 110. Only an exact match selects DialogSaltoDigitalKeyBindingImpl, and the longer name
          // is handled only at 111.
          case  110: {
            if ("layout/dialog_salto_digital_key_0".equals(tag)) {
              return new DialogSaltoDigitalKeyBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_salto_digital_key is invalid. Received: " + tag);
          }
          case  111: {
            if ("layout/dialog_salto_digital_key_door_open_0".equals(tag)) {
              return new DialogSaltoDigitalKeyDoorOpenBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_salto_digital_key_door_open is invalid. Received: " + tag);
          }
          case  112: {
            if ("layout/dialog_salto_door_opening_0".equals(tag)) {
              return new DialogSaltoDoorOpeningBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_salto_door_opening is invalid. Received: " + tag);
          }
          // Worked example: internalId 113 with tag "layout/dialog_scroll_list_0" returns a new
          // DialogScrollListBindingImpl. The same id with "layout/dialog_scroll_list_1" throws
          // "The tag for dialog_scroll_list is invalid. Received: layout/dialog_scroll_list_1".
          case  113: {
            if ("layout/dialog_scroll_list_0".equals(tag)) {
              return new DialogScrollListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_scroll_list is invalid. Received: " + tag);
          }
          case  114: {
            if ("layout/dialog_update_profile_picture_0".equals(tag)) {
              return new DialogUpdateProfilePictureBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_update_profile_picture is invalid. Received: " + tag);
          }
          case  115: {
            if ("layout/dialog_user_account_info_0".equals(tag)) {
              return new DialogUserAccountInfoBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_user_account_info is invalid. Received: " + tag);
          }
          case  116: {
            if ("layout/dialog_verify_bank_account_0".equals(tag)) {
              return new DialogVerifyBankAccountBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_verify_bank_account is invalid. Received: " + tag);
          }
          // edit_guest_fragment and edit_valid_guest_fragment sit at 117 and 118 because their
          // names sort there, not under the fragment_ prefix. Each tag check accepts only its own
          // name.
          case  117: {
            if ("layout/edit_guest_fragment_0".equals(tag)) {
              return new EditGuestFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for edit_guest_fragment is invalid. Received: " + tag);
          }
          case  118: {
            if ("layout/edit_valid_guest_fragment_0".equals(tag)) {
              return new EditValidGuestFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for edit_valid_guest_fragment is invalid. Received: " + tag);
          }
          case  119: {
            if ("layout/fragment_about_app_0".equals(tag)) {
              return new FragmentAboutAppBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_about_app is invalid. Received: " + tag);
          }
          case  120: {
            if ("layout/fragment_add_assignment_0".equals(tag)) {
              return new FragmentAddAssignmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_assignment is invalid. Received: " + tag);
          }
          case  121: {
            if ("layout/fragment_add_bank_account_0".equals(tag)) {
              return new FragmentAddBankAccountBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_bank_account is invalid. Received: " + tag);
          }
          case  122: {
            if ("layout/fragment_add_bulk_guest_0".equals(tag)) {
              return new FragmentAddBulkGuestBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_bulk_guest is invalid. Received: " + tag);
          }
          case  123: {
            if ("layout/fragment_add_edit_emergency_work_order_0".equals(tag)) {
              return new FragmentAddEditEmergencyWorkOrderBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_edit_emergency_work_order is invalid. Received: " + tag);
          }
          case  124: {
            if ("layout/fragment_add_edit_estimate_report_0".equals(tag)) {
              return new FragmentAddEditEstimateReportBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_edit_estimate_report is invalid. Received: " + tag);
          }
          case  125: {
            if ("layout/fragment_add_edit_labor_0".equals(tag)) {
              return new FragmentAddEditLaborBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_edit_labor is invalid. Received: " + tag);
          }
          case  126: {
            if ("layout/fragment_add_edit_material_0".equals(tag)) {
              return new FragmentAddEditMaterialBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_edit_material is invalid. Received: " + tag);
          }
          case  127: {
            if ("layout/fragment_add_edit_normal_work_order_0".equals(tag)) {
              return new FragmentAddEditNormalWorkOrderBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_edit_normal_work_order is invalid. Received: " + tag);
          }
          case  128: {
            if ("layout/fragment_add_edit_task_0".equals(tag)) {
              return new FragmentAddEditTaskBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_edit_task is invalid. Received: " + tag);
          }
          case  129: {
            if ("layout/fragment_add_guest_0".equals(tag)) {
              return new FragmentAddGuestBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_guest is invalid. Received: " + tag);
          }
          case  130: {
            if ("layout/fragment_add_market_place_0".equals(tag)) {
              return new FragmentAddMarketPlaceBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_market_place is invalid. Received: " + tag);
          }
          case  131: {
            if ("layout/fragment_add_news_feed_0".equals(tag)) {
              return new FragmentAddNewsFeedBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_news_feed is invalid. Received: " + tag);
          }
          case  132: {
            if ("layout/fragment_addon_0".equals(tag)) {
              return new FragmentAddonBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_addon is invalid. Received: " + tag);
          }
          case  133: {
            if ("layout/fragment_alert_bottom_sheet_0".equals(tag)) {
              return new FragmentAlertBottomSheetBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_alert_bottom_sheet is invalid. Received: " + tag);
          }
          case  134: {
            if ("layout/fragment_amenities_0".equals(tag)) {
              return new FragmentAmenitiesBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_amenities is invalid. Received: " + tag);
          }
          case  135: {
            if ("layout/fragment_amenity_details_0".equals(tag)) {
              return new FragmentAmenityDetailsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_amenity_details is invalid. Received: " + tag);
          }
          case  136: {
            if ("layout/fragment_amenity_filter_0".equals(tag)) {
              return new FragmentAmenityFilterBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_amenity_filter is invalid. Received: " + tag);
          }
          case  137: {
            if ("layout/fragment_assignments_details_0".equals(tag)) {
              return new FragmentAssignmentsDetailsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_assignments_details is invalid. Received: " + tag);
          }
          case  138: {
            if ("layout/fragment_assignments_list_0".equals(tag)) {
              return new FragmentAssignmentsListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_assignments_list is invalid. Received: " + tag);
          }
          case  139: {
            if ("layout/fragment_booking_type_picker_0".equals(tag)) {
              return new FragmentBookingTypePickerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_booking_type_picker is invalid. Received: " + tag);
          }
          case  140: {
            if ("layout/fragment_bottom_sheet_0".equals(tag)) {
              return new FragmentBottomSheetBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_bottom_sheet is invalid. Received: " + tag);
          }
          case  141: {
            if ("layout/fragment_cab_selection_0".equals(tag)) {
              return new FragmentCabSelectionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_cab_selection is invalid. Received: " + tag);
          }
          case  142: {
            if ("layout/fragment_call_elevator_0".equals(tag)) {
              return new FragmentCallElevatorBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_call_elevator is invalid. Received: " + tag);
          }
          case  143: {
            if ("layout/fragment_call_picker_0".equals(tag)) {
              return new FragmentCallPickerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_call_picker is invalid. Received: " + tag);
          }
          case  144: {
            if ("layout/fragment_carousel_images_0".equals(tag)) {
              return new FragmentCarouselImagesBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_carousel_images is invalid. Received: " + tag);
          }
          case  145: {
            if ("layout/fragment_category_picker_0".equals(tag)) {
              return new FragmentCategoryPickerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_category_picker is invalid. Received: " + tag);
          }
          case  146: {
            if ("layout/fragment_change_language_0".equals(tag)) {
              return new FragmentChangeLanguageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_change_language is invalid. Received: " + tag);
          }
          case  147: {
            if ("layout/fragment_change_password_0".equals(tag)) {
              return new FragmentChangePasswordBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
          }
          case  148: {
            if ("layout/fragment_chat_type_picker_0".equals(tag)) {
              return new FragmentChatTypePickerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_chat_type_picker is invalid. Received: " + tag);
          }
          case  149: {
            if ("layout/fragment_common_type_0".equals(tag)) {
              return new FragmentCommonTypeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_common_type is invalid. Received: " + tag);
          }
          // Id 150 is the last one handled here. Ids from 151 upward reach the null return below,
          // like any other id not listed.
          case  150: {
            if ("layout/fragment_community_0".equals(tag)) {
              return new FragmentCommunityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_community is invalid. Received: " + tag);
          }
    }
    // This return is reached for every id outside 101..150, including 0 and negative values. On
    // this path neither view nor tag is inspected and no binding is created.
    return null;
  }
}
