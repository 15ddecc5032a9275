/*
 * Creates the data binding object for an inflated layout and translates between layout tags,
 * layout ids and binding variable names. INTERNAL_LAYOUT_ID_LOOKUP first turns an R.layout id into
 * a localized id from 1 to 382. getDataBinder then compares the root view's tag with the one
 * string that id expects and constructs the matching binding class, passing ids above 100 to the
 * static internalGetViewDataBinding methods in blocks of 50. InnerLayoutIdLookup turns a tag back
 * into its R.layout id for getLayoutId, and InnerBrLookup turns a variable id into its name. All
 * three tables are filled once in static initializers.
 */
package com.garlero.riseliving;

import android.util.SparseArray;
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
import com.garlero.riseliving.databinding.BottomSheetOptionItemBindingImpl;
import com.garlero.riseliving.databinding.BottomSheetRecurringRsvpBindingImpl;
import com.garlero.riseliving.databinding.BottomSheetSollarixThermostatModeBindingImpl;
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
import com.garlero.riseliving.databinding.FragmentCommunityStaffBindingImpl;
import com.garlero.riseliving.databinding.FragmentCompleteTaskBindingImpl;
import com.garlero.riseliving.databinding.FragmentConciergeHomeBindingImpl;
import com.garlero.riseliving.databinding.FragmentContactDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentCreatedByBindingImpl;
import com.garlero.riseliving.databinding.FragmentCustomLayoutBindingImpl;
import com.garlero.riseliving.databinding.FragmentCustomQuestionsBindingImpl;
import com.garlero.riseliving.databinding.FragmentDallanexElevatorBindingImpl;
import com.garlero.riseliving.databinding.FragmentDallanexPinVerificationBindingImpl;
import com.garlero.riseliving.databinding.FragmentDateFilterBindingImpl;
import com.garlero.riseliving.databinding.FragmentDiscoverCategoryLinkBindingImpl;
import com.garlero.riseliving.databinding.FragmentDiscoverDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentDiscoverLinkBindingImpl;
import com.garlero.riseliving.databinding.FragmentDoorAccessBindingImpl;
import com.garlero.riseliving.databinding.FragmentEditGuestBindingImpl;
import com.garlero.riseliving.databinding.FragmentEditProfileBindingImpl;
import com.garlero.riseliving.databinding.FragmentElevatorSuccessBindingImpl;
import com.garlero.riseliving.databinding.FragmentEstimateReportDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentEventAttendingGuestsBindingImpl;
import com.garlero.riseliving.databinding.FragmentEventDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentEventTypeBindingImpl;
import com.garlero.riseliving.databinding.FragmentEventsBindingImpl;
import com.garlero.riseliving.databinding.FragmentFeaturedEventsBindingImpl;
import com.garlero.riseliving.databinding.FragmentFeaturesBindingImpl;
import com.garlero.riseliving.databinding.FragmentFormsListBindingImpl;
import com.garlero.riseliving.databinding.FragmentFulldayBookingBindingImpl;
import com.garlero.riseliving.databinding.FragmentGuestsBindingImpl;
import com.garlero.riseliving.databinding.FragmentHistoryBindingImpl;
import com.garlero.riseliving.databinding.FragmentHomeDiscoverLinkBindingImpl;
import com.garlero.riseliving.databinding.FragmentInformationBindingImpl;
import com.garlero.riseliving.databinding.FragmentLaborBindingImpl;
import com.garlero.riseliving.databinding.FragmentLargeElevatorBindingImpl;
import com.garlero.riseliving.databinding.FragmentLoginBindingImpl;
import com.garlero.riseliving.databinding.FragmentMakeAmenityBindingImpl;
import com.garlero.riseliving.databinding.FragmentManagementUpdateBindingImpl;
import com.garlero.riseliving.databinding.FragmentMarketPlaceCategoryListBindingImpl;
import com.garlero.riseliving.databinding.FragmentMarketPlaceChatSellerBindingImpl;
import com.garlero.riseliving.databinding.FragmentMarketPlaceDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentMarketPlaceListBindingImpl;
import com.garlero.riseliving.databinding.FragmentMaterialsBindingImpl;
import com.garlero.riseliving.databinding.FragmentMessagesBindingImpl;
import com.garlero.riseliving.databinding.FragmentMindbodyClassDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentMindbodyClassesListBindingImpl;
import com.garlero.riseliving.databinding.FragmentMindbodyHomeBindingImpl;
import com.garlero.riseliving.databinding.FragmentMindbodyInformationBindingImpl;
import com.garlero.riseliving.databinding.FragmentNeighborsBindingImpl;
import com.garlero.riseliving.databinding.FragmentNewBookingBindingImpl;
import com.garlero.riseliving.databinding.FragmentNewsFeedDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentNewsFeedFilterBindingImpl;
import com.garlero.riseliving.databinding.FragmentNewsFeedListBindingImpl;
import com.garlero.riseliving.databinding.FragmentNonCalendarAmenityDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentNotificationsBindingImpl;
import com.garlero.riseliving.databinding.FragmentOpenpathdoorListBindingImpl;
import com.garlero.riseliving.databinding.FragmentPackageBindingImpl;
import com.garlero.riseliving.databinding.FragmentPackageDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentPackageListBindingImpl;
import com.garlero.riseliving.databinding.FragmentPackageLocationBindingImpl;
import com.garlero.riseliving.databinding.FragmentPackageSignatureBindingImpl;
import com.garlero.riseliving.databinding.FragmentPaymentBindingImpl;
import com.garlero.riseliving.databinding.FragmentPaymentReportBindingImpl;
import com.garlero.riseliving.databinding.FragmentPeopleBindingImpl;
import com.garlero.riseliving.databinding.FragmentPollDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentPreauthorizedVisitorSearchBindingImpl;
import com.garlero.riseliving.databinding.FragmentPropertyContactBindingImpl;
import com.garlero.riseliving.databinding.FragmentReservationConfirmationBindingImpl;
import com.garlero.riseliving.databinding.FragmentReservationDisclaimerBindingImpl;
import com.garlero.riseliving.databinding.FragmentReservationSignatureBindingImpl;
import com.garlero.riseliving.databinding.FragmentReservationsDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentReservationsSubcategoryBindingImpl;
import com.garlero.riseliving.databinding.FragmentResidentContactsListBindingImpl;
import com.garlero.riseliving.databinding.FragmentResidentHomeBindingImpl;
import com.garlero.riseliving.databinding.FragmentResidentListBindingImpl;
import com.garlero.riseliving.databinding.FragmentResidentWorkorderDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentResidentsReservationListBindingImpl;
import com.garlero.riseliving.databinding.FragmentSaltoSvnDoorListBindingImpl;
import com.garlero.riseliving.databinding.FragmentSchlageDoorListBindingImpl;
import com.garlero.riseliving.databinding.FragmentSchlageStaffDoorBindingImpl;
import com.garlero.riseliving.databinding.FragmentSchlageStaffNearByDoorBindingImpl;
import com.garlero.riseliving.databinding.FragmentSearchBindingImpl;
import com.garlero.riseliving.databinding.FragmentSearchCriteriaActivityBindingImpl;
import com.garlero.riseliving.databinding.FragmentSearchCriteriaBindingImpl;
import com.garlero.riseliving.databinding.FragmentSearchCriteriaLedgerBindingImpl;
import com.garlero.riseliving.databinding.FragmentSelectAssignmentCategoryBindingImpl;
import com.garlero.riseliving.databinding.FragmentSelectPropertyBindingImpl;
import com.garlero.riseliving.databinding.FragmentSelectResidentBindingImpl;
import com.garlero.riseliving.databinding.FragmentSelectUnitBindingImpl;
import com.garlero.riseliving.databinding.FragmentSettingsBindingImpl;
import com.garlero.riseliving.databinding.FragmentShowImageListBindingImpl;
import com.garlero.riseliving.databinding.FragmentShowPhotoVisitorsBindingImpl;
import com.garlero.riseliving.databinding.FragmentSignUpStepOneBindingImpl;
import com.garlero.riseliving.databinding.FragmentSignUpStepTwoBindingImpl;
import com.garlero.riseliving.databinding.FragmentSlotBookingBindingImpl;
import com.garlero.riseliving.databinding.FragmentSollarixBlindsManageBindingImpl;
import com.garlero.riseliving.databinding.FragmentSollarixDimmerManageBindingImpl;
import com.garlero.riseliving.databinding.FragmentSollarixSmartHomeBindingImpl;
import com.garlero.riseliving.databinding.FragmentSollarixThermostatManageBindingImpl;
import com.garlero.riseliving.databinding.FragmentStaffPackageHomeBindingImpl;
import com.garlero.riseliving.databinding.FragmentStaffReservationFilterScreenBindingImpl;
import com.garlero.riseliving.databinding.FragmentStaffReservationlistBindingImpl;
import com.garlero.riseliving.databinding.FragmentStaffWorkorderDetailBindingImpl;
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
import com.garlero.riseliving.databinding.ItemSollarixDeviceListBindingImpl;
import com.garlero.riseliving.databinding.ItemSollarixRoomHeaderBindingImpl;
import com.garlero.riseliving.databinding.ItemSollarixThermostatActionBindingImpl;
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
import java.util.HashMap;
import java.util.List;

/**
 * Overrides five methods of the data binding library's DataBinderMapper: two getDataBinder
 * variants, getLayoutId, collectDependencies and convertBrIdToString. Instances hold no fields, so
 * any two instances give identical answers, all drawn from the static tables and switch statements
 * of this class. Adding a layout takes three changes, all spelled with the same layout name: one
 * new entry in INTERNAL_LAYOUT_ID_LOOKUP, one case carrying its tag and binding class in the right
 * method, and one entry in InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keyed by R.layout id and valued by a localized id. SparseIntArray.get returns 0 for a missing
   * key, and no entry here stores 0, so 0 serves as "not a layout of this mapper"; both
   * getDataBinder methods test for a value above 0 on exactly that basis. put keeps the keys
   * sorted for binary search, so a lookup searches 382 keys whatever order the lines below are in.
   * The values, unlike the keys, depend entirely on that order.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(382);

  static {
    // Every layout of the app that has a binding, with its localized id from 1 to 382: the id
    // that the cases below and the block methods take for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_activities_list, 1);
    // Localized ids follow the order of these lines, starting with 1 on the line above, so this
    // layout gets 2 and case 2 of getDataBinder holds its tag test. Inserting a line anywhere
    // above an entry raises that entry's id by one. Every case label from that point down would
    // then have to rise with it, or each layout would be checked against its neighbour's tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_activity_details, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_activity, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_bank_account, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_card, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_card_adyen, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_chat, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_guest_from_contacts, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_visitors, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_allowed_residents, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auto_payment, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bulk_guests, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_burbank_list, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cards_list, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_name_group, 16);
    // Round trip for this line: getLayoutId("layout/activity_chat_0") returns
    // R.layout.activity_chat from InnerLayoutIdLookup, and get on that value here returns 17. Case
    // 17 in getDataBinder checks that same tag and builds ActivityChatBindingImpl, so all three
    // places must name the same layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_class_details, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_list, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_package, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custom_scanner, 21);
    // activity_do_not_disturb takes 22 and activity_do_not_disturb_specific_date takes 23. The
    // shorter name is a prefix of the longer, but every tag test is whole-string equality. So a
    // root tagged layout/activity_do_not_disturb_specific_date_0, passed with
    // R.layout.activity_do_not_disturb, is rejected by case 22 and not taken as a match.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_do_not_disturb, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_do_not_disturb_specific_date, 23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_door_access, 24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_guest_info, 25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, 26);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forms, 27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forms_details, 28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_info, 29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guest_details, 30);
    // activity_hello maps to 31. For a view from this layout, getDataBinder gets 31, which is
    // above 0 and at most 100, so its first switch settles the call at case 31. The block dispatch
    // after that switch is never reached, because that case either returns or throws.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hello, 31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_intro, 32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_keys_list, 33);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_launch, 34);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lifestart, 35);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_messages_staff, 36);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_neighbors, 37);
    // activity_new_booking_service_vendor takes 38, well inside the inline range. getDataBinder
    // therefore checks it at case 38 of its own switch against
    // layout/activity_new_booking_service_vendor_0, and no block method is involved.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_booking_service_vendor, 38);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_event, 39);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notifications_settings, 40);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_history_details, 41);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_history_list, 42);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pdf_view, 43);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_details, 44);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rent, 45);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_resident_host, 46);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_resident, 47);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_server_url, 48);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_unit_resident, 49);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shopping_basket, 50);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_specify_amount, 51);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_staff_host, 52);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_staff_mka_list, 53);
    // activity_time_select takes 54. The only link between this number and the layout is this line
    // and case 54, so the two must change together whenever a line above is added or removed.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_time_select, 54);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_valet_details, 55);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_valet_list, 56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_valid_guests, 57);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vendor_service_details, 58);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vendor_services_booking_list, 59);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vendor_services_for_booking, 60);
    // The digits in these two names play no part in the numbering: step_1 takes 61 and step_3
    // takes 62 purely by position. Their tags therefore end in _1_0 and _3_0. The digit before the
    // last underscore belongs to the file name, and the final _0 is the suffix every tag in this
    // class carries.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vendor_services_for_booking_details_step_1, 61);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vendor_services_for_booking_details_step_3, 62);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_visitor_details, 63);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_visitors_details_resident, 64);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_visitors_history_pager, 65);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_visitors_list, 66);
    // Names are used exactly as the layout files spell them. The same spelling has to appear in
    // four places: this key, the tag string in case 67, the class
    // ActivityVisitorsPreathorizedListBindingImpl and the InnerLayoutIdLookup key. A rename in
    // only one of them leaves the others referring to a name that no longer exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_visitors_preathorized_list, 67);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_visitors_preauthorized_detail, 68);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, 69);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, 70);
    // The first 70 ids all belong to activity_ layouts, and this line, with 71, is the first entry
    // with another prefix. Name groups and blocks are unrelated: 71 still falls in the inline
    // range of getDataBinder, just like the activity_ layouts before it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_work_order_list, 71);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_new_bulk_guest_fragment, 72);
    // amenity_filter_list_item takes 73, so getDataBinder's inline switch tests it at case 73. A
    // list item layout is bound through the same path as a full screen; nothing in this class
    // treats the two kinds differently.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amenity_filter_list_item, 73);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amenity_layout_item, 74);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_header_layout, 75);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.billing_info, 76);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blubox_item, 77);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_app_upgrade, 78);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_attachement_option, 79);
    // Ids follow line order, not name order: the entry above takes 80, and
    // bottom_sheet_option_item below takes 81, although its name sorts first. getDataBinder's case
    // 80 and case 81 follow the same order. Sorting these lines alphabetically would swap the two
    // ids while the cases stayed put, and each layout would then be checked against the other's
    // tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_sollarix_thermostat_mode, 80);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_option_item, 81);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_recurring_rsvp, 82);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_workorder_user_detail, 83);
    // Ids 84 to 87 use bottomsheet_ as one word, while 78 to 83 use bottom_sheet_. Either way the
    // text is part of the file name, and the tag in each case must repeat it exactly; a tag
    // written with the other form fails the equals test.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_event_filter, 84);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_fragment_reservation_payment_option, 85);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_market_place_filter, 86);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_news_feed_filter, 87);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cab_list_item, 88);
    // cart_info_dialog takes 89, still under 100, so it is one of the inline cases.
    // getLayoutId("layout/cart_info_dialog_0") returns R.layout.cart_info_dialog, and this line
    // turns that back into 89.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cart_info_dialog, 89);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.choose_date_fragment, 90);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.choose_locale_bottom_sheet, 91);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_layout, 92);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_layout_packages, 93);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_post_layout, 94);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_filter_bottom_sheet, 95);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_charge_bottomsheet, 96);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_horizonal_progress_dialog, 97);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_tab_layout, 98);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_toast_push_noty, 99);
    // Id 100 is the highest that getDataBinder handles in its own switch. The entry after it gets
    // 101, the first id sent to internalGetViewDataBinding2, because (101 - 1) / 50 = 2 in integer
    // division. The cut at 100 is thus fixed by the 50-wide blocks, not by the names.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_new_workorder, 100);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_assignments_action, 101);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_avatar, 102);
    // dialog_confirm_reservations (103) and dialog_confirmation_reservations (104) are two
    // distinct layouts with distinct tags and binding classes. Passing a root from one with the
    // other's R.layout id ends in IllegalArgumentException, not in a binding of the wrong type.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirm_reservations, 103);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirmation_reservations, 104);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_decline_wo, 105);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_email_alert_confirm_password, 106);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_news_feed_action, 107);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_reject_reservations, 108);
    // dialog_remove_group_options takes 109: (109 - 1) / 50 = 108 / 50 = 2, so
    // internalGetViewDataBinding2 checks it at case 109 against
    // layout/dialog_remove_group_options_0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_remove_group_options, 109);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_salto_digital_key, 110);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_salto_digital_key_door_open, 111);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_salto_door_opening, 112);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_scroll_list, 113);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update_profile_picture, 114);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_user_account_info, 115);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_verify_bank_account, 116);
    // edit_guest_fragment here (117) and fragment_edit_guest further down (163) are two separate
    // layouts with separate ids, tags and binding classes. Their tags,
    // layout/edit_guest_fragment_0 and layout/fragment_edit_guest_0, are different strings, so a
    // view from one is never accepted for the other.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_guest_fragment, 117);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_valid_guest_fragment, 118);
    // From this line down to id 270, every entry is a fragment_ layout, so ids 119 to 270 span
    // parts of blocks 2, 3, 4 and 5. The blocks are cut every 50 ids and say nothing about which
    // kind of layout they hold.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_app, 119);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_assignment, 120);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_bank_account, 121);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_bulk_guest, 122);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_edit_emergency_work_order, 123);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_edit_estimate_report, 124);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_edit_labor, 125);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_edit_material, 126);
    // fragment_add_edit_normal_work_order takes 127: 126 / 50 = 2, so the case that builds its
    // binding lives in internalGetViewDataBinding2, next to its neighbour
    // fragment_add_edit_emergency_work_order at 123.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_edit_normal_work_order, 127);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_edit_task, 128);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_guest, 129);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_market_place, 130);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_news_feed, 131);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_addon, 132);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alert_bottom_sheet, 133);
    // fragment_amenities takes 134. getDataBinder reaches it through block 2, because 133 / 50 =
    // 2, and the key layout/fragment_amenities_0 in InnerLayoutIdLookup leads back to this same
    // R.layout value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_amenities, 134);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_amenity_details, 135);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_amenity_filter, 136);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_assignments_details, 137);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_assignments_list, 138);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_booking_type_picker, 139);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom_sheet, 140);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cab_selection, 141);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_elevator, 142);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_picker, 143);
    // fragment_carousel_images takes 144: 143 / 50 = 2. It is one of the last ids of block 2,
    // which ends at 150.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_carousel_images, 144);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_picker, 145);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_language, 146);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_password, 147);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_type_picker, 148);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_common_type, 149);
    // fragment_community takes 150, the top of block 2: (150 - 1) / 50 = 149 / 50 = 2 in integer
    // division. fragment_community_staff on the next line takes 151 and is handled by
    // internalGetViewDataBinding3, so two related layouts sit in different block methods.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community, 150);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_staff, 151);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_complete_task, 152);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_concierge_home, 153);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_details, 154);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_created_by, 155);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_layout, 156);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_questions, 157);
    // fragment_date_filter takes 158: 157 / 50 = 3, so case 158 lives in
    // internalGetViewDataBinding3. The two entries at 183 and 184 would sort just before this
    // name, which shows the list is not fully alphabetical.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_date_filter, 158);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover_category_link, 159);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover_detail, 160);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover_link, 161);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_door_access, 162);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_guest, 163);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_profile, 164);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_elevator_success, 165);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_estimate_report_detail, 166);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_attending_guests, 167);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_details, 168);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_type, 169);
    // fragment_events takes 170, and 169 / 50 = 3. getLayoutId("layout/fragment_events_0") returns
    // R.layout.fragment_events, and feeding that back into this table yields 170 again.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_events, 170);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_featured_events, 171);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_features, 172);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_forms_list, 173);
    // fragment_fullday_booking takes 174: 173 / 50 = 3, so its tag
    // layout/fragment_fullday_booking_0 is tested in internalGetViewDataBinding3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fullday_booking, 174);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_guests, 175);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_history, 176);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_discover_link, 177);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_information, 178);
    // The four entries from here to 182, and the two at 183 and 184 after them, break the
    // alphabetical run around them. Their cases in internalGetViewDataBinding3 carry the same
    // numbers, 179 to 184. These lines can only be moved if those case labels move with them.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sollarix_blinds_manage, 179);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sollarix_dimmer_manage, 180);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sollarix_smart_home, 181);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sollarix_thermostat_manage, 182);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dallanex_elevator, 183);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dallanex_pin_verification, 184);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_labor, 185);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_large_elevator, 186);
    // fragment_login takes 187: 186 / 50 = 3. getDataBinder therefore calls
    // internalGetViewDataBinding3, whose case 187 builds FragmentLoginBindingImpl only for the tag
    // layout/fragment_login_0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, 187);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_make_amenity, 188);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_management_update, 189);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_market_place_category_list, 190);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_market_place_chat_seller, 191);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_market_place_detail, 192);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_market_place_list, 193);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_materials, 194);
    // fragment_messages takes 195 (194 / 50 = 3). It is a separate layout from
    // activity_messages_staff at 36, with its own tag and class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_messages, 195);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mindbody_class_detail, 196);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mindbody_classes_list, 197);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mindbody_home, 198);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mindbody_information, 199);
    // fragment_neighbors takes 200, the top of block 3: (200 - 1) / 50 = 199 / 50 = 3. The next
    // entry, at 201, gives 200 / 50 = 4 and goes to internalGetViewDataBinding4.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_neighbors, 200);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_booking, 201);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_news_feed_detail, 202);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_news_feed_filter, 203);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_news_feed_list, 204);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_non_calendar_amenity_detail, 205);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications, 206);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_openpathdoor_list, 207);
    // fragment_package opens a run of five package layouts, 208 to 212, all in block 4 since 207 /
    // 50 and 211 / 50 are both 4. Their tags share the start layout/fragment_package, and only the
    // full string picks the case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package, 208);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package_detail, 209);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package_list, 210);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package_location, 211);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package_signature, 212);
    // fragment_payment takes 213 and fragment_payment_report 214. The shorter tag
    // layout/fragment_payment_0 is not a prefix match for the longer one in any lookup here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_payment, 213);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_payment_report, 214);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_people, 215);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_poll_detail, 216);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preauthorized_visitor_search, 217);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_property_contact, 218);
    // fragment_reservation_confirmation takes 219: 218 / 50 = 4. Note that 219 to 221 use
    // reservation_ while 222 and 223 use reservations_; each name is used exactly as written.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reservation_confirmation, 219);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reservation_disclaimer, 220);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reservation_signature, 221);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reservations_details, 222);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reservations_subcategory, 223);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resident_contacts_list, 224);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resident_home, 225);
    // fragment_resident_list takes 226: 225 / 50 = 4, so case 226 in internalGetViewDataBinding4
    // tests layout/fragment_resident_list_0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resident_list, 226);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resident_workorder_detail, 227);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_residents_reservation_list, 228);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_salto_svn_door_list, 229);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schlage_door_list, 230);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schlage_staff_door, 231);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schlage_staff_near_by_door, 232);
    // fragment_search (233), fragment_search_criteria (234), fragment_search_criteria_activity
    // (235) and fragment_search_criteria_ledger (236) all begin with the same words. Tags are
    // compared whole, so layout/fragment_search_0 is accepted only at 233, and each longer tag
    // only at its own case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, 233);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_criteria, 234);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_criteria_activity, 235);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_criteria_ledger, 236);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_assignment_category, 237);
    // fragment_select_property takes 238, in block 4 since 237 / 50 = 4. The three
    // fragment_select_ layouts from 237 to 240 all live in the same block method.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_property, 238);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_resident, 239);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_unit, 240);
    // fragment_settings takes 241, and 240 / 50 = 4. getLayoutId on layout/fragment_settings_0
    // yields R.layout.fragment_settings, which this line turns back into 241.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, 241);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_image_list, 242);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_photo_visitors, 243);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sign_up_step_one, 244);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sign_up_step_two, 245);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_slot_booking, 246);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_staff_package_home, 247);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_staff_reservation_filter_screen, 248);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_staff_reservationlist, 249);
    // fragment_staff_workorder_detail takes 250, the top of block 4: 249 / 50 = 4. The entry on
    // the next line gets 251, for which 250 / 50 = 5, so it is the first id of
    // internalGetViewDataBinding5.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_staff_workorder_detail, 250);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_status_filter, 251);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_support, 252);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_task_details, 253);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_task_list, 254);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tasks, 255);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tasks_tab, 256);
    // fragment_type_activity takes 257: 256 / 50 = 5. Despite the word activity in its name, it is
    // a fragment_ layout handled in block 5, far from the activity_ layouts at 1 to 70.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_type_activity, 257);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_type_task, 258);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_unit_resident, 259);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_profile, 260);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_valet_details, 261);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vendor_service_about_dialog, 262);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_visitor_category, 263);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_visitor_floor, 264);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_visitors_history, 265);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_work_order, 266);
    // fragment_work_order_list takes 267 (266 / 50 = 5). It sits directly after
    // fragment_work_order at 266, and the two tags differ only after fragment_work_order.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_work_order_list, 267);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_work_orders_staff, 268);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_workorder_activity_tab, 269);
    // Ids 270 and 271 straddle the change from fragment_ to item_ names. Both lie in block 5,
    // since 269 / 50 and 270 / 50 are both 5, so one block method handles layouts of both kinds.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_workorder_detail_tab, 270);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_admins, 271);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_addon_amenity, 272);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_addon_amenity_label, 273);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_amenity_custom_layout, 274);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_amenity_list, 275);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_assignments, 276);
    // item_available_booking takes 277: 276 / 50 = 5, so its case lives in
    // internalGetViewDataBinding5.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_available_booking, 277);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bank_account_payment, 278);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cards_payment, 279);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_seller, 280);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_text_with_delete_icon, 281);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_estimate_labor, 282);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_estimate_material, 283);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event_occurrence, 284);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event_rsvp_occurrence, 285);
    // item_image takes 286, and 285 / 50 = 5. getLayoutId("layout/item_image_0") returns
    // R.layout.item_image, and this table maps it back to 286.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image, 286);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_incoming_message, 287);
    // The three entries from here to 290 come before item_labor (291), although alphabetical order
    // would place them later among the item_ layouts. Cases 288 to 290 in
    // internalGetViewDataBinding5 carry the same numbers, so the position of these lines, not
    // their names, fixes their ids.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sollarix_device_list, 288);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sollarix_room_header, 289);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sollarix_thermostat_action, 290);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_labor, 291);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ledger, 292);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_market_place_category, 293);
    // item_market_place_incoming_message takes 294: 293 / 50 = 5. Its outgoing counterpart takes
    // 295 on the next line, and the two tags differ in the word after market_place.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_market_place_incoming_message, 294);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_market_place_outgoing_message, 295);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_marketplace_list, 296);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_material, 297);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mindbody, 298);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mindbody_including_header, 299);
    // item_newsfeed takes 300, the last id of block 5 (299 / 50 = 5), while item_newsfeed_filter
    // on the next line takes 301 (300 / 50 = 6). The two layouts whose names share a start are
    // therefore handled by internalGetViewDataBinding5 and internalGetViewDataBinding6
    // respectively.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_newsfeed, 300);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_newsfeed_filter, 301);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notifications_section, 302);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_outgoing_message, 303);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_participants, 304);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_people, 305);
    // The key is the resource as named, and the same letters appear in the tag
    // layout/item_poll_anwer_0 in case 306 and in the class ItemPollAnwerBindingImpl. All three
    // change together, or the tag test and the resource no longer agree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_poll_anwer, 306);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_polls, 307);
    // item_progress_loader takes 308: 307 / 50 = 6, so it is bound in internalGetViewDataBinding6
    // like the other item_ layouts from 301 to 325.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_progress_loader, 308);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_range_price_layout, 309);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reachable, 310);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recent_elevator, 311);
    // Ids 312 and 313 use item_reservation_ while 314 to 317 use item_reservations_. Each tag in
    // internalGetViewDataBinding6 repeats its own form, and equals treats the extra s as a
    // different string.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reservation_question_layout, 312);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reservation_question_signature_type, 313);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reservations_question_checkbox, 314);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reservations_question_multy_type, 315);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reservations_question_paragraph_answer, 316);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reservations_question_short_answer, 317);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_resident, 318);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_shimmer_layout, 319);
    // item_task takes 320 and item_task_resident 321, both in block 6 since 319 / 50 and 320 / 50
    // are 6. getLayoutId on layout/item_task_0 gives R.layout.item_task, which maps back to 320
    // here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_task, 320);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_task_resident, 321);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_profile_options, 322);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_valet_resident, 323);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_visitor_category, 324);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_visitor_history, 325);
    // The tag for this layout reads layout/layout_availability_block_0. The leading layout/ is the
    // prefix every tag has, and the second layout is the start of the file name, so neither word
    // can be dropped from the string in case 326.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_availability_block, 326);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_basket_item, 327);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_circle_item, 328);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_make_post_visible, 329);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_package_search, 330);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_resident_item, 331);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_smart_home_component, 332);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lease_options_bottom_sheet, 333);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lease_renewal_list_item, 334);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lifestart_alert, 335);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_home_feed_item, 336);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_home_weather_item, 337);
    // list_item_amenity_search takes 338: 337 / 50 = 6, so its case lives in
    // internalGetViewDataBinding6.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_amenity_search, 338);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_attachment, 339);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_discover_link, 340);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_event, 341);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_feature, 342);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_guest, 343);
    // list_item_header takes 344, in block 6 since 343 / 50 = 6.
    // getLayoutId("layout/list_item_header_0") returns R.layout.list_item_header, which maps back
    // to 344.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_header, 344);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_home_discover_link, 345);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_property_contact, 346);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_quick_action, 347);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_slot_amenity, 348);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_slot_date, 349);
    // list_item_visitor_floor takes 350, the top of block 6 (349 / 50 = 6). list_item_work_order
    // on the next line takes 351 (350 / 50 = 7) and opens the last block.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_visitor_floor, 350);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_work_order, 351);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mka_key_option_bottom_sheet_fragment, 352);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.package_list_item, 353);
    // renewal_list_fragment takes 354: 353 / 50 = 7. Like edit_guest_fragment at 117, its name
    // ends rather than starts with fragment, and that order is part of its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.renewal_list_fragment, 354);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.renewal_offer_details_fragment, 355);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.renewal_offer_summary_fragment, 356);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rentable_list_item, 357);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resident_list_header_item, 358);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resident_no_reservation_item, 359);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.salto_login_layout, 360);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.salto_register_layout, 361);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shimmer_list_item_placeholder, 362);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shimmer_placeholder_header, 363);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slide_image, 364);
    // slide_image_list takes 365, directly after slide_image at 364. Both are in block 7 (363 / 50
    // and 364 / 50 are 7), and their tags differ only after slide_image.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slide_image_list, 365);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.staff_reservation_list_item, 366);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.status_filter_list_item, 367);
    // toolbar_menu takes 368, the first of four toolbar_ layouts at 368 to 371. getLayoutId on
    // layout/toolbar_menu_0 gives R.layout.toolbar_menu, which maps back to 368.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_menu, 368);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_resident, 369);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_with_next, 370);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_with_status, 371);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.valet_fragment, 372);
    // vendor_details_bottom_part takes 373: 372 / 50 = 7, so internalGetViewDataBinding7 holds its
    // case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vendor_details_bottom_part, 373);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vendors_hours_layout, 374);
    // This entry, at 375, and billing_info at 76 are separate layouts whose names end in the same
    // words. Their tags differ as whole strings, so each layout only ever gets its own binding
    // class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_adyen_billing_info, 375);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_change_language, 376);
    // view_empty takes 377: 376 / 50 = 7. getLayoutId("layout/view_empty_0") returns
    // R.layout.view_empty, and this line maps that to 377.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_empty, 377);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_mindbody_classes_list_filter, 378);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_post_type, 379);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_visit, 380);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_visit_pass, 381);
    // The last and highest id, 382, lands in block 7 because 381 / 50 = 7. Ids up to 400 would
    // still fall in block 7, but 401 gives 400 / 50 = 8. getDataBinder's dispatch switch has no
    // case 8, so a layout given 401 would make getDataBinder return null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.workorder_custom_question_item, 382);
  }

  /**
   * Takes the root view of an inflated layout and its R.layout id, and returns the binding for
   * that layout, or null when the id is not in INTERNAL_LAYOUT_ID_LOOKUP. For a known id, the
   * view's tag must equal exactly the string for that layout. No tag throws RuntimeException, and
   * any other tag throws IllegalArgumentException, so null never signals a bad tag. The component
   * argument goes unchanged into the binding constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The localized id is 0 for any layout not put in the table, since SparseIntArray.get returns
    // 0 for a missing key. For example, R.layout.activity_rent gives 45, while an R.layout id that
    // was never put gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 skips straight to the final return null before the tag is read. So for an
    // unknown layout, the view may carry any tag or none without an exception.
    if(localizedLayoutId > 0) {
      // The tag is read once here and handed to whichever block method handles the id. Those
      // methods never call getTag themselves, so this is the only read of the view's tag in the
      // whole lookup.
      final Object tag = view.getTag();
      // The null check comes before the switch, so it applies to all 382 layouts alike. A tag of
      // the wrong type is not caught here; it passes this check and then fails the equals test in
      // its case.
      if(tag == null) {
        // The message carries no layout name, unlike the IllegalArgumentException thrown in each
        // case. From the message alone, it cannot be told which layout was being bound.
        throw new RuntimeException("view must have a tag");
      }
      // This switch covers localized ids 1 to 100 itself. Every one of its cases returns a new
      // binding or throws, so control leaves the switch at the bottom only for ids from 101
      // upward, which the block dispatch below then routes.
      switch(localizedLayoutId) {
        // Case 1 pairs with the first put in INTERNAL_LAYOUT_ID_LOOKUP and with the key
        // layout/activity_activities_list_0 in InnerLayoutIdLookup. The same three-way pairing of
        // id, tag and layout holds for each case that follows.
        case 1: {
          // equals is called on the string literal rather than on tag, so a tag of any type can be
          // compared without a cast. An Integer tag, say, just compares unequal and leads to the
          // throw below instead of a ClassCastException.
          if ("layout/activity_activities_list_0".equals(tag)) {
            // The constructor receives the same component and view that were given to
            // getDataBinder. new runs on every call, so two calls for one view yield two distinct
            // binding objects.
            return new ActivityActivitiesListBindingImpl(component, view);
          }
          // String concatenation calls the tag's toString, so the message shows what the view
          // actually carried. A view from activity_activity_details passed with this id would
          // report layout/activity_activity_details_0 next to the name activity_activities_list.
          throw new IllegalArgumentException("The tag for activity_activities_list is invalid. Received: " + tag);
        }
        // Case 2 has the same shape as case 1: one exact tag accepted, one binding class
        // constructed, anything else rejected. Only the _0 form of the tag is listed, so a root
        // whose tag ends in any other index for this layout is rejected too.
        case 2: {
          if ("layout/activity_activity_details_0".equals(tag)) {
            return new ActivityActivityDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_activity_details is invalid. Received: " + tag);
        }
        // This label 3 must equal the value put for R.layout.activity_add_activity. If the two
        // disagree, getDataBinder applies another layout's tag test to this layout's views and
        // throws for every correctly tagged view.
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
        // A view whose tag is null never reaches this case, because the RuntimeException above
        // fires first. A tag that is present but names a different layout, such as
        // layout/activity_add_visitors_0, ends at the throw below with that text in the message.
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
        // layout/activity_do_not_disturb_0 is accepted here, and the longer
        // layout/activity_do_not_disturb_specific_date_0 is not, because equals compares the full
        // string including the _0 at the end.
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
        // Trace for activity_rent: get(R.layout.activity_rent) gives 45, the tag check passes for
        // layout/activity_rent_0, and a new ActivityRentBindingImpl comes back. With the tag
        // layout/activity_rent_1, the same call throws here, because only the _0 form is listed.
        case 45: {
          if ("layout/activity_rent_0".equals(tag)) {
            return new ActivityRentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rent is invalid. Received: " + tag);
        }
        // Construction happens only after the tag test passes, so a wrongly tagged view never
        // reaches the ActivityResidentHostBindingImpl constructor; the exception is the only
        // outcome.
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
        // The expected tag ends in _1_0. The _1 is part of the layout name and the _0 is the
        // shared suffix, so a tag with either part missing fails the comparison and lands on the
        // throw below.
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
        // This tag string must match its layout name letter for letter, spelling included. equals
        // allows no differing character, so the string here, the key in INTERNAL_LAYOUT_ID_LOOKUP
        // and the class name change together.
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
        // Case 70 is the last activity_ layout. Case 71 after it starts the other names but is
        // still handled inline, since everything up to 100 belongs to this switch.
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
        // The tag layout/billing_info_0 is distinct from the tag for the layout at 375, whose name
        // ends in the same words. Each case tests its own full string, so the two layouts cannot
        // share a binding.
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
        // Case 80 and case 81 follow the order of the puts, not alphabetical order:
        // bottom_sheet_option_item is 81 even though its name sorts before the layout checked
        // here. The number for any layout must be read from INTERNAL_LAYOUT_ID_LOOKUP, never
        // worked out from its name.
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
        // The tag keeps bottomsheet_ as one word, exactly as in the layout name. A view tagged
        // with bottom_sheet_ in its place would fail the test even though the rest of the string
        // matched.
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
        // comment_layout (92) and comment_layout_packages (93) differ only by a suffix. Because _0
        // follows each name directly, layout/comment_layout_0 and layout/comment_layout_packages_0
        // already differ at the character after comment_layout, and each matches only its own
        // case.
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
        // The dispatch below has no case for blocks 0 and 1, that is ids 1 to 100. So any id in
        // that range must be handled in this switch, or getDataBinder returns null for it; 100 is
        // therefore the last inline case.
        case 100: {
          if ("layout/dialog_add_new_workorder_0".equals(tag)) {
            return new DialogAddNewWorkorderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_new_workorder is invalid. Received: " + tag);
        }
      }
      // Higher ids are handled in blocks of 50 by the other lookup methods
      switch((localizedLayoutId - 1) / 50) {
        // Block 2 holds ids 101 to 150: (101 - 1) / 50 = 2 and (150 - 1) / 50 = 2 in integer
        // division, while 151 gives 3. Blocks 0 and 1 need no case, because the switch above has
        // already returned or thrown for them.
        case 2:
          // The tag read above is passed along, and whatever the block method does, return a
          // binding or throw, reaches the caller unchanged. Its null return for ids outside its
          // range cannot occur through this path.
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        // Block 3 holds ids 151 to 200: 150 / 50 = 3 and 199 / 50 = 3.
        case 3:
          return internalGetViewDataBinding3(component, view, localizedLayoutId, tag);
        // Block 4 holds ids 201 to 250: 200 / 50 = 4 and 249 / 50 = 4.
        case 4:
          return internalGetViewDataBinding4(component, view, localizedLayoutId, tag);
        // Block 5 holds ids 251 to 300; for example, 275 gives 274 / 50 = 5.
        case 5:
          return internalGetViewDataBinding5(component, view, localizedLayoutId, tag);
        // Block 6 holds ids 301 to 350; 350 gives 349 / 50 = 6, while 351 already gives 7.
        case 6:
          return internalGetViewDataBinding6(component, view, localizedLayoutId, tag);
        // Block 7 would hold ids 351 to 400, but the table ends at 382, so only 351 to 382 arrive
        // here. There is no case for block 8, so an id of 401 or more would fall through to return
        // null.
        case 7:
          return internalGetViewDataBinding7(component, view, localizedLayoutId, tag);
      }
    }
    // Reached only when the lookup gave 0, since every known id returns or throws in one of the
    // switches. Callers therefore get null from this method only for layouts this mapper does not
    // know.
    return null;
  }

  /**
   * Handles localized ids 101 to 150 for getDataBinder, which has already read the tag and
   * rejected null. It is public and static, so it can also be called directly. An id outside 101
   * to 150 returns null without looking at the tag. A null tag with an id inside the range throws
   * IllegalArgumentException, because equals on the literal is false for null, and the message
   * ends in Received: null.
   */
  public static ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // internalId is the localized id, not an R.layout value. A raw R.layout value passed here
    // would select a case only if it happened to lie between 101 and 150.
    switch (internalId) {
          // Trace: dialog_assignments_action maps to 101, (101 - 1) / 50 = 2 sends it to this
          // method, and this is the first case of the block.
          case  101: {
            if ("layout/dialog_assignments_action_0".equals(tag)) {
              return new DialogAssignmentsActionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_assignments_action is invalid. Received: " + tag);
          }
          case  102: {
            if ("layout/dialog_choose_avatar_0".equals(tag)) {
              return new DialogChooseAvatarBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_choose_avatar is invalid. Received: " + tag);
          }
          // Cases 103 and 104 test two similar names. Each constructs its own class,
          // DialogConfirmReservationsBindingImpl here and
          // DialogConfirmationReservationsBindingImpl next, so the tag decides which type the
          // caller gets.
          case  103: {
            if ("layout/dialog_confirm_reservations_0".equals(tag)) {
              return new DialogConfirmReservationsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_confirm_reservations is invalid. Received: " + tag);
          }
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
          case  113: {
            if ("layout/dialog_scroll_list_0".equals(tag)) {
              return new DialogScrollListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_scroll_list is invalid. Received: " + tag);
          }
          // dialog_update_profile_picture reaches this case through 113 / 50 = 2. A tag naming a
          // different dialog, for instance layout/dialog_scroll_list_0, fails here, even though
          // that layout is handled one case earlier in the same method.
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
          // edit_guest_fragment at 117 is not the same layout as fragment_edit_guest at 163 in
          // internalGetViewDataBinding3. Their tags differ, so each case accepts only views from
          // its own file.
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
          // fragment_about_app opens the fragment_ group at 119. As in every case, the class built
          // is chosen only from the localized id and the tag, never from the contents of the view.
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
          // Trace: R.layout.fragment_add_edit_estimate_report gives 124, 123 / 50 = 2 routes it
          // here, and only layout/fragment_add_edit_estimate_report_0 produces the binding.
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
          // The constructor runs only after the tag test, so the view passed to
          // FragmentAddNewsFeedBindingImpl always carries this layout's tag by the time it gets
          // there.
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
          // fragment_bottom_sheet (140) and fragment_alert_bottom_sheet (133) both end in
          // bottom_sheet, yet their tags differ in full, so each is accepted only by its own case.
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
          // fragment_change_language at 146 is a separate layout from view_change_language at 376
          // in internalGetViewDataBinding7. Their tags differ in the first word of the name, so
          // neither case accepts the other's view.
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
          // 150 is the last id this method accepts; 151 goes to internalGetViewDataBinding3
          // because (151 - 1) / 50 = 3.
          case  150: {
            if ("layout/fragment_community_0".equals(tag)) {
              return new FragmentCommunityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_community is invalid. Received: " + tag);
          }
    }
    // Reached only for ids outside 101 to 150. getDataBinder never sends such an id here, so this
    // null is seen only by a direct caller.
    return null;
  }

  // Maps data binding layout ids to their generated fragment binding classes. The method shown
  // covers ids 151 to 200 only; any other id gets null from it.
  // Maps a layout id, with its tag, to the matching fragment binding implementation
  // for layout ids 151 to 200.
  public static ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Works like internalGetViewDataBinding2, shifted to ids 151 to 200. A null tag inside the
    // range gives the same result: IllegalArgumentException ending in Received: null.
    switch(internalId) {
      // First id of block 3: 151 - 1 = 150 and 150 / 50 = 3, so fragment_community_staff arrives
      // here while fragment_community at 150 stays in block 2.
      case  151: {
        if ("layout/fragment_community_staff_0".equals(tag)) {
          return new FragmentCommunityStaffBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_community_staff is invalid. Received: " + tag);
      }
      case  152: {
        if ("layout/fragment_complete_task_0".equals(tag)) {
          return new FragmentCompleteTaskBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_complete_task is invalid. Received: " + tag);
      }
      case  153: {
        if ("layout/fragment_concierge_home_0".equals(tag)) {
          return new FragmentConciergeHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_concierge_home is invalid. Received: " + tag);
      }
      case  154: {
        if ("layout/fragment_contact_details_0".equals(tag)) {
          return new FragmentContactDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_details is invalid. Received: " + tag);
      }
      case  155: {
        if ("layout/fragment_created_by_0".equals(tag)) {
          return new FragmentCreatedByBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_created_by is invalid. Received: " + tag);
      }
      case  156: {
        if ("layout/fragment_custom_layout_0".equals(tag)) {
          return new FragmentCustomLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_custom_layout is invalid. Received: " + tag);
      }
      case  157: {
        if ("layout/fragment_custom_questions_0".equals(tag)) {
          return new FragmentCustomQuestionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_custom_questions is invalid. Received: " + tag);
      }
      case  158: {
        if ("layout/fragment_date_filter_0".equals(tag)) {
          return new FragmentDateFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_date_filter is invalid. Received: " + tag);
      }
      case  159: {
        if ("layout/fragment_discover_category_link_0".equals(tag)) {
          return new FragmentDiscoverCategoryLinkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discover_category_link is invalid. Received: " + tag);
      }
      // fragment_discover_detail (160) lies between fragment_discover_category_link (159) and
      // fragment_discover_link (161). The three share a start, and only the full tag string
      // decides which case applies.
      case  160: {
        if ("layout/fragment_discover_detail_0".equals(tag)) {
          return new FragmentDiscoverDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discover_detail is invalid. Received: " + tag);
      }
      case  161: {
        if ("layout/fragment_discover_link_0".equals(tag)) {
          return new FragmentDiscoverLinkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discover_link is invalid. Received: " + tag);
      }
      case  162: {
        if ("layout/fragment_door_access_0".equals(tag)) {
          return new FragmentDoorAccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_door_access is invalid. Received: " + tag);
      }
      // fragment_edit_guest (163) is distinct from edit_guest_fragment (117). The two tags contain
      // the same words in a different order and are different strings for equals.
      case  163: {
        if ("layout/fragment_edit_guest_0".equals(tag)) {
          return new FragmentEditGuestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_guest is invalid. Received: " + tag);
      }
      case  164: {
        if ("layout/fragment_edit_profile_0".equals(tag)) {
          return new FragmentEditProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_profile is invalid. Received: " + tag);
      }
      case  165: {
        if ("layout/fragment_elevator_success_0".equals(tag)) {
          return new FragmentElevatorSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_elevator_success is invalid. Received: " + tag);
      }
      case  166: {
        if ("layout/fragment_estimate_report_detail_0".equals(tag)) {
          return new FragmentEstimateReportDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_estimate_report_detail is invalid. Received: " + tag);
      }
      case  167: {
        if ("layout/fragment_event_attending_guests_0".equals(tag)) {
          return new FragmentEventAttendingGuestsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_event_attending_guests is invalid. Received: " + tag);
      }
      case  168: {
        if ("layout/fragment_event_details_0".equals(tag)) {
          return new FragmentEventDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_event_details is invalid. Received: " + tag);
      }
      case  169: {
        if ("layout/fragment_event_type_0".equals(tag)) {
          return new FragmentEventTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_event_type is invalid. Received: " + tag);
      }
      case  170: {
        if ("layout/fragment_events_0".equals(tag)) {
          return new FragmentEventsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_events is invalid. Received: " + tag);
      }
      case  171: {
        if ("layout/fragment_featured_events_0".equals(tag)) {
          return new FragmentFeaturedEventsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_featured_events is invalid. Received: " + tag);
      }
      case  172: {
        if ("layout/fragment_features_0".equals(tag)) {
          return new FragmentFeaturesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_features is invalid. Received: " + tag);
      }
      case  173: {
        if ("layout/fragment_forms_list_0".equals(tag)) {
          return new FragmentFormsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_forms_list is invalid. Received: " + tag);
      }
      // Trace: 174 - 1 = 173 and 173 / 50 = 3, so fragment_fullday_booking is checked in this
      // method against layout/fragment_fullday_booking_0.
      case  174: {
        if ("layout/fragment_fullday_booking_0".equals(tag)) {
          return new FragmentFulldayBookingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fullday_booking is invalid. Received: " + tag);
      }
      case  175: {
        if ("layout/fragment_guests_0".equals(tag)) {
          return new FragmentGuestsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_guests is invalid. Received: " + tag);
      }
      case  176: {
        if ("layout/fragment_history_0".equals(tag)) {
          return new FragmentHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
      }
      case  177: {
        if ("layout/fragment_home_discover_link_0".equals(tag)) {
          return new FragmentHomeDiscoverLinkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_discover_link is invalid. Received: " + tag);
      }
      case  178: {
        if ("layout/fragment_information_0".equals(tag)) {
          return new FragmentInformationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_information is invalid. Received: " + tag);
      }
      // Cases 179 to 182 are numbered to match the four out-of-order entries in
      // INTERNAL_LAYOUT_ID_LOOKUP that follow fragment_information. The case label, not the name,
      // is what ties each case to its put.
      case  179: {
        if ("layout/fragment_sollarix_blinds_manage_0".equals(tag)) {
          return new FragmentSollarixBlindsManageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sollarix_blinds_manage is invalid. Received: " + tag);
      }
      case  180: {
        if ("layout/fragment_sollarix_dimmer_manage_0".equals(tag)) {
          return new FragmentSollarixDimmerManageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sollarix_dimmer_manage is invalid. Received: " + tag);
      }
      case  181: {
        if ("layout/fragment_sollarix_smart_home_0".equals(tag)) {
          return new FragmentSollarixSmartHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sollarix_smart_home is invalid. Received: " + tag);
      }
      case  182: {
        if ("layout/fragment_sollarix_thermostat_manage_0".equals(tag)) {
          return new FragmentSollarixThermostatManageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sollarix_thermostat_manage is invalid. Received: " + tag);
      }
      // The names at 183 and 184 would sort before fragment_date_filter at 158, so they too sit
      // outside alphabetical order. fragment_labor, which follows them, is 185 here just as in the
      // lookup table.
      case  183: {
        if ("layout/fragment_dallanex_elevator_0".equals(tag)) {
          return new FragmentDallanexElevatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dallanex_elevator is invalid. Received: " + tag);
      }
      case  184: {
        if ("layout/fragment_dallanex_pin_verification_0".equals(tag)) {
          return new FragmentDallanexPinVerificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dallanex_pin_verification is invalid. Received: " + tag);
      }
      case  185: {
        if ("layout/fragment_labor_0".equals(tag)) {
          return new FragmentLaborBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_labor is invalid. Received: " + tag);
      }
      case  186: {
        if ("layout/fragment_large_elevator_0".equals(tag)) {
          return new FragmentLargeElevatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_large_elevator is invalid. Received: " + tag);
      }
      // Trace for fragment_login: get(R.layout.fragment_login) gives 187, (187 - 1) / 50 = 3
      // routes it to this method, and this case builds FragmentLoginBindingImpl when the tag is
      // layout/fragment_login_0.
      case  187: {
        if ("layout/fragment_login_0".equals(tag)) {
          return new FragmentLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
      }
      case  188: {
        if ("layout/fragment_make_amenity_0".equals(tag)) {
          return new FragmentMakeAmenityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_make_amenity is invalid. Received: " + tag);
      }
      case  189: {
        if ("layout/fragment_management_update_0".equals(tag)) {
          return new FragmentManagementUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_management_update is invalid. Received: " + tag);
      }
      case  190: {
        if ("layout/fragment_market_place_category_list_0".equals(tag)) {
          return new FragmentMarketPlaceCategoryListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_market_place_category_list is invalid. Received: " + tag);
      }
      case  191: {
        if ("layout/fragment_market_place_chat_seller_0".equals(tag)) {
          return new FragmentMarketPlaceChatSellerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_market_place_chat_seller is invalid. Received: " + tag);
      }
      case  192: {
        if ("layout/fragment_market_place_detail_0".equals(tag)) {
          return new FragmentMarketPlaceDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_market_place_detail is invalid. Received: " + tag);
      }
      case  193: {
        if ("layout/fragment_market_place_list_0".equals(tag)) {
          return new FragmentMarketPlaceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_market_place_list is invalid. Received: " + tag);
      }
      case  194: {
        if ("layout/fragment_materials_0".equals(tag)) {
          return new FragmentMaterialsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_materials is invalid. Received: " + tag);
      }
      // fragment_messages at 195 is a different layout from activity_messages_staff at 36. The
      // prefixes fragment_ and activity_ are part of both the names and the tags.
      case  195: {
        if ("layout/fragment_messages_0".equals(tag)) {
          return new FragmentMessagesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_messages is invalid. Received: " + tag);
      }
      case  196: {
        if ("layout/fragment_mindbody_class_detail_0".equals(tag)) {
          return new FragmentMindbodyClassDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mindbody_class_detail is invalid. Received: " + tag);
      }
      case  197: {
        if ("layout/fragment_mindbody_classes_list_0".equals(tag)) {
          return new FragmentMindbodyClassesListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mindbody_classes_list is invalid. Received: " + tag);
      }
      case  198: {
        if ("layout/fragment_mindbody_home_0".equals(tag)) {
          return new FragmentMindbodyHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mindbody_home is invalid. Received: " + tag);
      }
      case  199: {
        if ("layout/fragment_mindbody_information_0".equals(tag)) {
          return new FragmentMindbodyInformationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mindbody_information is invalid. Received: " + tag);
      }
      // 200 is the top of this block: (200 - 1) / 50 = 3. The next id, 201, goes to
      // internalGetViewDataBinding4.
      case  200: {
        if ("layout/fragment_neighbors_0".equals(tag)) {
          return new FragmentNeighborsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_neighbors is invalid. Received: " + tag);
      }
    }
    // As in the other block methods, this is returned only for an id with no case here, which
    // getDataBinder never passes.
    return null;
  }

  /**
   * Handles localized ids 201 to 250. Like the other block methods, it constructs the binding only
   * when the tag equals the one string for that id. It throws IllegalArgumentException for any
   * other tag, null included, and returns null for ids it has no case for.
   */
  public static ViewDataBinding internalGetViewDataBinding4(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // getDataBinder sends an id here only when (id - 1) / 50 is 4, which is exactly the range 201
    // to 250 covered by the cases below, so every id arriving that way finds a case.
    switch(internalId) {
      // 201 - 1 = 200, and 200 / 50 = 4, so fragment_new_booking is the first layout of this
      // block.
      case 201: {
        if ("layout/fragment_new_booking_0".equals(tag)) {
          return new FragmentNewBookingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_booking is invalid. Received: " + tag);
      }
      case 202: {
        if ("layout/fragment_news_feed_detail_0".equals(tag)) {
          return new FragmentNewsFeedDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_news_feed_detail is invalid. Received: " + tag);
      }
      case 203: {
        if ("layout/fragment_news_feed_filter_0".equals(tag)) {
          return new FragmentNewsFeedFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_news_feed_filter is invalid. Received: " + tag);
      }
      case 204: {
        if ("layout/fragment_news_feed_list_0".equals(tag)) {
          return new FragmentNewsFeedListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_news_feed_list is invalid. Received: " + tag);
      }
      case 205: {
        if ("layout/fragment_non_calendar_amenity_detail_0".equals(tag)) {
          return new FragmentNonCalendarAmenityDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_non_calendar_amenity_detail is invalid. Received: " + tag);
      }
      case 206: {
        if ("layout/fragment_notifications_0".equals(tag)) {
          return new FragmentNotificationsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
      }
      case 207: {
        if ("layout/fragment_openpathdoor_list_0".equals(tag)) {
          return new FragmentOpenpathdoorListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_openpathdoor_list is invalid. Received: " + tag);
      }
      // fragment_package through fragment_package_signature take 208 to 212 in a row. Each tag
      // starts with layout/fragment_package, and only the full string, up to the closing _0, picks
      // the case.
      case 208: {
        if ("layout/fragment_package_0".equals(tag)) {
          return new FragmentPackageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_package is invalid. Received: " + tag);
      }
      case 209: {
        if ("layout/fragment_package_detail_0".equals(tag)) {
          return new FragmentPackageDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_package_detail is invalid. Received: " + tag);
      }
      case 210: {
        if ("layout/fragment_package_list_0".equals(tag)) {
          return new FragmentPackageListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_package_list is invalid. Received: " + tag);
      }
      case 211: {
        if ("layout/fragment_package_location_0".equals(tag)) {
          return new FragmentPackageLocationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_package_location is invalid. Received: " + tag);
      }
      case 212: {
        if ("layout/fragment_package_signature_0".equals(tag)) {
          return new FragmentPackageSignatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_package_signature is invalid. Received: " + tag);
      }
      // fragment_payment (213) and fragment_payment_report (214) are adjacent.
      // layout/fragment_payment_0 differs from the longer tag at the character after payment, so
      // each matches only its own case.
      case 213: {
        if ("layout/fragment_payment_0".equals(tag)) {
          return new FragmentPaymentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_payment is invalid. Received: " + tag);
      }
      case 214: {
        if ("layout/fragment_payment_report_0".equals(tag)) {
          return new FragmentPaymentReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_payment_report is invalid. Received: " + tag);
      }
      case 215: {
        if ("layout/fragment_people_0".equals(tag)) {
          return new FragmentPeopleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_people is invalid. Received: " + tag);
      }
      case 216: {
        if ("layout/fragment_poll_detail_0".equals(tag)) {
          return new FragmentPollDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_poll_detail is invalid. Received: " + tag);
      }
      case 217: {
        if ("layout/fragment_preauthorized_visitor_search_0".equals(tag)) {
          return new FragmentPreauthorizedVisitorSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preauthorized_visitor_search is invalid. Received: " + tag);
      }
      case 218: {
        if ("layout/fragment_property_contact_0".equals(tag)) {
          return new FragmentPropertyContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_property_contact is invalid. Received: " + tag);
      }
      case 219: {
        if ("layout/fragment_reservation_confirmation_0".equals(tag)) {
          return new FragmentReservationConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reservation_confirmation is invalid. Received: " + tag);
      }
      case 220: {
        if ("layout/fragment_reservation_disclaimer_0".equals(tag)) {
          return new FragmentReservationDisclaimerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reservation_disclaimer is invalid. Received: " + tag);
      }
      case 221: {
        if ("layout/fragment_reservation_signature_0".equals(tag)) {
          return new FragmentReservationSignatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reservation_signature is invalid. Received: " + tag);
      }
      case 222: {
        if ("layout/fragment_reservations_details_0".equals(tag)) {
          return new FragmentReservationsDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reservations_details is invalid. Received: " + tag);
      }
      case 223: {
        if ("layout/fragment_reservations_subcategory_0".equals(tag)) {
          return new FragmentReservationsSubcategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reservations_subcategory is invalid. Received: " + tag);
      }
      case 224: {
        if ("layout/fragment_resident_contacts_list_0".equals(tag)) {
          return new FragmentResidentContactsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_resident_contacts_list is invalid. Received: " + tag);
      }
      // Trace: R.layout.fragment_resident_home gives 225, 224 / 50 = 4 selects this method, and a
      // view tagged layout/fragment_resident_home_0 comes back as FragmentResidentHomeBindingImpl.
      case 225: {
        if ("layout/fragment_resident_home_0".equals(tag)) {
          return new FragmentResidentHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_resident_home is invalid. Received: " + tag);
      }
      case 226: {
        if ("layout/fragment_resident_list_0".equals(tag)) {
          return new FragmentResidentListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_resident_list is invalid. Received: " + tag);
      }
      case 227: {
        if ("layout/fragment_resident_workorder_detail_0".equals(tag)) {
          return new FragmentResidentWorkorderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_resident_workorder_detail is invalid. Received: " + tag);
      }
      case 228: {
        if ("layout/fragment_residents_reservation_list_0".equals(tag)) {
          return new FragmentResidentsReservationListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_residents_reservation_list is invalid. Received: " + tag);
      }
      case 229: {
        if ("layout/fragment_salto_svn_door_list_0".equals(tag)) {
          return new FragmentSaltoSvnDoorListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_salto_svn_door_list is invalid. Received: " + tag);
      }
      case 230: {
        if ("layout/fragment_schlage_door_list_0".equals(tag)) {
          return new FragmentSchlageDoorListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schlage_door_list is invalid. Received: " + tag);
      }
      case 231: {
        if ("layout/fragment_schlage_staff_door_0".equals(tag)) {
          return new FragmentSchlageStaffDoorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schlage_staff_door is invalid. Received: " + tag);
      }
      case 232: {
        if ("layout/fragment_schlage_staff_near_by_door_0".equals(tag)) {
          return new FragmentSchlageStaffNearByDoorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schlage_staff_near_by_door is invalid. Received: " + tag);
      }
      // Cases 233 to 236 are the fragment_search family. Since equals compares whole strings, a
      // view tagged layout/fragment_search_criteria_0 passed with R.layout.fragment_search fails
      // here and is not bound with this class.
      case 233: {
        if ("layout/fragment_search_0".equals(tag)) {
          return new FragmentSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
      }
      case 234: {
        if ("layout/fragment_search_criteria_0".equals(tag)) {
          return new FragmentSearchCriteriaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_criteria is invalid. Received: " + tag);
      }
      case 235: {
        if ("layout/fragment_search_criteria_activity_0".equals(tag)) {
          return new FragmentSearchCriteriaActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_criteria_activity is invalid. Received: " + tag);
      }
      case 236: {
        if ("layout/fragment_search_criteria_ledger_0".equals(tag)) {
          return new FragmentSearchCriteriaLedgerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_criteria_ledger is invalid. Received: " + tag);
      }
      case 237: {
        if ("layout/fragment_select_assignment_category_0".equals(tag)) {
          return new FragmentSelectAssignmentCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_assignment_category is invalid. Received: " + tag);
      }
      case 238: {
        if ("layout/fragment_select_property_0".equals(tag)) {
          return new FragmentSelectPropertyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_property is invalid. Received: " + tag);
      }
      case 239: {
        if ("layout/fragment_select_resident_0".equals(tag)) {
          return new FragmentSelectResidentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_resident is invalid. Received: " + tag);
      }
      case 240: {
        if ("layout/fragment_select_unit_0".equals(tag)) {
          return new FragmentSelectUnitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_unit is invalid. Received: " + tag);
      }
      case 241: {
        if ("layout/fragment_settings_0".equals(tag)) {
          return new FragmentSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      }
      case 242: {
        if ("layout/fragment_show_image_list_0".equals(tag)) {
          return new FragmentShowImageListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_show_image_list is invalid. Received: " + tag);
      }
      // A wrong tag here, such as layout/fragment_show_image_list_0 from the case above, leads to
      // the throw with that tag in the message. The method never falls back to a neighbouring
      // case.
      case 243: {
        if ("layout/fragment_show_photo_visitors_0".equals(tag)) {
          return new FragmentShowPhotoVisitorsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_show_photo_visitors is invalid. Received: " + tag);
      }
      case 244: {
        if ("layout/fragment_sign_up_step_one_0".equals(tag)) {
          return new FragmentSignUpStepOneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sign_up_step_one is invalid. Received: " + tag);
      }
      case 245: {
        if ("layout/fragment_sign_up_step_two_0".equals(tag)) {
          return new FragmentSignUpStepTwoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sign_up_step_two is invalid. Received: " + tag);
      }
      case 246: {
        if ("layout/fragment_slot_booking_0".equals(tag)) {
          return new FragmentSlotBookingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_slot_booking is invalid. Received: " + tag);
      }
      case 247: {
        if ("layout/fragment_staff_package_home_0".equals(tag)) {
          return new FragmentStaffPackageHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_staff_package_home is invalid. Received: " + tag);
      }
      case 248: {
        if ("layout/fragment_staff_reservation_filter_screen_0".equals(tag)) {
          return new FragmentStaffReservationFilterScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_staff_reservation_filter_screen is invalid. Received: " + tag);
      }
      case 249: {
        if ("layout/fragment_staff_reservationlist_0".equals(tag)) {
          return new FragmentStaffReservationlistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_staff_reservationlist is invalid. Received: " + tag);
      }
      // 250 is the top of block 4, since 249 / 50 = 4. fragment_status_filter at 251 goes to
      // internalGetViewDataBinding5.
      case 250: {
        if ("layout/fragment_staff_workorder_detail_0".equals(tag)) {
          return new FragmentStaffWorkorderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_staff_workorder_detail is invalid. Received: " + tag);
      }
    }
    // Returned only for ids without a case here, which the dispatch in getDataBinder never passes.
    return null;
  }

  // Maps layout ids in the 251 to 300 range to their generated binding classes,
  // checking each view tag before creating the binding.
    public static ViewDataBinding internalGetViewDataBinding5(DataBindingComponent component, View view, int layoutId,
                                                              Object tag) {
        // The parameter is named layoutId but holds the localized id, 251 to 300 when called from
        // getDataBinder, not an R.layout value; the switch compares it with those small numbers.
        switch(layoutId) {
            // (251 - 1) / 50 = 5, so fragment_status_filter opens block 5.
            case 251: {
                if ("layout/fragment_status_filter_0".equals(tag)) {
                    return new FragmentStatusFilterBindingImpl(component, view);
                }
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
            // fragment_unit_resident (259) and activity_select_unit_resident (49) share words but
            // not the whole name. 49 is handled inline in getDataBinder and 259 here, since 258 /
            // 50 = 5.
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
            case 269: {
                if ("layout/fragment_workorder_activity_tab_0".equals(tag)) {
                    return new FragmentWorkorderActivityTabBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_workorder_activity_tab is invalid. Received: " + tag);
            }
            // Case 270 is the last fragment_ layout and case 271 the first item_ layout. The block
            // boundary at 300 does not follow these name groups, so this one method holds layouts
            // of both kinds.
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
            // item_assignments (276) belongs to block 5 because 275 / 50 = 5. It has its own tag
            // and class, separate from fragment_assignments_list (138) despite the shared word.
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
            case 287: {
                if ("layout/item_incoming_message_0".equals(tag)) {
                    return new ItemIncomingMessageBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_incoming_message is invalid. Received: " + tag);
            }
            // Cases 288 to 290 match the three item_ entries placed before item_labor in
            // INTERNAL_LAYOUT_ID_LOOKUP. Their numbers come from that position, and case 291 for
            // item_labor follows them.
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
            // Trace: 292 / 50 = 5, so item_market_place_category is tested here. The tags of the
            // layouts at 293 to 295 share the start layout/item_market_place but are distinct
            // strings.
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
            case 299: {
                if ("layout/item_mindbody_including_header_0".equals(tag)) {
                    return new ItemMindbodyIncludingHeaderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_mindbody_including_header is invalid. Received: " + tag);
            }
            // Case 300 ends block 5. item_newsfeed_filter at 301 is handled by
            // internalGetViewDataBinding6, though its tag begins with the same
            // layout/item_newsfeed as this one.
            case 300: {
                if ("layout/item_newsfeed_0".equals(tag)) {
                    return new ItemNewsfeedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_newsfeed is invalid. Received: " + tag);
            }
        }
        // Returned only for an id outside 251 to 300, which getDataBinder never sends here.
        return null;
    }

  // Maps a layout id and its root view to the binding class for that layout. This range covers ids
  // 301 to 350, and each case ties together one id, one expected tag string and one binding class,
  // so the three must always be changed together.
  // Creates the binding for layout ids 301..350 after checking the root view's tag.
  public static ViewDataBinding internalGetViewDataBinding6(DataBindingComponent component, View view,
      int layoutId, Object tag) {
    // Here each case throws first and returns after the check, the reverse of the earlier blocks,
    // but the result is the same: a binding for the exact tag, IllegalArgumentException for
    // anything else. No case needs a break, because every path out of a case returns or throws.
    switch(layoutId) {
      // 301 - 1 = 300 and 300 / 50 = 6, so item_newsfeed_filter is the first layout of block 6.
      case 301:
        // The negated test also throws for a null tag, because equals on the literal returns false
        // for null; the message then ends in Received: null. Only an exact match gets past this
        // check to the constructor.
        if (!"layout/item_newsfeed_filter_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_newsfeed_filter is invalid. Received: " + tag);
        }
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
        // The tag keeps the layout's spelling letter for letter, as do the class name below and
        // the keys in both lookup tables. equals leaves no room for a differing letter.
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
      // Cases 312 and 313 expect item_reservation_ in their tags, while 314 to 317 expect
      // item_reservations_. Each string must match its own layout name, and one extra s makes
      // equals fail.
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
      // item_resident at 318 is unrelated in this switch to layout_resident_item at 331. Both
      // names hold the same words in a different order, and equals tells their tags apart.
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
      // The tag starts with layout/layout_: the first word is the shared prefix, and the second
      // begins the file name layout_availability_block. Removing either makes the comparison fail
      // for every correctly tagged view.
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
      // Trace: list_home_feed_item maps to 336, 335 / 50 = 6 sends it here, and the exact tag
      // layout/list_home_feed_item_0 is required.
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
      // 350 is the top of block 6 (349 / 50 = 6). list_item_work_order at 351 belongs to
      // internalGetViewDataBinding7.
      case 350:
        if (!"layout/list_item_visitor_floor_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for list_item_visitor_floor is invalid. Received: " + tag);
        }
        return new ListItemVisitorFloorBindingImpl(component, view);
      // default takes the place of the trailing return null in the earlier blocks. Any id outside
      // 301 to 350 gives null, which getDataBinder never triggers, since it sends only this
      // block's range.
      default:
        return null;
    }
  }

  // Maps data binding layout ids to their generated binding classes. Each layout id pairs with
  // exactly one expected tag string and one binding class, and all three must change together.
  // Creates the binding for layouts 351..382 after checking the view's layout tag.
  public static ViewDataBinding internalGetViewDataBinding7(DataBindingComponent component, View view, int layoutId,
      Object tag) {
    // Ids 351 to 382 arrive here. The block defined by (id - 1) / 50 = 7 runs to 400, but ids 383
    // to 400 have no entry in INTERNAL_LAYOUT_ID_LOOKUP and so never occur.
    switch (layoutId) {
      // Trace: list_item_work_order maps to 351, and (351 - 1) / 50 = 7 routes it from
      // getDataBinder to this first case of the last block.
      case 351:
        if (!"layout/list_item_work_order_0".equals(tag)) {
          // The message uses the bare layout name, without the layout/ prefix or the _0 suffix,
          // next to the tag actually received, so the two can be compared directly when reading
          // the error.
          throw new IllegalArgumentException("The tag for list_item_work_order is invalid. Received: " + tag);
        }
        return new ListItemWorkOrderBindingImpl(component, view);
      case 352:
        if (!"layout/mka_key_option_bottom_sheet_fragment_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for mka_key_option_bottom_sheet_fragment is invalid. Received: " + tag);
        }
        return new MkaKeyOptionBottomSheetFragmentBindingImpl(component, view);
      case 353:
        if (!"layout/package_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for package_list_item is invalid. Received: " + tag);
        }
        return new PackageListItemBindingImpl(component, view);
      case 354:
        if (!"layout/renewal_list_fragment_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for renewal_list_fragment is invalid. Received: " + tag);
        }
        return new RenewalListFragmentBindingImpl(component, view);
      case 355:
        if (!"layout/renewal_offer_details_fragment_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for renewal_offer_details_fragment is invalid. Received: " + tag);
        }
        return new RenewalOfferDetailsFragmentBindingImpl(component, view);
      case 356:
        if (!"layout/renewal_offer_summary_fragment_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for renewal_offer_summary_fragment is invalid. Received: " + tag);
        }
        return new RenewalOfferSummaryFragmentBindingImpl(component, view);
      case 357:
        if (!"layout/rentable_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for rentable_list_item is invalid. Received: " + tag);
        }
        return new RentableListItemBindingImpl(component, view);
      case 358:
        if (!"layout/resident_list_header_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for resident_list_header_item is invalid. Received: " + tag);
        }
        return new ResidentListHeaderItemBindingImpl(component, view);
      case 359:
        if (!"layout/resident_no_reservation_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for resident_no_reservation_item is invalid. Received: " + tag);
        }
        return new ResidentNoReservationItemBindingImpl(component, view);
      case 360:
        if (!"layout/salto_login_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for salto_login_layout is invalid. Received: " + tag);
        }
        return new SaltoLoginLayoutBindingImpl(component, view);
      case 361:
        if (!"layout/salto_register_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for salto_register_layout is invalid. Received: " + tag);
        }
        return new SaltoRegisterLayoutBindingImpl(component, view);
      case 362:
        if (!"layout/shimmer_list_item_placeholder_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for shimmer_list_item_placeholder is invalid. Received: " + tag);
        }
        return new ShimmerListItemPlaceholderBindingImpl(component, view);
      case 363:
        if (!"layout/shimmer_placeholder_header_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for shimmer_placeholder_header is invalid. Received: " + tag);
        }
        return new ShimmerPlaceholderHeaderBindingImpl(component, view);
      case 364:
        if (!"layout/slide_image_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for slide_image is invalid. Received: " + tag);
        }
        return new SlideImageBindingImpl(component, view);
      case 365:
        if (!"layout/slide_image_list_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for slide_image_list is invalid. Received: " + tag);
        }
        return new SlideImageListBindingImpl(component, view);
      case 366:
        if (!"layout/staff_reservation_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for staff_reservation_list_item is invalid. Received: " + tag);
        }
        return new StaffReservationListItemBindingImpl(component, view);
      case 367:
        if (!"layout/status_filter_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for status_filter_list_item is invalid. Received: " + tag);
        }
        return new StatusFilterListItemBindingImpl(component, view);
      // Cases 368 to 371 are four toolbar_ layouts with separate tags and classes. A root from one
      // of them passed with another's R.layout id is rejected here rather than bound with the
      // wrong class.
      case 368:
        if (!"layout/toolbar_menu_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for toolbar_menu is invalid. Received: " + tag);
        }
        return new ToolbarMenuBindingImpl(component, view);
      case 369:
        if (!"layout/toolbar_resident_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for toolbar_resident is invalid. Received: " + tag);
        }
        return new ToolbarResidentBindingImpl(component, view);
      case 370:
        if (!"layout/toolbar_with_next_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for toolbar_with_next is invalid. Received: " + tag);
        }
        return new ToolbarWithNextBindingImpl(component, view);
      case 371:
        if (!"layout/toolbar_with_status_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for toolbar_with_status is invalid. Received: " + tag);
        }
        return new ToolbarWithStatusBindingImpl(component, view);
      case 372:
        if (!"layout/valet_fragment_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for valet_fragment is invalid. Received: " + tag);
        }
        return new ValetFragmentBindingImpl(component, view);
      case 373:
        if (!"layout/vendor_details_bottom_part_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for vendor_details_bottom_part is invalid. Received: " + tag);
        }
        return new VendorDetailsBottomPartBindingImpl(component, view);
      case 374:
        if (!"layout/vendors_hours_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for vendors_hours_layout is invalid. Received: " + tag);
        }
        return new VendorsHoursLayoutBindingImpl(component, view);
      case 375:
        if (!"layout/view_adyen_billing_info_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_adyen_billing_info is invalid. Received: " + tag);
        }
        return new ViewAdyenBillingInfoBindingImpl(component, view);
      case 376:
        if (!"layout/view_change_language_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_change_language is invalid. Received: " + tag);
        }
        return new ViewChangeLanguageBindingImpl(component, view);
      // Trace: view_empty maps to 377, and 376 / 50 = 7 routes it to this method. getLayoutId on
      // layout/view_empty_0 gives back R.layout.view_empty, which maps to 377 again.
      case 377:
        if (!"layout/view_empty_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_empty is invalid. Received: " + tag);
        }
        return new ViewEmptyBindingImpl(component, view);
      case 378:
        if (!"layout/view_mindbody_classes_list_filter_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_mindbody_classes_list_filter is invalid. Received: " + tag);
        }
        return new ViewMindbodyClassesListFilterBindingImpl(component, view);
      case 379:
        if (!"layout/view_post_type_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_post_type is invalid. Received: " + tag);
        }
        return new ViewPostTypeBindingImpl(component, view);
      case 380:
        if (!"layout/view_visit_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_visit is invalid. Received: " + tag);
        }
        return new ViewVisitBindingImpl(component, view);
      case 381:
        if (!"layout/view_visit_pass_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_visit_pass is invalid. Received: " + tag);
        }
        return new ViewVisitPassBindingImpl(component, view);
      // 382 is the highest localized id and the last case; its put is the 382nd entry, which
      // matches the SparseIntArray capacity.
      case 382:
        if (!"layout/workorder_custom_question_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for workorder_custom_question_item is invalid. Received: " + tag);
        }
        return new WorkorderCustomQuestionItemBindingImpl(component, view);
      // Any id outside 351 to 382 yields null, including 383 to 400, which this block's formula
      // would also cover.
      default:
        return null;
    }
  }

  /**
   * The variant taking several root views never constructs a binding. Every path ends in return
   * null, and the only other outcome is the RuntimeException for a known layout whose first view
   * has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array yields null at once, before views[0] is read, so an empty array cannot
    // cause an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view getDataBinder: 0 means the layout is unknown, and then no
    // view is inspected at all.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      // For a known layout, this check is the method's only effect. A first view without a tag
      // throws RuntimeException, while any non-null tag, correct or not, leads to the null return
      // below.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for known layouts whose first view has a tag; no binding
    // class is constructed on any path.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: given a tag string such as layout/fragment_login_0,
   * it returns R.layout.fragment_login, and 0 for anything it does not know. A tag with a
   * different suffix, such as _1 instead of _0, is not among the keys and also yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The early return gives 0 for null without a map lookup. HashMap.get(null) would also miss,
    // since no null key is ever put.
    if (tag == null) {
      return 0;
    }
    // A tag that is not one of the 382 keys gets null here. Keys match only by equals on the whole
    // string, so a tag with a shared prefix but a different ending is a miss.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary unboxes only when tmpVal is non-null, so a miss returns 0 instead of throwing
    // NullPointerException on auto-unboxing. 0 works as "not found" because Android resource ids
    // are never 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Lists the other mappers that are consulted alongside this one; here that is only the base
   * adapters mapper from the data binding library. A new list and a new mapper instance are
   * created on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added below.
    ArrayList<DataBinderMapper> list = new ArrayList<>(1);
    // Fully qualified because that class has the same simple name as this one; an import would
    // clash with the DataBinderMapperImpl declared here.
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The caller receives the list itself, not a copy. Since each call builds a fresh one, changes
    // to a returned list do not affect later calls.
    return list;
  }

  /**
   * Returns the variable name for a binding variable id: for example, 46 gives item and 83 gives
   * viewModel. SparseArray.get returns null for a missing key, so ids below 0 or above 88 yield
   * null.
   */
  @Override
  public String convertBrIdToString(int brId) {
    // Reading sKeys here is what first initializes InnerBrLookup, so its table is built on the
    // first name lookup rather than when this class loads.
    return InnerBrLookup.sKeys.get(brId);
  }

    /**
     * Lookup table from integer id to name, filled once in the static initializer. Ids run
     * contiguously from 0 to 88 with no gaps, so a lookup outside that range finds nothing.
     */
    public static final class InnerBrLookup {
        /**
         * Assigned only once, at the end of the static block, after all 89 entries are in place.
         * Code reading sKeys after class initialization therefore never sees a partly filled
         * array. The array itself is not read-only, so its contents stay as listed only as long as
         * no caller puts into it.
         */
        public static final SparseArray<String> sKeys;

        static {
            // The initial capacity of 89 equals the number of entries below, so the array never
            // needs to grow while it is filled.
            SparseArray<String> keys = new SparseArray<>(89);
            // Ids 1 to 87 follow the names' character order, with capital letters sorting before
            // lower-case ones, except for the two entries at 31 and 32. Id 0 comes first, and 88
            // is appended at the end.
            keys.put(0, "_all");
            keys.put(1, "actionName");
            keys.put(2, "amenityItem");
            keys.put(3, "amenityNonCalendarData");
            keys.put(4, "amenityNonCalendarItem");
            keys.put(5, "assignmentDetailResponse");
            keys.put(6, "assignmentItem");
            keys.put(7, "assignmentsItem");
            // cardUiState (8), dateUiState (17) and uiState (79) are three separate ids.
            // SparseArray keys on the int, so names sharing an ending never collide.
            keys.put(8, "cardUiState");
            keys.put(9, "chatItem");
            keys.put(10, "chatSellerItem");
            keys.put(11, "clickListener");
            keys.put(12, "commentCount");
            keys.put(13, "customAnswer");
            keys.put(14, "customQuestion");
            // dataManager (15) and dataManagerObject (16) share a start, but each has its own id.
            // convertBrIdToString(15) returns the shorter name and (16) the longer.
            keys.put(15, "dataManager");
            keys.put(16, "dataManagerObject");
            keys.put(17, "dateUiState");
            keys.put(18, "dbHelper");
            keys.put(19, "dbHelperObject");
            keys.put(20, "discoverItem");
            keys.put(21, "documentItem");
            keys.put(22, "dueDate");
            keys.put(23, "emptyMessage");
            keys.put(24, "estimateReport");
            keys.put(25, "eventAttendingUser");
            keys.put(26, "eventItem");
            keys.put(27, "eventOccurrence");
            keys.put(28, "featureItem");
            keys.put(29, "headerItem");
            keys.put(30, "homeNewsFeedItem");
            // Ids 31 and 32 sit between homeNewsFeedItem (30) and isAllDayEvent (33), where their
            // names would not sort. convertBrIdToString reads the number straight from this table,
            // so only the id, not any sorted position, gives the name.
            keys.put(31, "sollarixRoomItem");
            keys.put(32, "sollarixViewModel");
            keys.put(33, "isAllDayEvent");
            keys.put(34, "isClosingNotesVisibleToStaff");
            keys.put(35, "isEquipmentAvailable");
            keys.put(36, "isHrRequired");
            keys.put(37, "isLoader");
            keys.put(38, "isResident");
            keys.put(39, "isRiseReceiveEnable");
            keys.put(40, "isSelected");
            keys.put(41, "isSignatureAdded");
            keys.put(42, "isSuperStaff");
            keys.put(43, "isTaskEditDeleteVisible");
            keys.put(44, "isVisible");
            keys.put(45, "isWorkOrderApprover");
            // convertBrIdToString(46) returns item. put replaces any earlier value for the same
            // key, and no key is repeated here, so every id from 0 to 88 has exactly one name.
            keys.put(46, "item");
            keys.put(47, "itemPosition");
            keys.put(48, "laborItem");
            keys.put(49, "leaseOffers");
            keys.put(50, "listItemViewModel");
            keys.put(51, "manager");
            keys.put(52, "marketPlaceCategoryItem");
            keys.put(53, "marketPlaceItem");
            keys.put(54, "materialItem");
            keys.put(55, "messageItem");
            keys.put(56, "newsFeedData");
            keys.put(57, "newsFeedFilterItem");
            keys.put(58, "newsFeedItem");
            keys.put(59, "notificationsItem");
            keys.put(60, "notifyUser");
            keys.put(61, "onAssetsReloadListener");
            keys.put(62, "option");
            keys.put(63, "packageItem");
            keys.put(64, "pollDetailData");
            keys.put(65, "pollOptionData");
            // position (66) and itemPosition (47) are different ids despite the shared word; each
            // returns only its own name.
            keys.put(66, "position");
            keys.put(67, "postType");
            keys.put(68, "profileMaster");
            keys.put(69, "propertyContact");
            keys.put(70, "questionsItem");
            keys.put(71, "quickActionItem");
            keys.put(72, "rentableItems");
            keys.put(73, "serviceData");
            keys.put(74, "staffReservationListItem");
            keys.put(75, "statusModel");
            keys.put(76, "taskDetail");
            keys.put(77, "taskItem");
            keys.put(78, "title");
            keys.put(79, "uiState");
            keys.put(80, "userContact");
            keys.put(81, "userContactItem");
            keys.put(82, "userType");
            // convertBrIdToString(83) returns viewModel. No other table in this class holds these
            // pairs, so this is the only place an id's name is recorded here.
            keys.put(83, "viewModel");
            keys.put(84, "visit");
            keys.put(85, "visitorCategoryData");
            keys.put(86, "visitorFloorOrSuiteName");
            keys.put(87, "workOrderItem");
            // Out of alphabetical order: dialog_confirm_reservations' variable, appended so that no id shifts.
            keys.put(88, "amenityId");
            // The local keys variable is filled completely before it is published through the
            // final field. This order keeps sKeys from ever referring to a partly built array.
            sKeys = keys;
        }
    }

  /**
   * Because the map lives in a nested class, it is created when InnerLayoutIdLookup is first
   * initialized, which happens on the first access to sKeys, not when DataBinderMapperImpl is
   * loaded. The JVM runs that initialization once, even if several threads reach it at the same
   * time.
   *
   * Maps data-binding layout tag keys to their layout resource IDs.
   */
  public static final class InnerLayoutIdLookup {
    /**
     * The capacity 382 equals the number of put calls in the static block below. HashMap rounds it
     * up to a table of 512 buckets, and with the default load factor of 0.75 the resize threshold
     * is 384 (512 × 0.75). So all 382 entries fit without rehashing, and two more would still fit.
     * A 385th entry doubles the table to 1024 buckets, which is correct but costs a rehash during
     * class initialization. Raise the number when layouts are added so it keeps matching the
     * count. The field is final, so the reference cannot be reassigned, but the map itself stays
     * mutable. This class writes to it only inside its static block, so reads after class
     * initialization need no lock as long as nothing else writes to it.
     *
     * HashMap(382) rounds the table up to 512 buckets. With the default load factor of 0.75 the
     * resize threshold is 512 * 0.75 = 384, so up to 384 entries fit without a rehash.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<>(382);

    static {
      // Each key is layout/, then the layout's file name, then _0, and its value is the matching
      // R.layout id. getLayoutId("layout/activity_activities_list_0") gives
      // R.layout.activity_activities_list, which INTERNAL_LAYOUT_ID_LOOKUP turns into 1.
      sKeys.put("layout/activity_activities_list_0", Integer.valueOf(R.layout.activity_activities_list));
      sKeys.put("layout/activity_activity_details_0", Integer.valueOf(R.layout.activity_activity_details));
      sKeys.put("layout/activity_add_activity_0", Integer.valueOf(R.layout.activity_add_activity));
      sKeys.put("layout/activity_add_bank_account_0", Integer.valueOf(R.layout.activity_add_bank_account));
      sKeys.put("layout/activity_add_card_0", Integer.valueOf(R.layout.activity_add_card));
      sKeys.put("layout/activity_add_card_adyen_0", Integer.valueOf(R.layout.activity_add_card_adyen));
      sKeys.put("layout/activity_add_chat_0", Integer.valueOf(R.layout.activity_add_chat));
      sKeys.put("layout/activity_add_guest_from_contacts_0", Integer.valueOf(R.layout.activity_add_guest_from_contacts));
      sKeys.put("layout/activity_add_visitors_0", Integer.valueOf(R.layout.activity_add_visitors));
      sKeys.put("layout/activity_allowed_residents_0", Integer.valueOf(R.layout.activity_allowed_residents));
      sKeys.put("layout/activity_auto_payment_0", Integer.valueOf(R.layout.activity_auto_payment));
      sKeys.put("layout/activity_bulk_guests_0", Integer.valueOf(R.layout.activity_bulk_guests));
      sKeys.put("layout/activity_burbank_list_0", Integer.valueOf(R.layout.activity_burbank_list));
      sKeys.put("layout/activity_call_0", Integer.valueOf(R.layout.activity_call));
      sKeys.put("layout/activity_cards_list_0", Integer.valueOf(R.layout.activity_cards_list));
      sKeys.put("layout/activity_change_name_group_0", Integer.valueOf(R.layout.activity_change_name_group));
      sKeys.put("layout/activity_chat_0", Integer.valueOf(R.layout.activity_chat));
      sKeys.put("layout/activity_class_details_0", Integer.valueOf(R.layout.activity_class_details));
      sKeys.put("layout/activity_contact_list_0", Integer.valueOf(R.layout.activity_contact_list));
      sKeys.put("layout/activity_create_package_0", Integer.valueOf(R.layout.activity_create_package));
      sKeys.put("layout/activity_custom_scanner_0", Integer.valueOf(R.layout.activity_custom_scanner));
      // The keys for activity_do_not_disturb and activity_do_not_disturb_specific_date are
      // distinct strings, and HashMap.get matches whole keys only, so getLayoutId never returns
      // one layout's id for the other's tag.
      sKeys.put("layout/activity_do_not_disturb_0", Integer.valueOf(R.layout.activity_do_not_disturb));
      sKeys.put("layout/activity_do_not_disturb_specific_date_0", Integer.valueOf(R.layout.activity_do_not_disturb_specific_date));
      sKeys.put("layout/activity_door_access_0", Integer.valueOf(R.layout.activity_door_access));
      sKeys.put("layout/activity_edit_guest_info_0", Integer.valueOf(R.layout.activity_edit_guest_info));
      sKeys.put("layout/activity_forgot_password_0", Integer.valueOf(R.layout.activity_forgot_password));
      sKeys.put("layout/activity_forms_0", Integer.valueOf(R.layout.activity_forms));
      sKeys.put("layout/activity_forms_details_0", Integer.valueOf(R.layout.activity_forms_details));
      sKeys.put("layout/activity_group_info_0", Integer.valueOf(R.layout.activity_group_info));
      sKeys.put("layout/activity_guest_details_0", Integer.valueOf(R.layout.activity_guest_details));
      sKeys.put("layout/activity_hello_0", Integer.valueOf(R.layout.activity_hello));
      sKeys.put("layout/activity_intro_0", Integer.valueOf(R.layout.activity_intro));
      sKeys.put("layout/activity_keys_list_0", Integer.valueOf(R.layout.activity_keys_list));
      sKeys.put("layout/activity_launch_0", Integer.valueOf(R.layout.activity_launch));
      sKeys.put("layout/activity_lifestart_0", Integer.valueOf(R.layout.activity_lifestart));
      sKeys.put("layout/activity_messages_staff_0", Integer.valueOf(R.layout.activity_messages_staff));
      sKeys.put("layout/activity_neighbors_0", Integer.valueOf(R.layout.activity_neighbors));
      sKeys.put("layout/activity_new_booking_service_vendor_0", Integer.valueOf(R.layout.activity_new_booking_service_vendor));
      sKeys.put("layout/activity_new_event_0", Integer.valueOf(R.layout.activity_new_event));
      sKeys.put("layout/activity_notifications_settings_0", Integer.valueOf(R.layout.activity_notifications_settings));
      sKeys.put("layout/activity_order_history_details_0", Integer.valueOf(R.layout.activity_order_history_details));
      sKeys.put("layout/activity_order_history_list_0", Integer.valueOf(R.layout.activity_order_history_list));
      sKeys.put("layout/activity_pdf_view_0", Integer.valueOf(R.layout.activity_pdf_view));
      sKeys.put("layout/activity_product_details_0", Integer.valueOf(R.layout.activity_product_details));
      // getLayoutId("layout/activity_rent_0") returns R.layout.activity_rent, which
      // INTERNAL_LAYOUT_ID_LOOKUP maps to 45, the case that accepts this very tag.
      sKeys.put("layout/activity_rent_0", Integer.valueOf(R.layout.activity_rent));
      sKeys.put("layout/activity_resident_host_0", Integer.valueOf(R.layout.activity_resident_host));
      sKeys.put("layout/activity_select_resident_0", Integer.valueOf(R.layout.activity_select_resident));
      sKeys.put("layout/activity_select_server_url_0", Integer.valueOf(R.layout.activity_select_server_url));
      sKeys.put("layout/activity_select_unit_resident_0", Integer.valueOf(R.layout.activity_select_unit_resident));
      sKeys.put("layout/activity_shopping_basket_0", Integer.valueOf(R.layout.activity_shopping_basket));
      sKeys.put("layout/activity_specify_amount_0", Integer.valueOf(R.layout.activity_specify_amount));
      sKeys.put("layout/activity_staff_host_0", Integer.valueOf(R.layout.activity_staff_host));
      sKeys.put("layout/activity_staff_mka_list_0", Integer.valueOf(R.layout.activity_staff_mka_list));
      sKeys.put("layout/activity_time_select_0", Integer.valueOf(R.layout.activity_time_select));
      sKeys.put("layout/activity_valet_details_0", Integer.valueOf(R.layout.activity_valet_details));
      sKeys.put("layout/activity_valet_list_0", Integer.valueOf(R.layout.activity_valet_list));
      sKeys.put("layout/activity_valid_guests_0", Integer.valueOf(R.layout.activity_valid_guests));
      sKeys.put("layout/activity_vendor_service_details_0", Integer.valueOf(R.layout.activity_vendor_service_details));
      sKeys.put("layout/activity_vendor_services_booking_list_0", Integer.valueOf(R.layout.activity_vendor_services_booking_list));
      sKeys.put("layout/activity_vendor_services_for_booking_0", Integer.valueOf(R.layout.activity_vendor_services_for_booking));
      // The key ends in _1_0. getLayoutId finds it only when given that exact string, so a tag for
      // this layout with another final index misses and yields 0.
      sKeys.put("layout/activity_vendor_services_for_booking_details_step_1_0", Integer.valueOf(R.layout.activity_vendor_services_for_booking_details_step_1));
      sKeys.put("layout/activity_vendor_services_for_booking_details_step_3_0", Integer.valueOf(R.layout.activity_vendor_services_for_booking_details_step_3));
      sKeys.put("layout/activity_visitor_details_0", Integer.valueOf(R.layout.activity_visitor_details));
      sKeys.put("layout/activity_visitors_details_resident_0", Integer.valueOf(R.layout.activity_visitors_details_resident));
      sKeys.put("layout/activity_visitors_history_pager_0", Integer.valueOf(R.layout.activity_visitors_history_pager));
      sKeys.put("layout/activity_visitors_list_0", Integer.valueOf(R.layout.activity_visitors_list));
      // The key, the R.layout name and the tag in case 67 all carry the layout name as spelled.
      // getLayoutId returns 0 for a tag that differs from this key by a single letter.
      sKeys.put("layout/activity_visitors_preathorized_list_0", Integer.valueOf(R.layout.activity_visitors_preathorized_list));
      sKeys.put("layout/activity_visitors_preauthorized_detail_0", Integer.valueOf(R.layout.activity_visitors_preauthorized_detail));
      // getLayoutId on this key gives R.layout.activity_web, which maps to 69 in
      // INTERNAL_LAYOUT_ID_LOOKUP and is bound inline by getDataBinder.
      sKeys.put("layout/activity_web_0", Integer.valueOf(R.layout.activity_web));
      sKeys.put("layout/activity_welcome_0", Integer.valueOf(R.layout.activity_welcome));
      sKeys.put("layout/adapter_work_order_list_0", Integer.valueOf(R.layout.adapter_work_order_list));
      sKeys.put("layout/add_new_bulk_guest_fragment_0", Integer.valueOf(R.layout.add_new_bulk_guest_fragment));
      sKeys.put("layout/amenity_filter_list_item_0", Integer.valueOf(R.layout.amenity_filter_list_item));
      sKeys.put("layout/amenity_layout_item_0", Integer.valueOf(R.layout.amenity_layout_item));
      sKeys.put("layout/app_header_layout_0", Integer.valueOf(R.layout.app_header_layout));
      sKeys.put("layout/billing_info_0", Integer.valueOf(R.layout.billing_info));
      sKeys.put("layout/blubox_item_0", Integer.valueOf(R.layout.blubox_item));
      sKeys.put("layout/bottom_sheet_app_upgrade_0", Integer.valueOf(R.layout.bottom_sheet_app_upgrade));
      sKeys.put("layout/bottom_sheet_attachement_option_0", Integer.valueOf(R.layout.bottom_sheet_attachement_option));
      // Unlike in INTERNAL_LAYOUT_ID_LOOKUP, line order here has no effect, since a HashMap
      // assigns no numbers; moving this entry to its alphabetical place would change no lookup.
      sKeys.put("layout/bottom_sheet_sollarix_thermostat_mode_0", Integer.valueOf(R.layout.bottom_sheet_sollarix_thermostat_mode));
      sKeys.put("layout/bottom_sheet_option_item_0", Integer.valueOf(R.layout.bottom_sheet_option_item));
      sKeys.put("layout/bottom_sheet_recurring_rsvp_0", Integer.valueOf(R.layout.bottom_sheet_recurring_rsvp));
      sKeys.put("layout/bottom_sheet_workorder_user_detail_0", Integer.valueOf(R.layout.bottom_sheet_workorder_user_detail));
      sKeys.put("layout/bottomsheet_event_filter_0", Integer.valueOf(R.layout.bottomsheet_event_filter));
      sKeys.put("layout/bottomsheet_fragment_reservation_payment_option_0", Integer.valueOf(R.layout.bottomsheet_fragment_reservation_payment_option));
      sKeys.put("layout/bottomsheet_market_place_filter_0", Integer.valueOf(R.layout.bottomsheet_market_place_filter));
      sKeys.put("layout/bottomsheet_news_feed_filter_0", Integer.valueOf(R.layout.bottomsheet_news_feed_filter));
      sKeys.put("layout/cab_list_item_0", Integer.valueOf(R.layout.cab_list_item));
      sKeys.put("layout/cart_info_dialog_0", Integer.valueOf(R.layout.cart_info_dialog));
      sKeys.put("layout/choose_date_fragment_0", Integer.valueOf(R.layout.choose_date_fragment));
      sKeys.put("layout/choose_locale_bottom_sheet_0", Integer.valueOf(R.layout.choose_locale_bottom_sheet));
      sKeys.put("layout/comment_layout_0", Integer.valueOf(R.layout.comment_layout));
      sKeys.put("layout/comment_layout_packages_0", Integer.valueOf(R.layout.comment_layout_packages));
      sKeys.put("layout/comment_post_layout_0", Integer.valueOf(R.layout.comment_post_layout));
      sKeys.put("layout/contact_filter_bottom_sheet_0", Integer.valueOf(R.layout.contact_filter_bottom_sheet));
      sKeys.put("layout/create_charge_bottomsheet_0", Integer.valueOf(R.layout.create_charge_bottomsheet));
      sKeys.put("layout/custom_horizonal_progress_dialog_0", Integer.valueOf(R.layout.custom_horizonal_progress_dialog));
      sKeys.put("layout/custom_tab_layout_0", Integer.valueOf(R.layout.custom_tab_layout));
      sKeys.put("layout/custom_toast_push_noty_0", Integer.valueOf(R.layout.custom_toast_push_noty));
      // getLayoutId on this key gives R.layout.dialog_add_new_workorder, which
      // INTERNAL_LAYOUT_ID_LOOKUP turns into 100, the last id handled inline in getDataBinder.
      sKeys.put("layout/dialog_add_new_workorder_0", Integer.valueOf(R.layout.dialog_add_new_workorder));
      sKeys.put("layout/dialog_assignments_action_0", Integer.valueOf(R.layout.dialog_assignments_action));
      sKeys.put("layout/dialog_choose_avatar_0", Integer.valueOf(R.layout.dialog_choose_avatar));
      sKeys.put("layout/dialog_confirm_reservations_0", Integer.valueOf(R.layout.dialog_confirm_reservations));
      sKeys.put("layout/dialog_confirmation_reservations_0", Integer.valueOf(R.layout.dialog_confirmation_reservations));
      sKeys.put("layout/dialog_decline_wo_0", Integer.valueOf(R.layout.dialog_decline_wo));
      sKeys.put("layout/dialog_email_alert_confirm_password_0", Integer.valueOf(R.layout.dialog_email_alert_confirm_password));
      sKeys.put("layout/dialog_news_feed_action_0", Integer.valueOf(R.layout.dialog_news_feed_action));
      sKeys.put("layout/dialog_reject_reservations_0", Integer.valueOf(R.layout.dialog_reject_reservations));
      sKeys.put("layout/dialog_remove_group_options_0", Integer.valueOf(R.layout.dialog_remove_group_options));
      sKeys.put("layout/dialog_salto_digital_key_0", Integer.valueOf(R.layout.dialog_salto_digital_key));
      sKeys.put("layout/dialog_salto_digital_key_door_open_0", Integer.valueOf(R.layout.dialog_salto_digital_key_door_open));
      sKeys.put("layout/dialog_salto_door_opening_0", Integer.valueOf(R.layout.dialog_salto_door_opening));
      // getLayoutId("layout/dialog_scroll_list_0") returns R.layout.dialog_scroll_list, which maps
      // to 113 and is checked in internalGetViewDataBinding2.
      sKeys.put("layout/dialog_scroll_list_0", Integer.valueOf(R.layout.dialog_scroll_list));
      sKeys.put("layout/dialog_update_profile_picture_0", Integer.valueOf(R.layout.dialog_update_profile_picture));
      sKeys.put("layout/dialog_user_account_info_0", Integer.valueOf(R.layout.dialog_user_account_info));
      sKeys.put("layout/dialog_verify_bank_account_0", Integer.valueOf(R.layout.dialog_verify_bank_account));
      // edit_guest_fragment here and fragment_edit_guest further down map to different R.layout
      // values; the word order inside the key is what separates them.
      sKeys.put("layout/edit_guest_fragment_0", Integer.valueOf(R.layout.edit_guest_fragment));
      sKeys.put("layout/edit_valid_guest_fragment_0", Integer.valueOf(R.layout.edit_valid_guest_fragment));
      sKeys.put("layout/fragment_about_app_0", Integer.valueOf(R.layout.fragment_about_app));
      sKeys.put("layout/fragment_add_assignment_0", Integer.valueOf(R.layout.fragment_add_assignment));
      sKeys.put("layout/fragment_add_bank_account_0", Integer.valueOf(R.layout.fragment_add_bank_account));
      sKeys.put("layout/fragment_add_bulk_guest_0", Integer.valueOf(R.layout.fragment_add_bulk_guest));
      sKeys.put("layout/fragment_add_edit_emergency_work_order_0", Integer.valueOf(R.layout.fragment_add_edit_emergency_work_order));
      sKeys.put("layout/fragment_add_edit_estimate_report_0", Integer.valueOf(R.layout.fragment_add_edit_estimate_report));
      sKeys.put("layout/fragment_add_edit_labor_0", Integer.valueOf(R.layout.fragment_add_edit_labor));
      sKeys.put("layout/fragment_add_edit_material_0", Integer.valueOf(R.layout.fragment_add_edit_material));
      sKeys.put("layout/fragment_add_edit_normal_work_order_0", Integer.valueOf(R.layout.fragment_add_edit_normal_work_order));
      sKeys.put("layout/fragment_add_edit_task_0", Integer.valueOf(R.layout.fragment_add_edit_task));
      sKeys.put("layout/fragment_add_guest_0", Integer.valueOf(R.layout.fragment_add_guest));
      sKeys.put("layout/fragment_add_market_place_0", Integer.valueOf(R.layout.fragment_add_market_place));
      sKeys.put("layout/fragment_add_news_feed_0", Integer.valueOf(R.layout.fragment_add_news_feed));
      sKeys.put("layout/fragment_addon_0", Integer.valueOf(R.layout.fragment_addon));
      sKeys.put("layout/fragment_alert_bottom_sheet_0", Integer.valueOf(R.layout.fragment_alert_bottom_sheet));
      // fragment_amenities and fragment_amenity_details two lines down are separate keys; the
      // plural and singular forms are different strings, each with its own R.layout value.
      sKeys.put("layout/fragment_amenities_0", Integer.valueOf(R.layout.fragment_amenities));
      sKeys.put("layout/fragment_amenity_details_0", Integer.valueOf(R.layout.fragment_amenity_details));
      sKeys.put("layout/fragment_amenity_filter_0", Integer.valueOf(R.layout.fragment_amenity_filter));
      sKeys.put("layout/fragment_assignments_details_0", Integer.valueOf(R.layout.fragment_assignments_details));
      sKeys.put("layout/fragment_assignments_list_0", Integer.valueOf(R.layout.fragment_assignments_list));
      sKeys.put("layout/fragment_booking_type_picker_0", Integer.valueOf(R.layout.fragment_booking_type_picker));
      sKeys.put("layout/fragment_bottom_sheet_0", Integer.valueOf(R.layout.fragment_bottom_sheet));
      sKeys.put("layout/fragment_cab_selection_0", Integer.valueOf(R.layout.fragment_cab_selection));
      sKeys.put("layout/fragment_call_elevator_0", Integer.valueOf(R.layout.fragment_call_elevator));
      sKeys.put("layout/fragment_call_picker_0", Integer.valueOf(R.layout.fragment_call_picker));
      sKeys.put("layout/fragment_carousel_images_0", Integer.valueOf(R.layout.fragment_carousel_images));
      sKeys.put("layout/fragment_category_picker_0", Integer.valueOf(R.layout.fragment_category_picker));
      sKeys.put("layout/fragment_change_language_0", Integer.valueOf(R.layout.fragment_change_language));
      sKeys.put("layout/fragment_change_password_0", Integer.valueOf(R.layout.fragment_change_password));
      sKeys.put("layout/fragment_chat_type_picker_0", Integer.valueOf(R.layout.fragment_chat_type_picker));
      sKeys.put("layout/fragment_common_type_0", Integer.valueOf(R.layout.fragment_common_type));
      sKeys.put("layout/fragment_community_0", Integer.valueOf(R.layout.fragment_community));
      // Nothing in this map depends on the 50-wide blocks. The key for fragment_community_staff
      // sits next to fragment_community's, although their localized ids, 151 and 150, are handled
      // in different block methods.
      sKeys.put("layout/fragment_community_staff_0", Integer.valueOf(R.layout.fragment_community_staff));
      sKeys.put("layout/fragment_complete_task_0", Integer.valueOf(R.layout.fragment_complete_task));
      sKeys.put("layout/fragment_concierge_home_0", Integer.valueOf(R.layout.fragment_concierge_home));
      sKeys.put("layout/fragment_contact_details_0", Integer.valueOf(R.layout.fragment_contact_details));
      sKeys.put("layout/fragment_created_by_0", Integer.valueOf(R.layout.fragment_created_by));
      sKeys.put("layout/fragment_custom_layout_0", Integer.valueOf(R.layout.fragment_custom_layout));
      sKeys.put("layout/fragment_custom_questions_0", Integer.valueOf(R.layout.fragment_custom_questions));
      sKeys.put("layout/fragment_date_filter_0", Integer.valueOf(R.layout.fragment_date_filter));
      sKeys.put("layout/fragment_discover_category_link_0", Integer.valueOf(R.layout.fragment_discover_category_link));
      sKeys.put("layout/fragment_discover_detail_0", Integer.valueOf(R.layout.fragment_discover_detail));
      sKeys.put("layout/fragment_discover_link_0", Integer.valueOf(R.layout.fragment_discover_link));
      sKeys.put("layout/fragment_door_access_0", Integer.valueOf(R.layout.fragment_door_access));
      sKeys.put("layout/fragment_edit_guest_0", Integer.valueOf(R.layout.fragment_edit_guest));
      sKeys.put("layout/fragment_edit_profile_0", Integer.valueOf(R.layout.fragment_edit_profile));
      sKeys.put("layout/fragment_elevator_success_0", Integer.valueOf(R.layout.fragment_elevator_success));
      sKeys.put("layout/fragment_estimate_report_detail_0", Integer.valueOf(R.layout.fragment_estimate_report_detail));
      sKeys.put("layout/fragment_event_attending_guests_0", Integer.valueOf(R.layout.fragment_event_attending_guests));
      sKeys.put("layout/fragment_event_details_0", Integer.valueOf(R.layout.fragment_event_details));
      sKeys.put("layout/fragment_event_type_0", Integer.valueOf(R.layout.fragment_event_type));
      // getLayoutId on this key returns R.layout.fragment_events, which INTERNAL_LAYOUT_ID_LOOKUP
      // maps to 170 and internalGetViewDataBinding3 binds.
      sKeys.put("layout/fragment_events_0", Integer.valueOf(R.layout.fragment_events));
      sKeys.put("layout/fragment_featured_events_0", Integer.valueOf(R.layout.fragment_featured_events));
      sKeys.put("layout/fragment_features_0", Integer.valueOf(R.layout.fragment_features));
      sKeys.put("layout/fragment_forms_list_0", Integer.valueOf(R.layout.fragment_forms_list));
      sKeys.put("layout/fragment_fullday_booking_0", Integer.valueOf(R.layout.fragment_fullday_booking));
      sKeys.put("layout/fragment_guests_0", Integer.valueOf(R.layout.fragment_guests));
      sKeys.put("layout/fragment_history_0", Integer.valueOf(R.layout.fragment_history));
      sKeys.put("layout/fragment_home_discover_link_0", Integer.valueOf(R.layout.fragment_home_discover_link));
      sKeys.put("layout/fragment_information_0", Integer.valueOf(R.layout.fragment_information));
      // This group of four keys, like their puts in INTERNAL_LAYOUT_ID_LOOKUP, stands outside
      // alphabetical order, but here that has no effect on any result.
      sKeys.put("layout/fragment_sollarix_blinds_manage_0", Integer.valueOf(R.layout.fragment_sollarix_blinds_manage));
      sKeys.put("layout/fragment_sollarix_dimmer_manage_0", Integer.valueOf(R.layout.fragment_sollarix_dimmer_manage));
      sKeys.put("layout/fragment_sollarix_smart_home_0", Integer.valueOf(R.layout.fragment_sollarix_smart_home));
      sKeys.put("layout/fragment_sollarix_thermostat_manage_0", Integer.valueOf(R.layout.fragment_sollarix_thermostat_manage));
      sKeys.put("layout/fragment_dallanex_elevator_0", Integer.valueOf(R.layout.fragment_dallanex_elevator));
      sKeys.put("layout/fragment_dallanex_pin_verification_0", Integer.valueOf(R.layout.fragment_dallanex_pin_verification));
      sKeys.put("layout/fragment_labor_0", Integer.valueOf(R.layout.fragment_labor));
      sKeys.put("layout/fragment_large_elevator_0", Integer.valueOf(R.layout.fragment_large_elevator));
      // getLayoutId("layout/fragment_login_0") returns R.layout.fragment_login; feeding that into
      // INTERNAL_LAYOUT_ID_LOOKUP gives 187, the case that checks this same tag.
      sKeys.put("layout/fragment_login_0", Integer.valueOf(R.layout.fragment_login));
      sKeys.put("layout/fragment_make_amenity_0", Integer.valueOf(R.layout.fragment_make_amenity));
      sKeys.put("layout/fragment_management_update_0", Integer.valueOf(R.layout.fragment_management_update));
      sKeys.put("layout/fragment_market_place_category_list_0", Integer.valueOf(R.layout.fragment_market_place_category_list));
      sKeys.put("layout/fragment_market_place_chat_seller_0", Integer.valueOf(R.layout.fragment_market_place_chat_seller));
      sKeys.put("layout/fragment_market_place_detail_0", Integer.valueOf(R.layout.fragment_market_place_detail));
      sKeys.put("layout/fragment_market_place_list_0", Integer.valueOf(R.layout.fragment_market_place_list));
      sKeys.put("layout/fragment_materials_0", Integer.valueOf(R.layout.fragment_materials));
      sKeys.put("layout/fragment_messages_0", Integer.valueOf(R.layout.fragment_messages));
      sKeys.put("layout/fragment_mindbody_class_detail_0", Integer.valueOf(R.layout.fragment_mindbody_class_detail));
      sKeys.put("layout/fragment_mindbody_classes_list_0", Integer.valueOf(R.layout.fragment_mindbody_classes_list));
      sKeys.put("layout/fragment_mindbody_home_0", Integer.valueOf(R.layout.fragment_mindbody_home));
      sKeys.put("layout/fragment_mindbody_information_0", Integer.valueOf(R.layout.fragment_mindbody_information));
      sKeys.put("layout/fragment_neighbors_0", Integer.valueOf(R.layout.fragment_neighbors));
      sKeys.put("layout/fragment_new_booking_0", Integer.valueOf(R.layout.fragment_new_booking));
      sKeys.put("layout/fragment_news_feed_detail_0", Integer.valueOf(R.layout.fragment_news_feed_detail));
      sKeys.put("layout/fragment_news_feed_filter_0", Integer.valueOf(R.layout.fragment_news_feed_filter));
      sKeys.put("layout/fragment_news_feed_list_0", Integer.valueOf(R.layout.fragment_news_feed_list));
      sKeys.put("layout/fragment_non_calendar_amenity_detail_0", Integer.valueOf(R.layout.fragment_non_calendar_amenity_detail));
      sKeys.put("layout/fragment_notifications_0", Integer.valueOf(R.layout.fragment_notifications));
      sKeys.put("layout/fragment_openpathdoor_list_0", Integer.valueOf(R.layout.fragment_openpathdoor_list));
      sKeys.put("layout/fragment_package_0", Integer.valueOf(R.layout.fragment_package));
      sKeys.put("layout/fragment_package_detail_0", Integer.valueOf(R.layout.fragment_package_detail));
      sKeys.put("layout/fragment_package_list_0", Integer.valueOf(R.layout.fragment_package_list));
      sKeys.put("layout/fragment_package_location_0", Integer.valueOf(R.layout.fragment_package_location));
      sKeys.put("layout/fragment_package_signature_0", Integer.valueOf(R.layout.fragment_package_signature));
      // fragment_payment and fragment_payment_report are separate keys, and a lookup with one
      // never finds the other, since HashMap compares whole strings.
      sKeys.put("layout/fragment_payment_0", Integer.valueOf(R.layout.fragment_payment));
      sKeys.put("layout/fragment_payment_report_0", Integer.valueOf(R.layout.fragment_payment_report));
      sKeys.put("layout/fragment_people_0", Integer.valueOf(R.layout.fragment_people));
      sKeys.put("layout/fragment_poll_detail_0", Integer.valueOf(R.layout.fragment_poll_detail));
      sKeys.put("layout/fragment_preauthorized_visitor_search_0", Integer.valueOf(R.layout.fragment_preauthorized_visitor_search));
      sKeys.put("layout/fragment_property_contact_0", Integer.valueOf(R.layout.fragment_property_contact));
      sKeys.put("layout/fragment_reservation_confirmation_0", Integer.valueOf(R.layout.fragment_reservation_confirmation));
      sKeys.put("layout/fragment_reservation_disclaimer_0", Integer.valueOf(R.layout.fragment_reservation_disclaimer));
      sKeys.put("layout/fragment_reservation_signature_0", Integer.valueOf(R.layout.fragment_reservation_signature));
      sKeys.put("layout/fragment_reservations_details_0", Integer.valueOf(R.layout.fragment_reservations_details));
      sKeys.put("layout/fragment_reservations_subcategory_0", Integer.valueOf(R.layout.fragment_reservations_subcategory));
      sKeys.put("layout/fragment_resident_contacts_list_0", Integer.valueOf(R.layout.fragment_resident_contacts_list));
      sKeys.put("layout/fragment_resident_home_0", Integer.valueOf(R.layout.fragment_resident_home));
      sKeys.put("layout/fragment_resident_list_0", Integer.valueOf(R.layout.fragment_resident_list));
      sKeys.put("layout/fragment_resident_workorder_detail_0", Integer.valueOf(R.layout.fragment_resident_workorder_detail));
      sKeys.put("layout/fragment_residents_reservation_list_0", Integer.valueOf(R.layout.fragment_residents_reservation_list));
      sKeys.put("layout/fragment_salto_svn_door_list_0", Integer.valueOf(R.layout.fragment_salto_svn_door_list));
      sKeys.put("layout/fragment_schlage_door_list_0", Integer.valueOf(R.layout.fragment_schlage_door_list));
      sKeys.put("layout/fragment_schlage_staff_door_0", Integer.valueOf(R.layout.fragment_schlage_staff_door));
      sKeys.put("layout/fragment_schlage_staff_near_by_door_0", Integer.valueOf(R.layout.fragment_schlage_staff_near_by_door));
      // getLayoutId("layout/fragment_search_0") returns R.layout.fragment_search and never a
      // search_criteria layout, since keys are matched whole by equals and hashCode.
      sKeys.put("layout/fragment_search_0", Integer.valueOf(R.layout.fragment_search));
      sKeys.put("layout/fragment_search_criteria_0", Integer.valueOf(R.layout.fragment_search_criteria));
      sKeys.put("layout/fragment_search_criteria_activity_0", Integer.valueOf(R.layout.fragment_search_criteria_activity));
      sKeys.put("layout/fragment_search_criteria_ledger_0", Integer.valueOf(R.layout.fragment_search_criteria_ledger));
      sKeys.put("layout/fragment_select_assignment_category_0", Integer.valueOf(R.layout.fragment_select_assignment_category));
      sKeys.put("layout/fragment_select_property_0", Integer.valueOf(R.layout.fragment_select_property));
      sKeys.put("layout/fragment_select_resident_0", Integer.valueOf(R.layout.fragment_select_resident));
      sKeys.put("layout/fragment_select_unit_0", Integer.valueOf(R.layout.fragment_select_unit));
      // getLayoutId on this key gives R.layout.fragment_settings, which maps to 241 and is bound
      // in internalGetViewDataBinding4.
      sKeys.put("layout/fragment_settings_0", Integer.valueOf(R.layout.fragment_settings));
      sKeys.put("layout/fragment_show_image_list_0", Integer.valueOf(R.layout.fragment_show_image_list));
      sKeys.put("layout/fragment_show_photo_visitors_0", Integer.valueOf(R.layout.fragment_show_photo_visitors));
      sKeys.put("layout/fragment_sign_up_step_one_0", Integer.valueOf(R.layout.fragment_sign_up_step_one));
      sKeys.put("layout/fragment_sign_up_step_two_0", Integer.valueOf(R.layout.fragment_sign_up_step_two));
      sKeys.put("layout/fragment_slot_booking_0", Integer.valueOf(R.layout.fragment_slot_booking));
      sKeys.put("layout/fragment_staff_package_home_0", Integer.valueOf(R.layout.fragment_staff_package_home));
      sKeys.put("layout/fragment_staff_reservation_filter_screen_0", Integer.valueOf(R.layout.fragment_staff_reservation_filter_screen));
      sKeys.put("layout/fragment_staff_reservationlist_0", Integer.valueOf(R.layout.fragment_staff_reservationlist));
      sKeys.put("layout/fragment_staff_workorder_detail_0", Integer.valueOf(R.layout.fragment_staff_workorder_detail));
      sKeys.put("layout/fragment_status_filter_0", Integer.valueOf(R.layout.fragment_status_filter));
      sKeys.put("layout/fragment_support_0", Integer.valueOf(R.layout.fragment_support));
      sKeys.put("layout/fragment_task_details_0", Integer.valueOf(R.layout.fragment_task_details));
      sKeys.put("layout/fragment_task_list_0", Integer.valueOf(R.layout.fragment_task_list));
      sKeys.put("layout/fragment_tasks_0", Integer.valueOf(R.layout.fragment_tasks));
      sKeys.put("layout/fragment_tasks_tab_0", Integer.valueOf(R.layout.fragment_tasks_tab));
      sKeys.put("layout/fragment_type_activity_0", Integer.valueOf(R.layout.fragment_type_activity));
      sKeys.put("layout/fragment_type_task_0", Integer.valueOf(R.layout.fragment_type_task));
      sKeys.put("layout/fragment_unit_resident_0", Integer.valueOf(R.layout.fragment_unit_resident));
      sKeys.put("layout/fragment_user_profile_0", Integer.valueOf(R.layout.fragment_user_profile));
      sKeys.put("layout/fragment_valet_details_0", Integer.valueOf(R.layout.fragment_valet_details));
      sKeys.put("layout/fragment_vendor_service_about_dialog_0", Integer.valueOf(R.layout.fragment_vendor_service_about_dialog));
      sKeys.put("layout/fragment_visitor_category_0", Integer.valueOf(R.layout.fragment_visitor_category));
      sKeys.put("layout/fragment_visitor_floor_0", Integer.valueOf(R.layout.fragment_visitor_floor));
      sKeys.put("layout/fragment_visitors_history_0", Integer.valueOf(R.layout.fragment_visitors_history));
      sKeys.put("layout/fragment_work_order_0", Integer.valueOf(R.layout.fragment_work_order));
      // getLayoutId("layout/fragment_work_order_list_0") returns
      // R.layout.fragment_work_order_list, localized id 267, bound in internalGetViewDataBinding5.
      sKeys.put("layout/fragment_work_order_list_0", Integer.valueOf(R.layout.fragment_work_order_list));
      sKeys.put("layout/fragment_work_orders_staff_0", Integer.valueOf(R.layout.fragment_work_orders_staff));
      sKeys.put("layout/fragment_workorder_activity_tab_0", Integer.valueOf(R.layout.fragment_workorder_activity_tab));
      sKeys.put("layout/fragment_workorder_detail_tab_0", Integer.valueOf(R.layout.fragment_workorder_detail_tab));
      sKeys.put("layout/item_add_admins_0", Integer.valueOf(R.layout.item_add_admins));
      sKeys.put("layout/item_addon_amenity_0", Integer.valueOf(R.layout.item_addon_amenity));
      sKeys.put("layout/item_addon_amenity_label_0", Integer.valueOf(R.layout.item_addon_amenity_label));
      sKeys.put("layout/item_amenity_custom_layout_0", Integer.valueOf(R.layout.item_amenity_custom_layout));
      sKeys.put("layout/item_amenity_list_0", Integer.valueOf(R.layout.item_amenity_list));
      sKeys.put("layout/item_assignments_0", Integer.valueOf(R.layout.item_assignments));
      sKeys.put("layout/item_available_booking_0", Integer.valueOf(R.layout.item_available_booking));
      sKeys.put("layout/item_bank_account_payment_0", Integer.valueOf(R.layout.item_bank_account_payment));
      sKeys.put("layout/item_cards_payment_0", Integer.valueOf(R.layout.item_cards_payment));
      sKeys.put("layout/item_chat_seller_0", Integer.valueOf(R.layout.item_chat_seller));
      sKeys.put("layout/item_edit_text_with_delete_icon_0", Integer.valueOf(R.layout.item_edit_text_with_delete_icon));
      sKeys.put("layout/item_estimate_labor_0", Integer.valueOf(R.layout.item_estimate_labor));
      sKeys.put("layout/item_estimate_material_0", Integer.valueOf(R.layout.item_estimate_material));
      sKeys.put("layout/item_event_occurrence_0", Integer.valueOf(R.layout.item_event_occurrence));
      sKeys.put("layout/item_event_rsvp_occurrence_0", Integer.valueOf(R.layout.item_event_rsvp_occurrence));
      // getLayoutId on this key returns R.layout.item_image, which maps to 286 in
      // INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/item_image_0", Integer.valueOf(R.layout.item_image));
      sKeys.put("layout/item_incoming_message_0", Integer.valueOf(R.layout.item_incoming_message));
      sKeys.put("layout/item_sollarix_device_list_0", Integer.valueOf(R.layout.item_sollarix_device_list));
      sKeys.put("layout/item_sollarix_room_header_0", Integer.valueOf(R.layout.item_sollarix_room_header));
      sKeys.put("layout/item_sollarix_thermostat_action_0", Integer.valueOf(R.layout.item_sollarix_thermostat_action));
      sKeys.put("layout/item_labor_0", Integer.valueOf(R.layout.item_labor));
      sKeys.put("layout/item_ledger_0", Integer.valueOf(R.layout.item_ledger));
      sKeys.put("layout/item_market_place_category_0", Integer.valueOf(R.layout.item_market_place_category));
      sKeys.put("layout/item_market_place_incoming_message_0", Integer.valueOf(R.layout.item_market_place_incoming_message));
      sKeys.put("layout/item_market_place_outgoing_message_0", Integer.valueOf(R.layout.item_market_place_outgoing_message));
      sKeys.put("layout/item_marketplace_list_0", Integer.valueOf(R.layout.item_marketplace_list));
      sKeys.put("layout/item_material_0", Integer.valueOf(R.layout.item_material));
      sKeys.put("layout/item_mindbody_0", Integer.valueOf(R.layout.item_mindbody));
      sKeys.put("layout/item_mindbody_including_header_0", Integer.valueOf(R.layout.item_mindbody_including_header));
      // item_newsfeed and item_newsfeed_filter are neighbours here, as in the id table. Here they
      // are just two keys, while there they fall at 300 and 301, on either side of a block
      // boundary.
      sKeys.put("layout/item_newsfeed_0", Integer.valueOf(R.layout.item_newsfeed));
      sKeys.put("layout/item_newsfeed_filter_0", Integer.valueOf(R.layout.item_newsfeed_filter));
      sKeys.put("layout/item_notifications_section_0", Integer.valueOf(R.layout.item_notifications_section));
      sKeys.put("layout/item_outgoing_message_0", Integer.valueOf(R.layout.item_outgoing_message));
      sKeys.put("layout/item_participants_0", Integer.valueOf(R.layout.item_participants));
      sKeys.put("layout/item_people_0", Integer.valueOf(R.layout.item_people));
      sKeys.put("layout/item_poll_anwer_0", Integer.valueOf(R.layout.item_poll_anwer));
      sKeys.put("layout/item_polls_0", Integer.valueOf(R.layout.item_polls));
      sKeys.put("layout/item_progress_loader_0", Integer.valueOf(R.layout.item_progress_loader));
      sKeys.put("layout/item_range_price_layout_0", Integer.valueOf(R.layout.item_range_price_layout));
      sKeys.put("layout/item_reachable_0", Integer.valueOf(R.layout.item_reachable));
      sKeys.put("layout/item_recent_elevator_0", Integer.valueOf(R.layout.item_recent_elevator));
      sKeys.put("layout/item_reservation_question_layout_0", Integer.valueOf(R.layout.item_reservation_question_layout));
      sKeys.put("layout/item_reservation_question_signature_type_0", Integer.valueOf(R.layout.item_reservation_question_signature_type));
      sKeys.put("layout/item_reservations_question_checkbox_0", Integer.valueOf(R.layout.item_reservations_question_checkbox));
      sKeys.put("layout/item_reservations_question_multy_type_0", Integer.valueOf(R.layout.item_reservations_question_multy_type));
      sKeys.put("layout/item_reservations_question_paragraph_answer_0", Integer.valueOf(R.layout.item_reservations_question_paragraph_answer));
      sKeys.put("layout/item_reservations_question_short_answer_0", Integer.valueOf(R.layout.item_reservations_question_short_answer));
      sKeys.put("layout/item_resident_0", Integer.valueOf(R.layout.item_resident));
      sKeys.put("layout/item_shimmer_layout_0", Integer.valueOf(R.layout.item_shimmer_layout));
      // getLayoutId("layout/item_task_0") returns R.layout.item_task, localized id 320; the key
      // for item_task_resident on the next line leads to 321.
      sKeys.put("layout/item_task_0", Integer.valueOf(R.layout.item_task));
      sKeys.put("layout/item_task_resident_0", Integer.valueOf(R.layout.item_task_resident));
      sKeys.put("layout/item_user_profile_options_0", Integer.valueOf(R.layout.item_user_profile_options));
      sKeys.put("layout/item_valet_resident_0", Integer.valueOf(R.layout.item_valet_resident));
      sKeys.put("layout/item_visitor_category_0", Integer.valueOf(R.layout.item_visitor_category));
      sKeys.put("layout/item_visitor_history_0", Integer.valueOf(R.layout.item_visitor_history));
      // Both occurrences of the word layout in this key are needed: the first is the prefix of
      // every key, and the second starts the file name layout_availability_block.
      sKeys.put("layout/layout_availability_block_0", Integer.valueOf(R.layout.layout_availability_block));
      sKeys.put("layout/layout_basket_item_0", Integer.valueOf(R.layout.layout_basket_item));
      sKeys.put("layout/layout_circle_item_0", Integer.valueOf(R.layout.layout_circle_item));
      sKeys.put("layout/layout_make_post_visible_0", Integer.valueOf(R.layout.layout_make_post_visible));
      sKeys.put("layout/layout_package_search_0", Integer.valueOf(R.layout.layout_package_search));
      sKeys.put("layout/layout_resident_item_0", Integer.valueOf(R.layout.layout_resident_item));
      sKeys.put("layout/layout_smart_home_component_0", Integer.valueOf(R.layout.layout_smart_home_component));
      sKeys.put("layout/lease_options_bottom_sheet_0", Integer.valueOf(R.layout.lease_options_bottom_sheet));
      sKeys.put("layout/lease_renewal_list_item_0", Integer.valueOf(R.layout.lease_renewal_list_item));
      sKeys.put("layout/lifestart_alert_0", Integer.valueOf(R.layout.lifestart_alert));
      sKeys.put("layout/list_home_feed_item_0", Integer.valueOf(R.layout.list_home_feed_item));
      sKeys.put("layout/list_home_weather_item_0", Integer.valueOf(R.layout.list_home_weather_item));
      sKeys.put("layout/list_item_amenity_search_0", Integer.valueOf(R.layout.list_item_amenity_search));
      sKeys.put("layout/list_item_attachment_0", Integer.valueOf(R.layout.list_item_attachment));
      sKeys.put("layout/list_item_discover_link_0", Integer.valueOf(R.layout.list_item_discover_link));
      sKeys.put("layout/list_item_event_0", Integer.valueOf(R.layout.list_item_event));
      sKeys.put("layout/list_item_feature_0", Integer.valueOf(R.layout.list_item_feature));
      sKeys.put("layout/list_item_guest_0", Integer.valueOf(R.layout.list_item_guest));
      // getLayoutId on this key returns R.layout.list_item_header, which INTERNAL_LAYOUT_ID_LOOKUP
      // maps to 344.
      sKeys.put("layout/list_item_header_0", Integer.valueOf(R.layout.list_item_header));
      sKeys.put("layout/list_item_home_discover_link_0", Integer.valueOf(R.layout.list_item_home_discover_link));
      sKeys.put("layout/list_item_property_contact_0", Integer.valueOf(R.layout.list_item_property_contact));
      sKeys.put("layout/list_item_quick_action_0", Integer.valueOf(R.layout.list_item_quick_action));
      sKeys.put("layout/list_item_slot_amenity_0", Integer.valueOf(R.layout.list_item_slot_amenity));
      sKeys.put("layout/list_item_slot_date_0", Integer.valueOf(R.layout.list_item_slot_date));
      sKeys.put("layout/list_item_visitor_floor_0", Integer.valueOf(R.layout.list_item_visitor_floor));
      sKeys.put("layout/list_item_work_order_0", Integer.valueOf(R.layout.list_item_work_order));
      sKeys.put("layout/mka_key_option_bottom_sheet_fragment_0", Integer.valueOf(R.layout.mka_key_option_bottom_sheet_fragment));
      sKeys.put("layout/package_list_item_0", Integer.valueOf(R.layout.package_list_item));
      sKeys.put("layout/renewal_list_fragment_0", Integer.valueOf(R.layout.renewal_list_fragment));
      sKeys.put("layout/renewal_offer_details_fragment_0", Integer.valueOf(R.layout.renewal_offer_details_fragment));
      sKeys.put("layout/renewal_offer_summary_fragment_0", Integer.valueOf(R.layout.renewal_offer_summary_fragment));
      sKeys.put("layout/rentable_list_item_0", Integer.valueOf(R.layout.rentable_list_item));
      sKeys.put("layout/resident_list_header_item_0", Integer.valueOf(R.layout.resident_list_header_item));
      sKeys.put("layout/resident_no_reservation_item_0", Integer.valueOf(R.layout.resident_no_reservation_item));
      sKeys.put("layout/salto_login_layout_0", Integer.valueOf(R.layout.salto_login_layout));
      sKeys.put("layout/salto_register_layout_0", Integer.valueOf(R.layout.salto_register_layout));
      sKeys.put("layout/shimmer_list_item_placeholder_0", Integer.valueOf(R.layout.shimmer_list_item_placeholder));
      sKeys.put("layout/shimmer_placeholder_header_0", Integer.valueOf(R.layout.shimmer_placeholder_header));
      sKeys.put("layout/slide_image_0", Integer.valueOf(R.layout.slide_image));
      sKeys.put("layout/slide_image_list_0", Integer.valueOf(R.layout.slide_image_list));
      sKeys.put("layout/staff_reservation_list_item_0", Integer.valueOf(R.layout.staff_reservation_list_item));
      sKeys.put("layout/status_filter_list_item_0", Integer.valueOf(R.layout.status_filter_list_item));
      // getLayoutId("layout/toolbar_menu_0") gives R.layout.toolbar_menu, localized id 368, the
      // first of the four toolbar cases in internalGetViewDataBinding7.
      sKeys.put("layout/toolbar_menu_0", Integer.valueOf(R.layout.toolbar_menu));
      sKeys.put("layout/toolbar_resident_0", Integer.valueOf(R.layout.toolbar_resident));
      sKeys.put("layout/toolbar_with_next_0", Integer.valueOf(R.layout.toolbar_with_next));
      sKeys.put("layout/toolbar_with_status_0", Integer.valueOf(R.layout.toolbar_with_status));
      sKeys.put("layout/valet_fragment_0", Integer.valueOf(R.layout.valet_fragment));
      sKeys.put("layout/vendor_details_bottom_part_0", Integer.valueOf(R.layout.vendor_details_bottom_part));
      sKeys.put("layout/vendors_hours_layout_0", Integer.valueOf(R.layout.vendors_hours_layout));
      sKeys.put("layout/view_adyen_billing_info_0", Integer.valueOf(R.layout.view_adyen_billing_info));
      sKeys.put("layout/view_change_language_0", Integer.valueOf(R.layout.view_change_language));
      // getLayoutId on this key returns R.layout.view_empty, which maps to 377 and is bound in the
      // last block method.
      sKeys.put("layout/view_empty_0", Integer.valueOf(R.layout.view_empty));
      sKeys.put("layout/view_mindbody_classes_list_filter_0", Integer.valueOf(R.layout.view_mindbody_classes_list_filter));
      sKeys.put("layout/view_post_type_0", Integer.valueOf(R.layout.view_post_type));
      sKeys.put("layout/view_visit_0", Integer.valueOf(R.layout.view_visit));
      sKeys.put("layout/view_visit_pass_0", Integer.valueOf(R.layout.view_visit_pass));
      // put with a key already present replaces its value. So a duplicated tag line would keep
      // only the later value, and the map would hold fewer than 382 entries; every key in this
      // block is distinct, giving one entry per layout.
      sKeys.put("layout/workorder_custom_question_item_0", Integer.valueOf(R.layout.workorder_custom_question_item));
    }
  }
}
