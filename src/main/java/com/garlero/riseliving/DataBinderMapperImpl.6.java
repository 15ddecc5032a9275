package com.garlero.riseliving;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil$$ExternalSyntheticOutline0;
import androidx.databinding.ViewDataBinding;
import com.garlero.riseliving.databinding.ListItemWorkOrderBindingImpl;
import com.garlero.riseliving.databinding.MkaKeyOptionBottomSheetFragmentBindingImpl;
import com.garlero.riseliving.databinding.PackageListItemBindingImpl;
import com.garlero.riseliving.databinding.RenewalListFragmentBindingImpl;
import com.garlero.riseliving.databinding.RenewalOfferDetailsFragmentBindingImpl;
import com.garlero.riseliving.databinding.RenewalOfferSummaryFragmentBindingImpl;
import com.garlero.riseliving.databinding.RentableListItemBindingImpl;
import com.garlero.riseliving.databinding.ResidentListHeaderItemBindingImpl;
import com.garlero.riseliving.databinding.ResidentNoReservationItemBindingImpl;
import com.garlero.riseliving.databinding.SaltoLoginLayoutBindingImpl;
import com.garlero.riseliving.databinding.SaltoRegisterLayoutBindingImpl;
import com.garlero.riseliving.databinding.ShimmerListItemPlaceholderBindingImpl;
import com.garlero.riseliving.databinding.ShimmerPlaceholderHeaderBindingImpl;
import com.garlero.riseliving.databinding.SlideImageBindingImpl;
import com.garlero.riseliving.databinding.SlideImageListBindingImpl;
import com.garlero.riseliving.databinding.StaffReservationListItemBindingImpl;
import com.garlero.riseliving.databinding.StatusFilterListItemBindingImpl;
import com.garlero.riseliving.databinding.ToolbarMenuBindingImpl;
import com.garlero.riseliving.databinding.ToolbarResidentBindingImpl;
import com.garlero.riseliving.databinding.ToolbarWithNextBindingImpl;
import com.garlero.riseliving.databinding.ToolbarWithStatusBindingImpl;
import com.garlero.riseliving.databinding.ValetFragmentBindingImpl;
import com.garlero.riseliving.databinding.VendorDetailsBottomPartBindingImpl;
import com.garlero.riseliving.databinding.VendorsHoursLayoutBindingImpl;
import com.garlero.riseliving.databinding.ViewAdyenBillingInfoBindingImpl;
import com.garlero.riseliving.databinding.ViewChangeLanguageBindingImpl;
import com.garlero.riseliving.databinding.ViewEmptyBindingImpl;
import com.garlero.riseliving.databinding.ViewMindbodyClassesListFilterBindingImpl;
import com.garlero.riseliving.databinding.ViewPostTypeBindingImpl;
import com.garlero.riseliving.databinding.ViewVisitBindingImpl;
import com.garlero.riseliving.databinding.ViewVisitPassBindingImpl;
import com.garlero.riseliving.databinding.WorkorderCustomQuestionItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps data binding layout ids to their generated binding classes. Each layout id pairs with
 * exactly one expected tag string and one binding class, and all three must change together.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Creates the binding for layouts 351..382 after checking the view's layout tag.
  public static ViewDataBinding internalGetViewDataBinding7(DataBindingComponent component, View view, int layoutId,
      Object tag) {
    // A null return means this method does not handle the id. Callers must read null as "not
    // handled here", not as a failed bind, and ids below 351 or above 382 always take that path.
    switch (layoutId) {
      case 351:
        // The tag has to match exactly, including the "layout/" prefix and "_0" suffix. For
        // example, a view tagged "layout/list_item_work_order" without "_0" is rejected. A null or
        // non-String tag also fails this equals check, so it throws rather than returning null.
        if (!"layout/list_item_work_order_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for list_item_work_order is invalid. Received: ",
              tag));
        }
        // The binding is built only after the tag check passes, so a view inflated from a
        // different layout never gets this binding class wrapped around it.
        return new ListItemWorkOrderBindingImpl(component, view);
      case 352:
        // The same rule applies to every case below: the tag is checked against the literal for
        // this id before the constructor runs. Swapping a case number without also changing its
        // tag literal makes valid views throw.
        if (!"layout/mka_key_option_bottom_sheet_fragment_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for mka_key_option_bottom_sheet_fragment is invalid. Received: ",
              tag));
        }
        return new MkaKeyOptionBottomSheetFragmentBindingImpl(component, view);
      case 353:
        if (!"layout/package_list_item_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for package_list_item is invalid. Received: ",
              tag));
        }
        return new PackageListItemBindingImpl(component, view);
      case 354:
        if (!"layout/renewal_list_fragment_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for renewal_list_fragment is invalid. Received: ",
              tag));
        }
        return new RenewalListFragmentBindingImpl(component, view);
      case 355:
        if (!"layout/renewal_offer_details_fragment_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for renewal_offer_details_fragment is invalid. Received: ",
              tag));
        }
        return new RenewalOfferDetailsFragmentBindingImpl(component, view);
      case 356:
        if (!"layout/renewal_offer_summary_fragment_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for renewal_offer_summary_fragment is invalid. Received: ",
              tag));
        }
        return new RenewalOfferSummaryFragmentBindingImpl(component, view);
      case 357:
        if (!"layout/rentable_list_item_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for rentable_list_item is invalid. Received: ",
              tag));
        }
        return new RentableListItemBindingImpl(component, view);
      case 358:
        if (!"layout/resident_list_header_item_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for resident_list_header_item is invalid. Received: ",
              tag));
        }
        return new ResidentListHeaderItemBindingImpl(component, view);
      case 359:
        if (!"layout/resident_no_reservation_item_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for resident_no_reservation_item is invalid. Received: ",
              tag));
        }
        return new ResidentNoReservationItemBindingImpl(component, view);
      case 360:
        if (!"layout/salto_login_layout_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for salto_login_layout is invalid. Received: ",
              tag));
        }
        return new SaltoLoginLayoutBindingImpl(component, view);
      case 361:
        if (!"layout/salto_register_layout_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for salto_register_layout is invalid. Received: ",
              tag));
        }
        return new SaltoRegisterLayoutBindingImpl(component, view);
      case 362:
        if (!"layout/shimmer_list_item_placeholder_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for shimmer_list_item_placeholder is invalid. Received: ",
              tag));
        }
        return new ShimmerListItemPlaceholderBindingImpl(component, view);
      case 363:
        if (!"layout/shimmer_placeholder_header_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for shimmer_placeholder_header is invalid. Received: ",
              tag));
        }
        return new ShimmerPlaceholderHeaderBindingImpl(component, view);
      case 364:
        if (!"layout/slide_image_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for slide_image is invalid. Received: ",
              tag));
        }
        return new SlideImageBindingImpl(component, view);
      case 365:
        if (!"layout/slide_image_list_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for slide_image_list is invalid. Received: ",
              tag));
        }
        return new SlideImageListBindingImpl(component, view);
      case 366:
        if (!"layout/staff_reservation_list_item_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for staff_reservation_list_item is invalid. Received: ",
              tag));
        }
        return new StaffReservationListItemBindingImpl(component, view);
      case 367:
        if (!"layout/status_filter_list_item_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for status_filter_list_item is invalid. Received: ",
              tag));
        }
        return new StatusFilterListItemBindingImpl(component, view);
      case 368:
        if (!"layout/toolbar_menu_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for toolbar_menu is invalid. Received: ",
              tag));
        }
        return new ToolbarMenuBindingImpl(component, view);
      case 369:
        if (!"layout/toolbar_resident_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for toolbar_resident is invalid. Received: ",
              tag));
        }
        return new ToolbarResidentBindingImpl(component, view);
      case 370:
        if (!"layout/toolbar_with_next_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for toolbar_with_next is invalid. Received: ",
              tag));
        }
        return new ToolbarWithNextBindingImpl(component, view);
      case 371:
        if (!"layout/toolbar_with_status_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for toolbar_with_status is invalid. Received: ",
              tag));
        }
        return new ToolbarWithStatusBindingImpl(component, view);
      case 372:
        if (!"layout/valet_fragment_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for valet_fragment is invalid. Received: ",
              tag));
        }
        return new ValetFragmentBindingImpl(component, view);
      case 373:
        if (!"layout/vendor_details_bottom_part_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for vendor_details_bottom_part is invalid. Received: ",
              tag));
        }
        return new VendorDetailsBottomPartBindingImpl(component, view);
      case 374:
        if (!"layout/vendors_hours_layout_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for vendors_hours_layout is invalid. Received: ",
              tag));
        }
        return new VendorsHoursLayoutBindingImpl(component, view);
      case 375:
        if (!"layout/view_adyen_billing_info_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for view_adyen_billing_info is invalid. Received: ",
              tag));
        }
        return new ViewAdyenBillingInfoBindingImpl(component, view);
      case 376:
        if (!"layout/view_change_language_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for view_change_language is invalid. Received: ",
              tag));
        }
        return new ViewChangeLanguageBindingImpl(component, view);
      case 377:
        if (!"layout/view_empty_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for view_empty is invalid. Received: ",
              tag));
        }
        return new ViewEmptyBindingImpl(component, view);
      case 378:
        if (!"layout/view_mindbody_classes_list_filter_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for view_mindbody_classes_list_filter is invalid. Received: ",
              tag));
        }
        return new ViewMindbodyClassesListFilterBindingImpl(component, view);
      case 379:
        if (!"layout/view_post_type_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for view_post_type is invalid. Received: ",
              tag));
        }
        return new ViewPostTypeBindingImpl(component, view);
      case 380:
        if (!"layout/view_visit_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for view_visit is invalid. Received: ",
              tag));
        }
        return new ViewVisitBindingImpl(component, view);
      case 381:
        if (!"layout/view_visit_pass_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for view_visit_pass is invalid. Received: ",
              tag));
        }
        return new ViewVisitPassBindingImpl(component, view);
      // This is the highest id this method accepts. A new layout numbered above it needs its own
      // case here or somewhere else, or it falls through to null.
      case 382:
        if (!"layout/workorder_custom_question_item_0".equals(tag)) {
          throw new IllegalArgumentException(DataBindingUtil$$ExternalSyntheticOutline0.m("The tag for workorder_custom_question_item is invalid. Received: ",
              tag));
        }
        return new WorkorderCustomQuestionItemBindingImpl(component, view);
      // Every id outside 351..382 lands here, even if it is a valid layout handled by another
      // lookup.
      default:
        return null;
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below. More entries still work,
    // because the list grows as needed.
    ArrayList<DataBinderMapper> list = new ArrayList<>(1);
    // A new instance is created on every call, so callers should not rely on getting the same
    // mapper object back twice.
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return list;
  }

  @Override
  public String convertBrIdToString(int brId) {
    // The brId is passed straight to InnerBrLookup.sKeys with no range check here, so the result
    // for an unknown id depends entirely on that lookup.
    return InnerBrLookup.sKeys.get(brId);
  }
}
