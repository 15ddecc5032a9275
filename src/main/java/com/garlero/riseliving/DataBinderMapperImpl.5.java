package com.garlero.riseliving;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.garlero.riseliving.databinding.ItemNewsfeedFilterBindingImpl;
import com.garlero.riseliving.databinding.ItemNotificationsSectionBindingImpl;
import com.garlero.riseliving.databinding.ItemOutgoingMessageBindingImpl;
import com.garlero.riseliving.databinding.ItemParticipantsBindingImpl;
import com.garlero.riseliving.databinding.ItemPeopleBindingImpl;
import com.garlero.riseliving.databinding.ItemPollAnwerBindingImpl;
import com.garlero.riseliving.databinding.ItemPollsBindingImpl;
import com.garlero.riseliving.databinding.ItemProgressLoaderBindingImpl;
import com.garlero.riseliving.databinding.ItemRangePriceLayoutBindingImpl;
import com.garlero.riseliving.databinding.ItemReachableBindingImpl;
import com.garlero.riseliving.databinding.ItemRecentElevatorBindingImpl;
import com.garlero.riseliving.databinding.ItemReservationQuestionLayoutBindingImpl;
import com.garlero.riseliving.databinding.ItemReservationQuestionSignatureTypeBindingImpl;
import com.garlero.riseliving.databinding.ItemReservationsQuestionCheckboxBindingImpl;
import com.garlero.riseliving.databinding.ItemReservationsQuestionMultyTypeBindingImpl;
import com.garlero.riseliving.databinding.ItemReservationsQuestionParagraphAnswerBindingImpl;
import com.garlero.riseliving.databinding.ItemReservationsQuestionShortAnswerBindingImpl;
import com.garlero.riseliving.databinding.ItemResidentBindingImpl;
import com.garlero.riseliving.databinding.ItemShimmerLayoutBindingImpl;
import com.garlero.riseliving.databinding.ItemTaskBindingImpl;
import com.garlero.riseliving.databinding.ItemTaskResidentBindingImpl;
import com.garlero.riseliving.databinding.ItemUserProfileOptionsBindingImpl;
import com.garlero.riseliving.databinding.ItemValetResidentBindingImpl;
import com.garlero.riseliving.databinding.ItemVisitorCategoryBindingImpl;
import com.garlero.riseliving.databinding.ItemVisitorHistoryBindingImpl;
import com.garlero.riseliving.databinding.LayoutAvailabilityBlockBindingImpl;
import com.garlero.riseliving.databinding.LayoutBasketItemBindingImpl;
import com.garlero.riseliving.databinding.LayoutCircleItemBindingImpl;
import com.garlero.riseliving.databinding.LayoutMakePostVisibleBindingImpl;
import com.garlero.riseliving.databinding.LayoutPackageSearchBindingImpl;
import com.garlero.riseliving.databinding.LayoutResidentItemBindingImpl;
import com.garlero.riseliving.databinding.LayoutSmartHomeComponentBindingImpl;
import com.garlero.riseliving.databinding.LeaseOptionsBottomSheetBindingImpl;
import com.garlero.riseliving.databinding.LeaseRenewalListItemBindingImpl;
import com.garlero.riseliving.databinding.LifestartAlertBindingImpl;
import com.garlero.riseliving.databinding.ListHomeFeedItemBindingImpl;
import com.garlero.riseliving.databinding.ListHomeWeatherItemBindingImpl;
import com.garlero.riseliving.databinding.ListItemAmenitySearchBindingImpl;
import com.garlero.riseliving.databinding.ListItemAttachmentBindingImpl;
import com.garlero.riseliving.databinding.ListItemDiscoverLinkBindingImpl;
import com.garlero.riseliving.databinding.ListItemEventBindingImpl;
import com.garlero.riseliving.databinding.ListItemFeatureBindingImpl;
import com.garlero.riseliving.databinding.ListItemGuestBindingImpl;
import com.garlero.riseliving.databinding.ListItemHeaderBindingImpl;
import com.garlero.riseliving.databinding.ListItemHomeDiscoverLinkBindingImpl;
import com.garlero.riseliving.databinding.ListItemPropertyContactBindingImpl;
import com.garlero.riseliving.databinding.ListItemQuickActionBindingImpl;
import com.garlero.riseliving.databinding.ListItemSlotAmenityBindingImpl;
import com.garlero.riseliving.databinding.ListItemSlotDateBindingImpl;
import com.garlero.riseliving.databinding.ListItemVisitorFloorBindingImpl;

/**
 * Maps a layout id and its root view to the binding class for that layout. This range covers ids
 * 301 to 350, and each case ties together one id, one expected tag string and one binding class,
 * so the three must always be changed together.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Creates the binding for layout ids 301..350 after checking the root view's tag.
  public static ViewDataBinding internalGetViewDataBinding6(DataBindingComponent component, View view,
      int layoutId, Object tag) {
    // Every case either returns a new binding or throws, so no case falls through to the next one.
    // The ids run without gaps from 301 to 350, which makes 50 cases. Adding a layout here means
    // adding an id, a tag check and a binding class in the same case.
    switch(layoutId) {
      // The id alone does not decide the binding: the view's tag must also name the same layout. A
      // view inflated from a different layout is rejected here instead of being bound with the
      // wrong class.
      case 301:
        // The string literal is on the left of equals, so a null tag is compared, not
        // dereferenced. A view with no tag fails the check and reaches the exception below with
        // "Received: null" instead of a NullPointerException.
        if (!"layout/item_newsfeed_filter_0".equals(tag)) {
          // The message names the expected layout and echoes the tag that was received. A mismatch
          // between the view and the requested id can then be traced from the log alone.
          throw new IllegalArgumentException("The tag for item_newsfeed_filter is invalid. Received: " + tag);
        }
        // This line is reached only when the tag matches exactly. Each call builds a new binding
        // on the given view and passes the component through unchanged.
        return new ItemNewsfeedFilterBindingImpl(component, view);
      case 302:
        if (!"layout/item_notifications_section_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_notifications_section is invalid. Received: " + tag);
        }
        return new ItemNotificationsSectionBindingImpl(component, view);
      case 303:
        if (!"layout/item_outgoing_message_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_outgoing_message is invalid. Received: " + tag);
        }
        return new ItemOutgoingMessageBindingImpl(component, view);
      case 304:
        if (!"layout/item_participants_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_participants is invalid. Received: " + tag);
        }
        return new ItemParticipantsBindingImpl(component, view);
      case 305:
        if (!"layout/item_people_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_people is invalid. Received: " + tag);
        }
        return new ItemPeopleBindingImpl(component, view);
      case 306:
        // The tag text and the binding class name use the same spelling as the layout name.
        // Changing one without the other makes this check throw for every view of this layout.
        if (!"layout/item_poll_anwer_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_poll_anwer is invalid. Received: " + tag);
        }
        return new ItemPollAnwerBindingImpl(component, view);
      case 307:
        if (!"layout/item_polls_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_polls is invalid. Received: " + tag);
        }
        return new ItemPollsBindingImpl(component, view);
      case 308:
        if (!"layout/item_progress_loader_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_progress_loader is invalid. Received: " + tag);
        }
        return new ItemProgressLoaderBindingImpl(component, view);
      case 309:
        if (!"layout/item_range_price_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_range_price_layout is invalid. Received: " + tag);
        }
        return new ItemRangePriceLayoutBindingImpl(component, view);
      case 310:
        if (!"layout/item_reachable_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_reachable is invalid. Received: " + tag);
        }
        return new ItemReachableBindingImpl(component, view);
      case 311:
        if (!"layout/item_recent_elevator_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_recent_elevator is invalid. Received: " + tag);
        }
        return new ItemRecentElevatorBindingImpl(component, view);
      case 312:
        if (!"layout/item_reservation_question_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_reservation_question_layout is invalid. Received: " + tag);
        }
        return new ItemReservationQuestionLayoutBindingImpl(component, view);
      case 313:
        if (!"layout/item_reservation_question_signature_type_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_reservation_question_signature_type is invalid. Received: " + tag);
        }
        return new ItemReservationQuestionSignatureTypeBindingImpl(component, view);
      case 314:
        if (!"layout/item_reservations_question_checkbox_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_reservations_question_checkbox is invalid. Received: " + tag);
        }
        return new ItemReservationsQuestionCheckboxBindingImpl(component, view);
      case 315:
        // As above, the tag must match the layout name character for character. A renamed layout
        // needs its tag string here updated in the same change.
        if (!"layout/item_reservations_question_multy_type_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_reservations_question_multy_type is invalid. Received: " + tag);
        }
        return new ItemReservationsQuestionMultyTypeBindingImpl(component, view);
      case 316:
        if (!"layout/item_reservations_question_paragraph_answer_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_reservations_question_paragraph_answer is invalid. Received: " + tag);
        }
        return new ItemReservationsQuestionParagraphAnswerBindingImpl(component, view);
      case 317:
        if (!"layout/item_reservations_question_short_answer_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_reservations_question_short_answer is invalid. Received: " + tag);
        }
        return new ItemReservationsQuestionShortAnswerBindingImpl(component, view);
      case 318:
        if (!"layout/item_resident_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_resident is invalid. Received: " + tag);
        }
        return new ItemResidentBindingImpl(component, view);
      case 319:
        if (!"layout/item_shimmer_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_shimmer_layout is invalid. Received: " + tag);
        }
        return new ItemShimmerLayoutBindingImpl(component, view);
      case 320:
        if (!"layout/item_task_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_task is invalid. Received: " + tag);
        }
        return new ItemTaskBindingImpl(component, view);
      case 321:
        if (!"layout/item_task_resident_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_task_resident is invalid. Received: " + tag);
        }
        return new ItemTaskResidentBindingImpl(component, view);
      case 322:
        if (!"layout/item_user_profile_options_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_user_profile_options is invalid. Received: " + tag);
        }
        return new ItemUserProfileOptionsBindingImpl(component, view);
      case 323:
        if (!"layout/item_valet_resident_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_valet_resident is invalid. Received: " + tag);
        }
        return new ItemValetResidentBindingImpl(component, view);
      case 324:
        if (!"layout/item_visitor_category_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_visitor_category is invalid. Received: " + tag);
        }
        return new ItemVisitorCategoryBindingImpl(component, view);
      case 325:
        if (!"layout/item_visitor_history_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_visitor_history is invalid. Received: " + tag);
        }
        return new ItemVisitorHistoryBindingImpl(component, view);
      case 326:
        if (!"layout/layout_availability_block_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_availability_block is invalid. Received: " + tag);
        }
        return new LayoutAvailabilityBlockBindingImpl(component, view);
      case 327:
        if (!"layout/layout_basket_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_basket_item is invalid. Received: " + tag);
        }
        return new LayoutBasketItemBindingImpl(component, view);
      case 328:
        if (!"layout/layout_circle_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_circle_item is invalid. Received: " + tag);
        }
        return new LayoutCircleItemBindingImpl(component, view);
      case 329:
        if (!"layout/layout_make_post_visible_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_make_post_visible is invalid. Received: " + tag);
        }
        return new LayoutMakePostVisibleBindingImpl(component, view);
      case 330:
        if (!"layout/layout_package_search_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_package_search is invalid. Received: " + tag);
        }
        return new LayoutPackageSearchBindingImpl(component, view);
      case 331:
        if (!"layout/layout_resident_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_resident_item is invalid. Received: " + tag);
        }
        return new LayoutResidentItemBindingImpl(component, view);
      case 332:
        if (!"layout/layout_smart_home_component_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_smart_home_component is invalid. Received: " + tag);
        }
        return new LayoutSmartHomeComponentBindingImpl(component, view);
      case 333:
        // Tags are matched as whole strings, not by prefix. Layouts outside the item_ naming, such
        // as this one, need no special handling.
        if (!"layout/lease_options_bottom_sheet_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for lease_options_bottom_sheet is invalid. Received: " + tag);
        }
        return new LeaseOptionsBottomSheetBindingImpl(component, view);
      case 334:
        if (!"layout/lease_renewal_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for lease_renewal_list_item is invalid. Received: " + tag);
        }
        return new LeaseRenewalListItemBindingImpl(component, view);
      case 335:
        if (!"layout/lifestart_alert_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for lifestart_alert is invalid. Received: " + tag);
        }
        return new LifestartAlertBindingImpl(component, view);
      case 336:
        if (!"layout/list_home_feed_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_home_feed_item is invalid. Received: " + tag);
        }
        return new ListHomeFeedItemBindingImpl(component, view);
      case 337:
        if (!"layout/list_home_weather_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_home_weather_item is invalid. Received: " + tag);
        }
        return new ListHomeWeatherItemBindingImpl(component, view);
      case 338:
        if (!"layout/list_item_amenity_search_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_amenity_search is invalid. Received: " + tag);
        }
        return new ListItemAmenitySearchBindingImpl(component, view);
      case 339:
        if (!"layout/list_item_attachment_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_attachment is invalid. Received: " + tag);
        }
        return new ListItemAttachmentBindingImpl(component, view);
      case 340:
        if (!"layout/list_item_discover_link_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_discover_link is invalid. Received: " + tag);
        }
        return new ListItemDiscoverLinkBindingImpl(component, view);
      case 341:
        if (!"layout/list_item_event_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_event is invalid. Received: " + tag);
        }
        return new ListItemEventBindingImpl(component, view);
      case 342:
        if (!"layout/list_item_feature_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_feature is invalid. Received: " + tag);
        }
        return new ListItemFeatureBindingImpl(component, view);
      case 343:
        if (!"layout/list_item_guest_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_guest is invalid. Received: " + tag);
        }
        return new ListItemGuestBindingImpl(component, view);
      case 344:
        if (!"layout/list_item_header_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_header is invalid. Received: " + tag);
        }
        return new ListItemHeaderBindingImpl(component, view);
      case 345:
        if (!"layout/list_item_home_discover_link_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_home_discover_link is invalid. Received: " + tag);
        }
        return new ListItemHomeDiscoverLinkBindingImpl(component, view);
      case 346:
        if (!"layout/list_item_property_contact_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_property_contact is invalid. Received: " + tag);
        }
        return new ListItemPropertyContactBindingImpl(component, view);
      case 347:
        if (!"layout/list_item_quick_action_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_quick_action is invalid. Received: " + tag);
        }
        return new ListItemQuickActionBindingImpl(component, view);
      case 348:
        if (!"layout/list_item_slot_amenity_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_slot_amenity is invalid. Received: " + tag);
        }
        return new ListItemSlotAmenityBindingImpl(component, view);
      case 349:
        if (!"layout/list_item_slot_date_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_slot_date is invalid. Received: " + tag);
        }
        return new ListItemSlotDateBindingImpl(component, view);
      case 350:
        if (!"layout/list_item_visitor_floor_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_visitor_floor is invalid. Received: " + tag);
        }
        return new ListItemVisitorFloorBindingImpl(component, view);
      default:
        // An id outside 301..350 returns null instead of throwing. So a null result means the id
        // is not handled in this range, while an id inside the range with a wrong tag always
        // throws.
        return null;
    }
  }
}
