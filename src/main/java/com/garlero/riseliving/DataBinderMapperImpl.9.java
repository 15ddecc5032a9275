package com.garlero.riseliving;

import android.util.SparseArray;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {


    /**
     * Lookup table from integer id to name, filled once in the static initializer. Ids run
     * contiguously from 0 to 87 with no gaps, so a lookup outside that range finds nothing.
     */
    public static final class InnerBrLookup {
        /**
         * Holds the complete table; it is assigned only after every entry is in place.
         */
        public static final SparseArray<String> sKeys;

        static {
            // The initial capacity of 88 equals the number of entries below, so the array never
            // needs to grow while it is filled.
            SparseArray<String> keys = new SparseArray<>(88);
            // Id 0 is the only name starting with an underscore; the rest follow in alphabetical
            // order from id 1.
            keys.put(0, "_all");
            // Keys are added in increasing order, which keeps each put an append to SparseArray's
            // sorted keys. A new name inserted mid-list shifts every later id.
            keys.put(1, "actionName");
            keys.put(2, "amenityItem");
            keys.put(3, "amenityNonCalendarData");
            keys.put(4, "amenityNonCalendarItem");
            keys.put(5, "assignmentDetailResponse");
            keys.put(6, "assignmentItem");
            keys.put(7, "assignmentsItem");
            keys.put(8, "cardUiState");
            keys.put(9, "chatItem");
            keys.put(10, "chatSellerItem");
            keys.put(11, "clickListener");
            keys.put(12, "commentCount");
            keys.put(13, "customAnswer");
            keys.put(14, "customQuestion");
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
            keys.put(83, "viewModel");
            keys.put(84, "visit");
            keys.put(85, "visitorCategoryData");
            keys.put(86, "visitorFloorOrSuiteName");
            keys.put(87, "workOrderItem");
            // Assigning after the last put means any reader of sKeys sees the full table.
            sKeys = keys;
        }
    }
}
