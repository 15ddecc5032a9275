package com.garlero.riseliving;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.garlero.riseliving.databinding.ActivityActivitiesListBindingImpl;
import com.garlero.riseliving.databinding.ActivityActivityDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityAddActivityBindingImpl;
import com.garlero.riseliving.databinding.ActivityAddBankAccountBindingImpl;
import com.garlero.riseliving.databinding.ActivityAddCardAdyenBindingImpl;
import com.garlero.riseliving.databinding.ActivityAddCardBindingImpl;
import com.garlero.riseliving.databinding.ActivityAddChatBindingImpl;
import com.garlero.riseliving.databinding.ActivityAddGuestFromContactsBindingImpl;
import com.garlero.riseliving.databinding.ActivityAddVisitorsBindingImpl;
import com.garlero.riseliving.databinding.ActivityAllowedResidentsBindingImpl;
import com.garlero.riseliving.databinding.ActivityAutoPaymentBindingImpl;
import com.garlero.riseliving.databinding.ActivityBulkGuestsBindingImpl;
import com.garlero.riseliving.databinding.ActivityBurbankListBindingImpl;
import com.garlero.riseliving.databinding.ActivityCallBindingImpl;
import com.garlero.riseliving.databinding.ActivityCardsListBindingImpl;
import com.garlero.riseliving.databinding.ActivityChangeNameGroupBindingImpl;
import com.garlero.riseliving.databinding.ActivityChatBindingImpl;
import com.garlero.riseliving.databinding.ActivityClassDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityContactListBindingImpl;
import com.garlero.riseliving.databinding.ActivityCreatePackageBindingImpl;
import com.garlero.riseliving.databinding.ActivityCustomScannerBindingImpl;
import com.garlero.riseliving.databinding.ActivityDoNotDisturbBindingImpl;
import com.garlero.riseliving.databinding.ActivityDoNotDisturbSpecificDateBindingImpl;
import com.garlero.riseliving.databinding.ActivityDoorAccessBindingImpl;
import com.garlero.riseliving.databinding.ActivityEditGuestInfoBindingImpl;
import com.garlero.riseliving.databinding.ActivityForgotPasswordBindingImpl;
import com.garlero.riseliving.databinding.ActivityFormsBindingImpl;
import com.garlero.riseliving.databinding.ActivityFormsDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityGroupInfoBindingImpl;
import com.garlero.riseliving.databinding.ActivityGuestDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityHelloBindingImpl;
import com.garlero.riseliving.databinding.ActivityIntroBindingImpl;
import com.garlero.riseliving.databinding.ActivityKeysListBindingImpl;
import com.garlero.riseliving.databinding.ActivityLaunchBindingImpl;
import com.garlero.riseliving.databinding.ActivityLifestartBindingImpl;
import com.garlero.riseliving.databinding.ActivityMessagesStaffBindingImpl;
import com.garlero.riseliving.databinding.ActivityNeighborsBindingImpl;
import com.garlero.riseliving.databinding.ActivityNewBookingServiceVendorBindingImpl;
import com.garlero.riseliving.databinding.ActivityNewEventBindingImpl;
import com.garlero.riseliving.databinding.ActivityNotificationsSettingsBindingImpl;
import com.garlero.riseliving.databinding.ActivityOrderHistoryDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityOrderHistoryListBindingImpl;
import com.garlero.riseliving.databinding.ActivityPdfViewBindingImpl;
import com.garlero.riseliving.databinding.ActivityProductDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityRentBindingImpl;
import com.garlero.riseliving.databinding.ActivityResidentHostBindingImpl;
import com.garlero.riseliving.databinding.ActivitySelectResidentBindingImpl;
import com.garlero.riseliving.databinding.ActivitySelectServerUrlBindingImpl;
import com.garlero.riseliving.databinding.ActivitySelectUnitResidentBindingImpl;
import com.garlero.riseliving.databinding.ActivityShoppingBasketBindingImpl;
import com.garlero.riseliving.databinding.ActivitySpecifyAmountBindingImpl;
import com.garlero.riseliving.databinding.ActivityStaffHostBindingImpl;
import com.garlero.riseliving.databinding.ActivityStaffMkaListBindingImpl;
import com.garlero.riseliving.databinding.ActivityTimeSelectBindingImpl;
import com.garlero.riseliving.databinding.ActivityValetDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityValetListBindingImpl;
import com.garlero.riseliving.databinding.ActivityValidGuestsBindingImpl;
import com.garlero.riseliving.databinding.ActivityVendorServiceDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityVendorServicesBookingListBindingImpl;
import com.garlero.riseliving.databinding.ActivityVendorServicesForBookingBindingImpl;
import com.garlero.riseliving.databinding.ActivityVendorServicesForBookingDetailsStep1BindingImpl;
import com.garlero.riseliving.databinding.ActivityVendorServicesForBookingDetailsStep3BindingImpl;
import com.garlero.riseliving.databinding.ActivityVisitorDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivityVisitorsDetailsResidentBindingImpl;
import com.garlero.riseliving.databinding.ActivityVisitorsHistoryPagerBindingImpl;
import com.garlero.riseliving.databinding.ActivityVisitorsListBindingImpl;
import com.garlero.riseliving.databinding.ActivityVisitorsPreathorizedListBindingImpl;
import com.garlero.riseliving.databinding.ActivityVisitorsPreauthorizedDetailBindingImpl;
import com.garlero.riseliving.databinding.ActivityWebBindingImpl;
import com.garlero.riseliving.databinding.ActivityWelcomeBindingImpl;
import com.garlero.riseliving.databinding.AdapterWorkOrderListBindingImpl;
import com.garlero.riseliving.databinding.AddNewBulkGuestFragmentBindingImpl;
import com.garlero.riseliving.databinding.AmenityFilterListItemBindingImpl;
import com.garlero.riseliving.databinding.AmenityLayoutItemBindingImpl;
import com.garlero.riseliving.databinding.AppHeaderLayoutBindingImpl;
import com.garlero.riseliving.databinding.BillingInfoBindingImpl;
import com.garlero.riseliving.databinding.BluboxItemBindingImpl;
import com.garlero.riseliving.databinding.BottomSheetAppUpgradeBindingImpl;
import com.garlero.riseliving.databinding.BottomSheetAttachementOptionBindingImpl;
import com.garlero.riseliving.databinding.BottomSheetSollarixThermostatModeBindingImpl;
import com.garlero.riseliving.databinding.BottomSheetOptionItemBindingImpl;
import com.garlero.riseliving.databinding.BottomSheetRecurringRsvpBindingImpl;
import com.garlero.riseliving.databinding.BottomSheetWorkorderUserDetailBindingImpl;
import com.garlero.riseliving.databinding.BottomsheetEventFilterBindingImpl;
import com.garlero.riseliving.databinding.BottomsheetFragmentReservationPaymentOptionBindingImpl;
import com.garlero.riseliving.databinding.BottomsheetMarketPlaceFilterBindingImpl;
import com.garlero.riseliving.databinding.BottomsheetNewsFeedFilterBindingImpl;
import com.garlero.riseliving.databinding.CabListItemBindingImpl;
import com.garlero.riseliving.databinding.CartInfoDialogBindingImpl;
import com.garlero.riseliving.databinding.ChooseDateFragmentBindingImpl;
import com.garlero.riseliving.databinding.ChooseLocaleBottomSheetBindingImpl;
import com.garlero.riseliving.databinding.CommentLayoutBindingImpl;
import com.garlero.riseliving.databinding.CommentLayoutPackagesBindingImpl;
import com.garlero.riseliving.databinding.CommentPostLayoutBindingImpl;
import com.garlero.riseliving.databinding.ContactFilterBottomSheetBindingImpl;
import com.garlero.riseliving.databinding.CreateChargeBottomsheetBindingImpl;
import com.garlero.riseliving.databinding.CustomHorizonalProgressDialogBindingImpl;
import com.garlero.riseliving.databinding.CustomTabLayoutBindingImpl;
import com.garlero.riseliving.databinding.CustomToastPushNotyBindingImpl;
import com.garlero.riseliving.databinding.DialogAddNewWorkorderBindingImpl;
import java.util.HashMap;

/**
 * Turns a layout resource id into its binding object in two steps. INTERNAL_LAYOUT_ID_LOOKUP first
 * maps the resource id to a small localized id, and that id then selects the binding class to
 * construct. getLayoutId maps a tag string to an int through InnerLayoutIdLookup.sKeys.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps a layout resource id to the localized id that picks the case in getDataBinder. Values 1
   * to 100 need their own case there, and 101 to 400 are passed on to the block methods.
   * SparseIntArray keeps its keys sorted and finds them by binary search without boxing. The 382
   * only presizes its arrays and does not cap the number of entries.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(382);

  /**
   * Builds the binding for a single root view. The view's tag must equal the exact string its case
   * expects, and every successful call constructs a new binding object rather than reusing one.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, so 0 also means "not a layout of
    // this mapper". No value stored in the lookup may be 0, or that layout would be treated as
    // unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A localized id of 0 or below means the layout is not in the lookup. In that case the view's
    // tag is never read and the call returns null instead of throwing, so only views of known
    // layouts are required to carry a tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // This is a plain RuntimeException, while a wrong tag raises IllegalArgumentException,
        // which is a subclass of it. A catch for RuntimeException takes both, so telling a missing
        // tag from a mismatched one needs the IllegalArgumentException check first.
        throw new RuntimeException("view must have a tag");
      }
      // Cases 1 to 100 all have the same shape. Each case accepts exactly one tag string, builds a
      // new binding object when the tag matches, and throws IllegalArgumentException for any other
      // tag. None of these cases falls through to the block dispatch below.
      switch(localizedLayoutId) {
        case 1: {
          // The literal is on the left of equals, so a tag that is not a String, or a String of
          // any other form, just fails the match and falls to the IllegalArgumentException below.
          // The comparison is exact and case sensitive.
          if ("layout/activity_activities_list_0".equals(tag)) {
            return new ActivityActivitiesListBindingImpl(component, view);
          }
          // The message includes the tag that was received, so a mismatch can be compared against
          // the expected string. Nothing here catches this exception or tries another case.
          throw new IllegalArgumentException("The tag for activity_activities_list is invalid. Received: " + tag);
        }
        case 2: {
          if ("layout/activity_activity_details_0".equals(tag)) {
            return new ActivityActivityDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_activity_details is invalid. Received: " + tag);
        }
        case 3: {
          if ("layout/activity_add_activity_0".equals(tag)) {
            return new ActivityAddActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_activity is invalid. Received: " + tag);
        }
        case 4: {
          if ("layout/activity_add_bank_account_0".equals(tag)) {
            return new ActivityAddBankAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_bank_account is invalid. Received: " + tag);
        }
        case 5: {
          if ("layout/activity_add_card_0".equals(tag)) {
            return new ActivityAddCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_card is invalid. Received: " + tag);
        }
        case 6: {
          if ("layout/activity_add_card_adyen_0".equals(tag)) {
            return new ActivityAddCardAdyenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_card_adyen is invalid. Received: " + tag);
        }
        case 7: {
          if ("layout/activity_add_chat_0".equals(tag)) {
            return new ActivityAddChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_chat is invalid. Received: " + tag);
        }
        case 8: {
          if ("layout/activity_add_guest_from_contacts_0".equals(tag)) {
            return new ActivityAddGuestFromContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_guest_from_contacts is invalid. Received: " + tag);
        }
        case 9: {
          if ("layout/activity_add_visitors_0".equals(tag)) {
            return new ActivityAddVisitorsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_visitors is invalid. Received: " + tag);
        }
        case 10: {
          if ("layout/activity_allowed_residents_0".equals(tag)) {
            return new ActivityAllowedResidentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_allowed_residents is invalid. Received: " + tag);
        }
        case 11: {
          if ("layout/activity_auto_payment_0".equals(tag)) {
            return new ActivityAutoPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_auto_payment is invalid. Received: " + tag);
        }
        case 12: {
          if ("layout/activity_bulk_guests_0".equals(tag)) {
            return new ActivityBulkGuestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bulk_guests is invalid. Received: " + tag);
        }
        case 13: {
          if ("layout/activity_burbank_list_0".equals(tag)) {
            return new ActivityBurbankListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_burbank_list is invalid. Received: " + tag);
        }
        case 14: {
          if ("layout/activity_call_0".equals(tag)) {
            return new ActivityCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_call is invalid. Received: " + tag);
        }
        case 15: {
          if ("layout/activity_cards_list_0".equals(tag)) {
            return new ActivityCardsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cards_list is invalid. Received: " + tag);
        }
        case 16: {
          if ("layout/activity_change_name_group_0".equals(tag)) {
            return new ActivityChangeNameGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_name_group is invalid. Received: " + tag);
        }
        case 17: {
          if ("layout/activity_chat_0".equals(tag)) {
            return new ActivityChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case 18: {
          if ("layout/activity_class_details_0".equals(tag)) {
            return new ActivityClassDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_class_details is invalid. Received: " + tag);
        }
        case 19: {
          if ("layout/activity_contact_list_0".equals(tag)) {
            return new ActivityContactListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contact_list is invalid. Received: " + tag);
        }
        case 20: {
          if ("layout/activity_create_package_0".equals(tag)) {
            return new ActivityCreatePackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_package is invalid. Received: " + tag);
        }
        case 21: {
          if ("layout/activity_custom_scanner_0".equals(tag)) {
            return new ActivityCustomScannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_custom_scanner is invalid. Received: " + tag);
        }
        case 22: {
          if ("layout/activity_do_not_disturb_0".equals(tag)) {
            return new ActivityDoNotDisturbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_do_not_disturb is invalid. Received: " + tag);
        }
        case 23: {
          if ("layout/activity_do_not_disturb_specific_date_0".equals(tag)) {
            return new ActivityDoNotDisturbSpecificDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_do_not_disturb_specific_date is invalid. Received: " + tag);
        }
        case 24: {
          if ("layout/activity_door_access_0".equals(tag)) {
            return new ActivityDoorAccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_door_access is invalid. Received: " + tag);
        }
        case 25: {
          if ("layout/activity_edit_guest_info_0".equals(tag)) {
            return new ActivityEditGuestInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_guest_info is invalid. Received: " + tag);
        }
        case 26: {
          if ("layout/activity_forgot_password_0".equals(tag)) {
            return new ActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
        }
        case 27: {
          if ("layout/activity_forms_0".equals(tag)) {
            return new ActivityFormsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forms is invalid. Received: " + tag);
        }
        case 28: {
          if ("layout/activity_forms_details_0".equals(tag)) {
            return new ActivityFormsDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forms_details is invalid. Received: " + tag);
        }
        case 29: {
          if ("layout/activity_group_info_0".equals(tag)) {
            return new ActivityGroupInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_info is invalid. Received: " + tag);
        }
        case 30: {
          if ("layout/activity_guest_details_0".equals(tag)) {
            return new ActivityGuestDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guest_details is invalid. Received: " + tag);
        }
        case 31: {
          if ("layout/activity_hello_0".equals(tag)) {
            return new ActivityHelloBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hello is invalid. Received: " + tag);
        }
        case 32: {
          if ("layout/activity_intro_0".equals(tag)) {
            return new ActivityIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
        }
        case 33: {
          if ("layout/activity_keys_list_0".equals(tag)) {
            return new ActivityKeysListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_keys_list is invalid. Received: " + tag);
        }
        case 34: {
          if ("layout/activity_launch_0".equals(tag)) {
            return new ActivityLaunchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
        }
        case 35: {
          if ("layout/activity_lifestart_0".equals(tag)) {
            return new ActivityLifestartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lifestart is invalid. Received: " + tag);
        }
        case 36: {
          if ("layout/activity_messages_staff_0".equals(tag)) {
            return new ActivityMessagesStaffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_messages_staff is invalid. Received: " + tag);
        }
        case 37: {
          if ("layout/activity_neighbors_0".equals(tag)) {
            return new ActivityNeighborsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_neighbors is invalid. Received: " + tag);
        }
        case 38: {
          if ("layout/activity_new_booking_service_vendor_0".equals(tag)) {
            return new ActivityNewBookingServiceVendorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_booking_service_vendor is invalid. Received: " + tag);
        }
        case 39: {
          if ("layout/activity_new_event_0".equals(tag)) {
            return new ActivityNewEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_event is invalid. Received: " + tag);
        }
        case 40: {
          if ("layout/activity_notifications_settings_0".equals(tag)) {
            return new ActivityNotificationsSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notifications_settings is invalid. Received: " + tag);
        }
        case 41: {
          if ("layout/activity_order_history_details_0".equals(tag)) {
            return new ActivityOrderHistoryDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_history_details is invalid. Received: " + tag);
        }
        case 42: {
          if ("layout/activity_order_history_list_0".equals(tag)) {
            return new ActivityOrderHistoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_history_list is invalid. Received: " + tag);
        }
        case 43: {
          if ("layout/activity_pdf_view_0".equals(tag)) {
            return new ActivityPdfViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pdf_view is invalid. Received: " + tag);
        }
        case 44: {
          if ("layout/activity_product_details_0".equals(tag)) {
            return new ActivityProductDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_details is invalid. Received: " + tag);
        }
        case 45: {
          if ("layout/activity_rent_0".equals(tag)) {
            return new ActivityRentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rent is invalid. Received: " + tag);
        }
        case 46: {
          if ("layout/activity_resident_host_0".equals(tag)) {
            return new ActivityResidentHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_resident_host is invalid. Received: " + tag);
        }
        case 47: {
          if ("layout/activity_select_resident_0".equals(tag)) {
            return new ActivitySelectResidentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_resident is invalid. Received: " + tag);
        }
        case 48: {
          if ("layout/activity_select_server_url_0".equals(tag)) {
            return new ActivitySelectServerUrlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_server_url is invalid. Received: " + tag);
        }
        case 49: {
          if ("layout/activity_select_unit_resident_0".equals(tag)) {
            return new ActivitySelectUnitResidentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_unit_resident is invalid. Received: " + tag);
        }
        case 50: {
          if ("layout/activity_shopping_basket_0".equals(tag)) {
            return new ActivityShoppingBasketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shopping_basket is invalid. Received: " + tag);
        }
        case 51: {
          if ("layout/activity_specify_amount_0".equals(tag)) {
            return new ActivitySpecifyAmountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_specify_amount is invalid. Received: " + tag);
        }
        case 52: {
          if ("layout/activity_staff_host_0".equals(tag)) {
            return new ActivityStaffHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_staff_host is invalid. Received: " + tag);
        }
        case 53: {
          if ("layout/activity_staff_mka_list_0".equals(tag)) {
            return new ActivityStaffMkaListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_staff_mka_list is invalid. Received: " + tag);
        }
        case 54: {
          if ("layout/activity_time_select_0".equals(tag)) {
            return new ActivityTimeSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_time_select is invalid. Received: " + tag);
        }
        case 55: {
          if ("layout/activity_valet_details_0".equals(tag)) {
            return new ActivityValetDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_valet_details is invalid. Received: " + tag);
        }
        case 56: {
          if ("layout/activity_valet_list_0".equals(tag)) {
            return new ActivityValetListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_valet_list is invalid. Received: " + tag);
        }
        case 57: {
          if ("layout/activity_valid_guests_0".equals(tag)) {
            return new ActivityValidGuestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_valid_guests is invalid. Received: " + tag);
        }
        case 58: {
          if ("layout/activity_vendor_service_details_0".equals(tag)) {
            return new ActivityVendorServiceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vendor_service_details is invalid. Received: " + tag);
        }
        case 59: {
          if ("layout/activity_vendor_services_booking_list_0".equals(tag)) {
            return new ActivityVendorServicesBookingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vendor_services_booking_list is invalid. Received: " + tag);
        }
        case 60: {
          if ("layout/activity_vendor_services_for_booking_0".equals(tag)) {
            return new ActivityVendorServicesForBookingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vendor_services_for_booking is invalid. Received: " + tag);
        }
        case 61: {
          if ("layout/activity_vendor_services_for_booking_details_step_1_0".equals(tag)) {
            return new ActivityVendorServicesForBookingDetailsStep1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vendor_services_for_booking_details_step_1 is invalid. Received: " + tag);
        }
        case 62: {
          if ("layout/activity_vendor_services_for_booking_details_step_3_0".equals(tag)) {
            return new ActivityVendorServicesForBookingDetailsStep3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vendor_services_for_booking_details_step_3 is invalid. Received: " + tag);
        }
        case 63: {
          if ("layout/activity_visitor_details_0".equals(tag)) {
            return new ActivityVisitorDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_visitor_details is invalid. Received: " + tag);
        }
        case 64: {
          if ("layout/activity_visitors_details_resident_0".equals(tag)) {
            return new ActivityVisitorsDetailsResidentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_visitors_details_resident is invalid. Received: " + tag);
        }
        case 65: {
          if ("layout/activity_visitors_history_pager_0".equals(tag)) {
            return new ActivityVisitorsHistoryPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_visitors_history_pager is invalid. Received: " + tag);
        }
        case 66: {
          if ("layout/activity_visitors_list_0".equals(tag)) {
            return new ActivityVisitorsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_visitors_list is invalid. Received: " + tag);
        }
        case 67: {
          if ("layout/activity_visitors_preathorized_list_0".equals(tag)) {
            return new ActivityVisitorsPreathorizedListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_visitors_preathorized_list is invalid. Received: " + tag);
        }
        case 68: {
          if ("layout/activity_visitors_preauthorized_detail_0".equals(tag)) {
            return new ActivityVisitorsPreauthorizedDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_visitors_preauthorized_detail is invalid. Received: " + tag);
        }
        case 69: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case 70: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case 71: {
          if ("layout/adapter_work_order_list_0".equals(tag)) {
            return new AdapterWorkOrderListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_work_order_list is invalid. Received: " + tag);
        }
        case 72: {
          if ("layout/add_new_bulk_guest_fragment_0".equals(tag)) {
            return new AddNewBulkGuestFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_new_bulk_guest_fragment is invalid. Received: " + tag);
        }
        case 73: {
          if ("layout/amenity_filter_list_item_0".equals(tag)) {
            return new AmenityFilterListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for amenity_filter_list_item is invalid. Received: " + tag);
        }
        case 74: {
          if ("layout/amenity_layout_item_0".equals(tag)) {
            return new AmenityLayoutItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for amenity_layout_item is invalid. Received: " + tag);
        }
        case 75: {
          if ("layout/app_header_layout_0".equals(tag)) {
            return new AppHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_header_layout is invalid. Received: " + tag);
        }
        case 76: {
          if ("layout/billing_info_0".equals(tag)) {
            return new BillingInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for billing_info is invalid. Received: " + tag);
        }
        case 77: {
          if ("layout/blubox_item_0".equals(tag)) {
            return new BluboxItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for blubox_item is invalid. Received: " + tag);
        }
        case 78: {
          if ("layout/bottom_sheet_app_upgrade_0".equals(tag)) {
            return new BottomSheetAppUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_app_upgrade is invalid. Received: " + tag);
        }
        case 79: {
          if ("layout/bottom_sheet_attachement_option_0".equals(tag)) {
            return new BottomSheetAttachementOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_attachement_option is invalid. Received: " + tag);
        }
        case 80: {
          if ("layout/bottom_sheet_sollarix_thermostat_mode_0".equals(tag)) {
            return new BottomSheetSollarixThermostatModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_sollarix_thermostat_mode is invalid. Received: " + tag);
        }
        case 81: {
          if ("layout/bottom_sheet_option_item_0".equals(tag)) {
            return new BottomSheetOptionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_option_item is invalid. Received: " + tag);
        }
        case 82: {
          if ("layout/bottom_sheet_recurring_rsvp_0".equals(tag)) {
            return new BottomSheetRecurringRsvpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_recurring_rsvp is invalid. Received: " + tag);
        }
        case 83: {
          if ("layout/bottom_sheet_workorder_user_detail_0".equals(tag)) {
            return new BottomSheetWorkorderUserDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_workorder_user_detail is invalid. Received: " + tag);
        }
        case 84: {
          if ("layout/bottomsheet_event_filter_0".equals(tag)) {
            return new BottomsheetEventFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_event_filter is invalid. Received: " + tag);
        }
        case 85: {
          if ("layout/bottomsheet_fragment_reservation_payment_option_0".equals(tag)) {
            return new BottomsheetFragmentReservationPaymentOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_fragment_reservation_payment_option is invalid. Received: " + tag);
        }
        case 86: {
          if ("layout/bottomsheet_market_place_filter_0".equals(tag)) {
            return new BottomsheetMarketPlaceFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_market_place_filter is invalid. Received: " + tag);
        }
        case 87: {
          if ("layout/bottomsheet_news_feed_filter_0".equals(tag)) {
            return new BottomsheetNewsFeedFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_news_feed_filter is invalid. Received: " + tag);
        }
        case 88: {
          if ("layout/cab_list_item_0".equals(tag)) {
            return new CabListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cab_list_item is invalid. Received: " + tag);
        }
        case 89: {
          if ("layout/cart_info_dialog_0".equals(tag)) {
            return new CartInfoDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cart_info_dialog is invalid. Received: " + tag);
        }
        case 90: {
          if ("layout/choose_date_fragment_0".equals(tag)) {
            return new ChooseDateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for choose_date_fragment is invalid. Received: " + tag);
        }
        case 91: {
          if ("layout/choose_locale_bottom_sheet_0".equals(tag)) {
            return new ChooseLocaleBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for choose_locale_bottom_sheet is invalid. Received: " + tag);
        }
        case 92: {
          if ("layout/comment_layout_0".equals(tag)) {
            return new CommentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_layout is invalid. Received: " + tag);
        }
        case 93: {
          if ("layout/comment_layout_packages_0".equals(tag)) {
            return new CommentLayoutPackagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_layout_packages is invalid. Received: " + tag);
        }
        case 94: {
          if ("layout/comment_post_layout_0".equals(tag)) {
            return new CommentPostLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_post_layout is invalid. Received: " + tag);
        }
        case 95: {
          if ("layout/contact_filter_bottom_sheet_0".equals(tag)) {
            return new ContactFilterBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_filter_bottom_sheet is invalid. Received: " + tag);
        }
        case 96: {
          if ("layout/create_charge_bottomsheet_0".equals(tag)) {
            return new CreateChargeBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_charge_bottomsheet is invalid. Received: " + tag);
        }
        case 97: {
          if ("layout/custom_horizonal_progress_dialog_0".equals(tag)) {
            return new CustomHorizonalProgressDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_horizonal_progress_dialog is invalid. Received: " + tag);
        }
        case 98: {
          if ("layout/custom_tab_layout_0".equals(tag)) {
            return new CustomTabLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_tab_layout is invalid. Received: " + tag);
        }
        case 99: {
          if ("layout/custom_toast_push_noty_0".equals(tag)) {
            return new CustomToastPushNotyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_toast_push_noty is invalid. Received: " + tag);
        }
        case 100: {
          if ("layout/dialog_add_new_workorder_0".equals(tag)) {
            return new DialogAddNewWorkorderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_new_workorder is invalid. Received: " + tag);
        }
      }
      // Higher ids are handled in blocks of 50 by the other lookup methods
      switch((localizedLayoutId - 1) / 50) {
        // Worked example: id 101 gives (101 - 1) / 50 = 2, id 150 gives 149 / 50 = 2, and id 151
        // gives 150 / 50 = 3. Subtracting one keeps each multiple of 50 in the block below it, so
        // block 2 spans 101 to 150 and block 7 spans 351 to 400. Ids 1 to 100 would give 0 or 1,
        // which have no case here, but every one of them already returned or threw in the switch
        // above.
        case 2:
          // The block methods receive the tag that was already read, so getTag runs once per
          // lookup, and the null-tag check above has already been applied to every id they handle.
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        case 3:
          return internalGetViewDataBinding3(component, view, localizedLayoutId, tag);
        case 4:
          return internalGetViewDataBinding4(component, view, localizedLayoutId, tag);
        case 5:
          return internalGetViewDataBinding5(component, view, localizedLayoutId, tag);
        case 6:
          return internalGetViewDataBinding6(component, view, localizedLayoutId, tag);
        case 7:
          // Block 7 is the last block with a case, so a localized id above 400 matches nothing
          // here, leaves the switch and ends in the null return.
          return internalGetViewDataBinding7(component, view, localizedLayoutId, tag);
      }
    }
    // Reached when layoutId is missing from the lookup, or when its localized id is above 400. Any
    // id from 1 to 400 either returns a binding or throws before this point.
    return null;
  }

  /**
   * Overload for a layout given as several root views. It applies the same lookup and tag rules as
   * the single-view version.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before the lookup is read, so views[0] below is never
    // indexed on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup and same 0 rule as the single-view overload. A layout missing from the lookup
    // returns null without any tag being read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Thrown only for a layout found in the lookup whose first view has no tag.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path of this overload ends in null or the missing-tag exception, so it never builds a
    // binding, whatever layoutId is passed.
    return null;
  }

  /**
   * Reverse lookup from a tag string to an int. A result of 0 covers both a null tag and a tag
   * with no entry in sKeys.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before HashMap.get is called, so the result for null does not depend on
    // whether sKeys holds a null key.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The conditional has type int, so tmpVal is unboxed only on the non-null branch. A tag with
    // no entry yields 0 without a NullPointerException, matching the 0 that getDataBinder uses for
    // unknown layouts.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Because the map lives in a nested class, it is created when InnerLayoutIdLookup is first
   * initialized, which happens on the first access to sKeys, not when DataBinderMapperImpl is
   * loaded. The JVM runs that initialization once, even if several threads reach it at the same
   * time.
   */
  public static final class InnerLayoutIdLookup {
    /**
     * HashMap(382) rounds the table up to 512 buckets. With the default load factor of 0.75 the
     * resize threshold is 512 * 0.75 = 384, so up to 384 entries fit without a rehash.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(382);
  }
}
