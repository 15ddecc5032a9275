/*
 * Fetches contacts, units and assignment groups from the server into the local database, stores
 * per-user and per-property settings in preferences, and reacts to app-status answers from the
 * server. Each contact loader builds a query URL with RequestHelper and sends a timestamp filter
 * only when rows of that kind already exist locally; otherwise it clears the stored timestamp. It
 * then raises its loading flag and page in App.dataManager and hands the call to
 * ApiHelper.enqueueWithRetry with a callback. The instance methods read the companion's shared
 * dbHelper, so setDBHelper must run first. While dbHelper is null, every existence check fails,
 * stored timestamps are dropped and the feature-gated loaders return at once.
 */
package com.garlero.riseliving.ui.util.data

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.models.resident.common.AllWOStaffUserContactsResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.bottomSheet.AppUpgradeBottomSheet
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.ThemeHelper
import io.realm.Realm
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import okhttp3.ResponseBody
import org.jetbrains.anko.runOnUiThread
import retrofit2.Call
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * The Context is used to run listener and database work through runOnUiThread. All other state
 * lives in the companion object and App.dataManager.
 */
class BaseServerDataHelper(val context: Context) {

    /**
     * Fetches the type "2" contacts in a single request, not paged, passing 3 to enqueueWithRetry.
     * Results are handed to the listener and are not saved by this method.
     */
    fun getAllPmContacts(listener: UsersDataListener) {
        val requestHelper = RequestHelper("/api/users?")
        requestHelper.setUserPMListQueryParams()
        requestHelper.setSelectFieldForUserContactList()
        requestHelper.setPMContactListParams()
        // A stored timestamp is sent only if type "2" rows exist in the database. Otherwise it is
        // set to null, so this and later requests carry no timestamp filter until a reply brings a
        // new one.
        App.dataManager?.getPmApiTimestamp()?.let { pmApiTimestamp ->
            if (dbHelper?.isDataExist(UserContact(), "2") == true) {
                requestHelper.setParam("filters%5Btimestamp%5D%5B%5D", pmApiTimestamp)
            } else {
                Timber.d("BaseServerDataHelper - getAllPmContacts - Data doesn't exist in the db, pmListTimeStamp: $pmApiTimestamp")
                App.dataManager?.setPmAPITimestamp(null)
            }
        }
        // Unlike the resident and staff loaders, the property filter here comes only from the
        // current property id and ignores the user's associated properties.
        App.dataManager?.getPropertyId()?.let { propertyId ->
            requestHelper.setParam("filters%5Bassociated_properties%5D%5B%5D", propertyId)
        }
        val call = App.appComponent.getServerAPI().getAllUserContacts(requestHelper.url)
        ApiHelper.enqueueWithRetry(call, 3, object : OnCallbackListener<AllUserContactsResponse> {
            override fun onFailure(call: Call<AllUserContactsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                listener.onUserDataFailed()
            }

            override fun onResponse(response: AllUserContactsResponse?) {
                // A null result is reported as a failure, but an empty list still counts as a
                // successful load.
                if (response?.result != null) {
                    try {
                        // A reply without a timestamp is treated as a full list, so the stored
                        // type 2 rows are deleted before the new ones reach the listener.
                        if (response.timestamp == null) {
                            dbHelper?.removeUsersDataFromDB(2)
                        }
                        // While the session is not active, the listener gets neither data nor a
                        // failure call, and the timestamp is not advanced.
                        if (App.dataManager?.isActive() == true) {
                            // The timestamp is saved right after this call, so it can be stored
                            // before a posted listener call has run.
                            context.runOnUiThread {
                                listener.onUsersLoaded(response.result)
                            }
                            response.timestamp?.let { timestamp ->
                                App.dataManager.setPmAPITimestamp(timestamp)
                            }
                        }
                        Timber.d("BaseServerDataHelper - getAllPmContacts - Total Staff users: ${response.result?.size}, Timestamp: ${response.timestamp}")
                    } catch (e: Exception) {
                        // This failure call, unlike onUsersLoaded, is made on the callback's own
                        // thread and not routed through runOnUiThread.
                        listener.onUserDataFailed()
                        Timber.e("BaseServerDataHelper - getAllPmContacts - errMessage: ${e.message}")
                    }
                } else {
                    listener.onUserDataFailed()
                }
            }
        })
    }

    /**
     * Requests one page of type "4" contacts. The callback receives the page in an IntRef together
     * with the unit and property filters and this helper, so it knows which request it is
     * answering.
     */
    fun getAllResidentsContacts(propertyId: String? = null, page: Int = 1, unitId: String? = null, listener: UsersDataListener? = null) {
        val currentPage = page
        val requestHelper = RequestHelper("/api/users?")
        requestHelper.setUserContactListQueryParams(currentPage)
        requestHelper.setSelectFieldForUserContactList()
        requestHelper.setResidentContactListParams()
        // Property filter precedence: an explicit id wins. Next, if the user row is missing or has
        // no associated properties, the current property id is used. Otherwise setParam runs once
        // per associated property with the array-style key, for example twice for a user with
        // properties A and B.
        if (!propertyId.isNullOrEmpty()) {
            requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", propertyId)
        } else if (dbHelper?.getUserData()?.associatedProperties.isNullOrEmpty()) {
            requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", App.dataManager.getPropertyId())
        } else {
            dbHelper?.getUserData()?.associatedProperties?.forEach { property ->
                requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", property.propertyId)
            }
        }
        // The optional unit filter narrows the list to residents of a single unit.
        if (!unitId.isNullOrEmpty()) {
            requestHelper.setParam("filters%5Bunits_id%5D%5B%5D", unitId)
        }
        // The loading flag is raised on every page. It is cleared only on failure, on a null
        // result, or on the last page (ResidentContactsCallback). A page that fails mid-run leaves earlier pages
        // already delivered to the listener.
        if (!App.dataManager.isResidentUsersLoading()) {
            App.dataManager.setResidentUsersLoading(true)
        }
        // The page number is recorded before the request is sent, so it already shows this page
        // while the call is in flight.
        App.dataManager.setResidentLoadingCurrentPage(currentPage)
        // Timestamp handling matches the other loaders, checked against the type "4" rows.
        App.dataManager?.getResidentAPITimestamp()?.let { residentAPITimestamp ->
            if (dbHelper?.isDataExist(UserContact(), "4") == true) {
                requestHelper.setParam("filters%5Btimestamp%5D%5B%5D", residentAPITimestamp)
            } else {
                Timber.d("BaseServerDataHelper - getAllResidentsContacts - Data doesn't exist in the db, residentListTimeStamp: $residentAPITimestamp")
                App.dataManager?.setResidentAPITimestamp(null)
            }
        }
        val call = App.appComponent.getServerAPI().getAllUserContacts(requestHelper.url)
        ApiHelper.enqueueWithRetry(call, 3, ResidentContactsCallback(Ref.IntRef().apply { element = currentPage }, unitId, propertyId, this, listener))
    }

    /**
     * Requests one page of type "3" contacts, with the same timestamp rule, loading flag and page
     * tracking as the resident loader.
     */
    fun getAllStaffsContacts(page: Int = 1, listener: UsersDataListener? = null) {
        val currentPage = page
        val requestHelper = RequestHelper("/api/users?")
        requestHelper.setUserContactListQueryParams(currentPage)
        requestHelper.setSelectFieldForUserContactList()
        requestHelper.setStaffContactListParams()
        App.dataManager?.getStaffAPITimestamp()?.let { staffAPITimestamp ->
            if (dbHelper?.isDataExist(UserContact(), "3") == true) {
                requestHelper.setParam("filters%5Btimestamp%5D%5B%5D", staffAPITimestamp)
            } else {
                Timber.d("BaseServerDataHelper - getAllStaffsContacts - Data doesn't exist in the db, staffListTimeStamp: $staffAPITimestamp")
                App.dataManager?.setStaffAPITimestamp(null)
            }
        }
        // Here the property filter comes only from associated properties. A user without any, or a
        // missing user row, sends no property filter at all.
        dbHelper?.getUserData()?.associatedProperties?.forEach { property ->
            requestHelper.setParam("filters%5Bassociated_properties%5D%5B%5D", property.propertyId)
        }
        if (!App.dataManager.isStaffUsersLoading()) {
            App.dataManager.setStaffUsersLoading(true)
        }
        App.dataManager.setStaffLoadingCurrentPage(currentPage)
        val call = App.appComponent.getServerAPI().getAllUserContacts(requestHelper.url)
        ApiHelper.enqueueWithRetry(call, 3, StaffContactsCallback(Ref.IntRef().apply { element = currentPage }, this, listener))
    }

    /**
     * Requests one page of the staff who can be assigned work orders, stored as WOStaffUserContact
     * rather than UserContact.
     */
    fun getAllWorkOrderStaffContacts(page: Int = 1, listener: StaffUsersDataListener? = null) {
        var currentPage = page
        // Only needed when a work order feature is enabled
        if (dbHelper?.getFeatureBySlugFromDB("wom") == null && dbHelper?.getFeatureBySlugFromDB("nwo") == null) {
            return
        }
        val requestHelper = RequestHelper("/api/users?")
        requestHelper.setUserContactListQueryParams(currentPage)
        requestHelper.setWorkOrderStaffContactListParams()
        // Users whose activation is still pending are left out of the list.
        requestHelper.setParam("filters%5Bactivation_pending%5D", false)
        dbHelper?.getUserData()?.associatedProperties?.forEach { property ->
            requestHelper.setParam("filters%5Bassociated_properties%5D%5B%5D", property.propertyId)
        }
        if (!App.dataManager.isWOStaffUsersLoading()) {
            App.dataManager.setWOStaffUsersLoading(true)
        }
        App.dataManager.setWOStaffLoadingCurrentPage(currentPage)
        App.dataManager?.getWOStaffAPITimestamp()?.let { woStaffAPITimestamp ->
            if (dbHelper?.isDataExist(WOStaffUserContact()) == true) {
                requestHelper.setParam("filters%5Btimestamp%5D%5B%5D", woStaffAPITimestamp)
            } else {
                Timber.d("BaseServerDataHelper - getAllWorkOrderStaffContacts - Data doesn't exist in the db, staffListTimeStamp: $woStaffAPITimestamp")
                App.dataManager?.setWOStaffAPITimestamp(null)
            }
        }
        val call = App.appComponent.getServerAPI().getAllWOStaffUserContacts(requestHelper.url)
        // The page is stored in the database and announced (wo_staff_contact_loaded), as the
        // staff pickers read the contacts from there.
        ApiHelper.enqueueWithRetry(call, 3, WorkOrderStaffContactsCallback(Ref.IntRef().apply { element = currentPage }, this, listener))
    }

    /**
     * Residents skip this method entirely, and neither branch that returns early for them or on
     * the feature check calls the listener. The called-once flag is read from and written to the
     * passed dataManager, while the role and token come from App.dataManager.
     */
    fun getAssignmentGroups(propertyId: String? = null, listener: AssignmentGroupsListener? = null, dataManager: DataManager) {
        if (!App.dataManager.isResident()) {
            // Only needed when a work order feature is enabled
            if (dbHelper?.getFeatureBySlugFromDB("wom") == null && dbHelper?.getFeatureBySlugFromDB("nwo") == null) {
                return
            }
            val requestHelper = RequestHelper("/api/users/assignment-groups?")
            if (!propertyId.isNullOrEmpty()) {
                requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", propertyId)
            } else if (dbHelper?.getUserData()?.associatedProperties.isNullOrEmpty()) {
                requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", App.dataManager.getPropertyId())
            } else {
                dbHelper?.getUserData()?.associatedProperties?.forEach { property ->
                    requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", property.propertyId)
                }
            }
            // Asks the server only for the property_id and name of each group.
            requestHelper.setParam("filters%5Bselected_fields%5D%5B%5D", "property_id")
            requestHelper.setParam("filters%5Bselected_fields%5D%5B%5D", "name")
            // After one successful load, later calls report success at once without a request. The
            // flag is set only on success, so a failed load is tried again on the next call.
            if (dataManager.isAssignmentApiCalled()) {
                listener?.onAssignmentGroupsLoaded()
                return
            }
            val serverAPI = App.appComponent.getServerAPI()
            // The bearer token is sent as an explicit header, and the enqueueWithRetry overload
            // used here takes no retry count.
            val call = serverAPI.getAssignmentGroups("Bearer ${App.dataManager?.getAuthToken()}", requestHelper.url)
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AssignmentGroupsResponse> {
                override fun onFailure(call: Call<AssignmentGroupsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    listener?.onAssignmentGroupsFailed()
                    Timber.e("getAssignmentGroups error: ${model?.msg}")
                }

                override fun onResponse(response: AssignmentGroupsResponse?) {
                    if (response?.assignmentGroupsList != null) {
                        Timber.d("getAssignmentGroups Total AssignmentGroups: ${response.count}")
                        // If this runs off the main thread, runOnUiThread queues the save, so the
                        // event below can be passed before the groups are written.
                        if (App.dataManager?.isActive() == true) {
                            context.runOnUiThread {
                                dbHelper?.saveAssignmentGroups(response.assignmentGroupsList)
                            }
                            EventBus.passEvent(Event().assignmentGroupsLoaded)
                        }
                        // These two lines run even when the session is inactive. In that case the
                        // groups are marked as loaded without having been saved.
                        listener?.onAssignmentGroupsLoaded()
                        dataManager.setAssignmentApiCalled(true)
                    } else {
                        listener?.onAssignmentGroupsFailed()
                        Timber.e("getAssignmentGroups Error occurred: $response")
                    }
                }
            })
        }
    }

    /**
     * Reads the type "3" contacts from the local database and makes no network call. With no
     * dbHelper set, the callback is never invoked.
     */
    fun getStaffUsers(callback: UsersDataListener) {
        dbHelper?.getUsersByTypeId("3") { users ->
            callback.onUsersLoaded(users)
        }
    }

    /**
     * Requests one page of up to 1000 units, using the page number kept in dataManager. The page,
     * dbHelper, dataManager and this helper go to UnitListCallback along with the call.
     */
    fun getUnitList(context: Context, dataManager: DataManager, dbHelper: DBHelper) {
        val currentUnitListPage = dataManager.getCurrentUnitListPage()
        val queryMap = HashMap<String, Any>()
        // The keys are already percent-encoded (%5B%5D stands for []), matching the style of the
        // RequestHelper parameters.
        queryMap["select_fields%5B%5D"] = "status"
        queryMap["per_page"] = 1000
        queryMap["page"] = currentUnitListPage
        dataManager.getUnitListApiTimeStamp()?.let { unitListApiTimeStamp ->
            if (dbHelper.isDataExist(UnitModel())) {
                queryMap["filters%5Btimestamp%5D%5B%5D"] = unitListApiTimeStamp
            } else {
                dataManager.setUnitListApiTimeStamp(null)
            }
        }
        val propertyIds = ArrayList<String>()
        // Property ids are passed as a separate list. Null ids are skipped, so the list is empty
        // if the user has no properties and no current property id is stored.
        if (dbHelper.getUserData()?.associatedProperties.isNullOrEmpty()) {
            dataManager.getPropertyId()?.let { propertyIds.add(it) }
        } else {
            dbHelper.getUserData()?.associatedProperties?.forEach { property ->
                property.propertyId?.let { propertyIds.add(it) }
            }
        }
        if (!dataManager.isUnitListLoading()) {
            dataManager.setUnitListLoading(true)
        }
        val call = App.appComponent.getServerAPI().getUnitList(queryMap, propertyIds)
        ApiHelper.enqueueWithRetry(call, 3, UnitListCallback(currentUnitListPage, dbHelper, dataManager, context, this))
    }

    /**
     * Clears App.dataManager state first, then starts four independent requests for non-resident
     * users with a stored user row. They run concurrently, without listeners, and none waits for
     * another. Residents get only the reset.
     */
    fun loadBaseInfoFromServerAndSaveToDB(context: Context, dataManager: DataManager, dbHelper: DBHelper) {
        App.dataManager.resetData()
        if (!App.dataManager.isResident() && dbHelper.getUserData() != null) {
            getAllWorkOrderStaffContacts()
            getAllResidentsContacts()
            getAllStaffsContacts(1)
            getUnitList(context, dataManager, dbHelper)
        }
    }

    interface AssignmentGroupsListener {
        fun onAssignmentGroupsFailed()

        fun onAssignmentGroupsLoaded()
    }

    companion object {
        const val LOG_TAG = "BaseServerDataHelperLog"

        /**
         * Shared by every instance and by the companion functions. It stays null until setDBHelper
         * runs, and all uses go through safe calls.
         */
        var dbHelper: DBHelper? = null

        var mRealm: Realm? = null

        /**
         * Writes the login answer to the private "loginData" preferences. Most values are written
         * only when non-null, so a missing field keeps its old stored value rather than being
         * cleared. A few values go to App.dataManager instead of this editor.
         */
        fun saveUpdateDataInSharedPreference(isFromLogin: Boolean, usersData: UsersData?, propertyData: PropertyData?, context: Context, dataManager: DataManager) {
            var isSuperStaff = false
            val sharedPreferences = context.getSharedPreferences("loginData", 0)
            val editor = sharedPreferences.edit()
            if (usersData != null) {
                editor.putBoolean("IS_RESIDENT_ALLOWED_IN_KIOSK", usersData.isResidentAllowedInKiosk)
            }
            propertyData?.id?.let { editor.putString("property_id", it) }
            propertyData?.name?.let { editor.putString("property_name", it) }
            propertyData?.timezone?.let { editor.putString("property_timezone", it) }
            // The keepalive value is converted with toInt() before it is stored.
            propertyData?.marketplaceKeepalive?.let { editor.putInt("marketplace_keepalive", it.toInt()) }
            propertyData?.phoneNo?.let { editor.putString("property_phone_number", it) }
            propertyData?.enableCallForVisitor?.let { editor.putBoolean("property_enable_call_for_visitor_phone", it) }
            propertyData?.enableCallForVisitorVideo?.let { editor.putBoolean("property_enable_call_for_visitor_video", it) }
            usersData?.id?.let { editor.putString("users_id", it) }
            usersData?.staffRolesId?.let { editor.putString("staff_roles_id", it) }
            usersData?.unitsId?.let { editor.putString("units_id", it) }
            usersData?.residentRolesId?.let { editor.putString("resident_roles_id", it) }
            usersData?.availableForChat?.let { editor.putBoolean("available_for_chat", it) }
            usersData?.availableForGroupChat?.let { editor.putBoolean("available_for_group_chat", it) }
            usersData?.enableCallForVisitor?.let { editor.putBoolean("user_enable_call_for_visitor_phone", it) }
            usersData?.enableCallForVisitorVideo?.let { editor.putBoolean("user_enable_call_for_visitor_video", it) }
            usersData?.isOpenPathUser?.let { editor.putBoolean("IS_OPEN_PATH_USER_REGISTERED", it) }
            // The profile image is stored under both "avatar" and "profile_img". The payment URL
            // and custom-payment flag are also each written under two keys.
            usersData?.profileImg?.let { editor.putString("avatar", it) }
            usersData?.firstname?.let { editor.putString("firstname", it) }
            usersData?.lastname?.let { editor.putString("lastname", it) }
            usersData?.userTypeId?.let { editor.putString("user_type_id", it) }
            usersData?.profileImg?.let { editor.putString("profile_img", it) }
            usersData?.phoneNo?.let { editor.putString("phone_no", it) }
            usersData?.colour?.let { editor.putString("colour", it) }
            usersData?.email?.let { editor.putString("email", it) }
            usersData?.dwollaCustomerId?.let { App.dataManager.setDwollaCustomerId(it) }
            usersData?.isPaymentTermsAndConditionsAccepted?.let { App.dataManager.setIsPaymentTermsAndConditionsAccepted(it) }
            propertyData?.paymentUrl?.let { editor.putString("payment_url", it) }
            propertyData?.isCustomPaymentUrl?.let { editor.putBoolean("is_custom_payment_url", it) }
            propertyData?.isRiseReceiveProperty?.let { editor.putBoolean("isReceiveProperty", it) }
            propertyData?.isLiftEnabled?.let { editor.putBoolean("isLiftEnabled", it) }
            propertyData?.showPermissionToEnterVisitor?.let { editor.putBoolean("isPermissionToEnterVisitor", it) }
            propertyData?.showLedgerToResident?.let { editor.putBoolean("isLedgerBalaceVisible", it) }
            propertyData?.conciergeHeaderText?.let { editor.putString("conciergeHeaderText", it) }
            propertyData?.isCompleteWorkOrderEnabled?.let { editor.putBoolean("isCompleteWorkOrderEnabled", it) }
            propertyData?.isInUnitPackage?.let { editor.putBoolean("isInUnitPackageEnable", it) }
            propertyData?.isCustomPaymentUrl?.let { editor.putBoolean("isCustomPaymentEnable", it) }
            propertyData?.paymentUrl?.let { editor.putString("customPaymentUrl", it) }
            propertyData?.isBeaconEnabled?.let { editor.putBoolean("IS_BEACON_ENABLED", it) }
            propertyData?.lifestartCustomTitle?.let { editor.putString("lifestartCustomTitle", it) }
            propertyData?.homeScreenLinkSectionTitle?.let { editor.putString("homeScreenLinkSectionTitle", it) }
            // These two flags are written whenever propertyData is present, even when their value
            // is false.
            if (propertyData != null) {
                editor.putBoolean("is_yardi_lease_property", propertyData.isYardiLeaseProperty)
            }
            if (propertyData != null) {
                editor.putBoolean("enable_assignment_valet_association", propertyData.enableAssignmentValetAssociation)
            }
            propertyData?.valetAssignmentValetCategoryId?.let { editor.putString("valet_assignment_category_id", it) }
            // The theme is saved through ThemeHelper, separately from this editor.
            ThemeHelper.saveAppTheme(isFromLogin, context, propertyData?.appTheme, dataManager)
            val associatedProperties = usersData?.associatedProperties
            // The condition reduces to size > 1. Two associated properties make the user super
            // staff; one or none does not.
            if (associatedProperties != null && associatedProperties.isNotEmpty() && associatedProperties.size > 1) {
                isSuperStaff = true
            }
            editor.putBoolean("super_staff_type", isSuperStaff)
            editor.apply()
            // apply() updates the in-memory preferences at once, so the fresh DataManager built on
            // the same preferences already sees the values above.
            BeaconHelper.getInstance(context).checkBeaconService(DataManager(sharedPreferences))
        }

        /**
         * Handles three status values, and any other value, including null, does nothing. For
         * "incorrect_app" it shows a dialog that cannot be dismissed. For an update it stores the
         * update details and, if possible, shows the upgrade sheet.
         */
        fun checkLoginAndValidateSettingsStatus(context: Context, status: String?, message: String?, playStoreUrl: String, isForceUpgrade: Boolean = true) {
            when (status) {
                "incorrect_app" -> {
                    // When given the App, the dialog goes on its current activity, and the !!
                    // throws if there is none.
                    val currentActivity: Context = (if (context is App) context.currentActivity else context)!!
                    val installNow = context.getString(R.string.common_install_now)
                    val builder = AlertDialog.Builder(currentActivity)
                    builder.setCancelable(false)
                    builder.setMessage(message ?: "")
                        .setPositiveButton(installNow) { _, _ ->
                            currentActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)))
                        }
                    builder.create().show()
                }
                "app_update_available", "app_update_require" -> {
                    // The update details are stored before any UI is shown, so they are kept even
                    // when no sheet can be displayed.
                    App.dataManager.setForceUpgrade(isForceUpgrade)
                    App.dataManager.setPlayStoreUrl(playStoreUrl)
                    App.dataManager.setAppUpdateMessage(message)
                    // The sheet is shown only while the app has a current activity and the target
                    // is a FragmentActivity. A context that is already an activity is used
                    // directly instead of the app's current one.
                    if ((context.applicationContext as? App)?.currentActivity != null) {
                        if (context is App) {
                            (context.currentActivity as? FragmentActivity)?.let { activity ->
                                AppUpgradeBottomSheet.newInstance(isForceUpgrade, message, playStoreUrl)
                                    .showDialog(activity.supportFragmentManager, "AppUpgradeBottomSheet")
                            }
                        } else {
                            (context as? FragmentActivity)?.let { activity ->
                                AppUpgradeBottomSheet.newInstance(isForceUpgrade, message, playStoreUrl)
                                    .showDialog(activity.supportFragmentManager, "AppUpgradeBottomSheet")
                            }
                        }
                    }
                }
            }
        }

        /**
         * Joins the error body line by line with no separators, so a body of "a", a newline, then
         * "b" becomes "ab". An IOException while reading returns whatever was read before it.
         */
        fun convert(errorBody: ResponseBody): String {
            val builder = StringBuilder()
            try {
                val reader = BufferedReader(InputStreamReader(errorBody.byteStream()))
                var line: String?
                try {
                    while (reader.readLine().also { line = it } != null) {
                        builder.append(line)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return builder.toString()
        }

        /**
         * Firebase is initialised before FirebaseMessaging is used. The home check waits for the
         * FCM token and sends it along (HomeCheckAndSaveHandler), then saves the answer to the
         * preferences and the database. A token failure reaches the listener through the
         * separate failure callback. Exceptions thrown while setting this up are only printed, and
         * the listener is not told.
         */
        fun getHomeCheckAndSave(context: Context, isFromLogin: Boolean = false, listener: Listener? = null, dataManager: DataManager, onDBDataLoadedListener: OnDBDataLoadedListener? = null) {
            try {
                FirebaseApp.initializeApp(context)
                // A missing onDBDataLoadedListener is replaced by an empty implementation, so the
                // handler always has one.
                val homeCheck = HomeCheckAndSaveHandler(context, isFromLogin, listener, dataManager, onDBDataLoadedListener ?: object : OnDBDataLoadedListener {})
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token -> homeCheck(token) }
                FirebaseMessaging.getInstance().token.addOnFailureListener { exception ->
                    listener?.onUserDataFailed(exception.message.orEmpty())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Builds the request from the resident component, sets the service id on it and posts it
         * with the bearer token. A null reply is reported as a load failure.
         */
        fun getServiceDetails(context: Context, serviceId: String, activity: BaseActivity, listener: ListenerServiceDetails) {
            val serverResidentAPI = App.appResidentComponent.getServerResidentAPI()
            val serviceDetailsRequest = App.appResidentComponent.getServiceDetailsRequest()
            serviceDetailsRequest.serviceId = serviceId
            val call = serverResidentAPI.getServiceDetails("Bearer ${App.dataManager?.getAuthToken()}", serviceDetailsRequest)
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ServiceDetailsResponse> {
                override fun onFailure(call: Call<ServiceDetailsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    listener.onServiceDetailsLoadFail()
                }

                override fun onResponse(response: ServiceDetailsResponse?) {
                    if (response != null) {
                        listener.onServiceDetailsLoadFinish(response)
                    } else {
                        listener.onServiceDetailsLoadFail()
                    }
                }
            })
        }

        /**
         * Must run before any instance method that reads the database. It replaces the shared
         * helper and Realm for every instance at once.
         */
        fun setDBHelper(dbHelper: DBHelper, mRealm: Realm) {
            this.dbHelper = dbHelper
            this.mRealm = mRealm
        }
    }

    interface Listener {
        fun onUserDataFailed(message: String)

        fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?)
    }

    interface ListenerServiceDetails {
        fun onServiceDetailsLoadFail()

        fun onServiceDetailsLoadFinish(serviceDetailsResponse: ServiceDetailsResponse?)
    }

    /**
     * Used for work-order staff lists, which hold WOStaffUserContact. UsersDataListener is used
     * for the other contact lists, which hold UserContact.
     */
    interface StaffUsersDataListener {
        fun onUserDataFailed()

        fun onUsersLoaded(users: ArrayList<WOStaffUserContact>?)
    }

    interface UsersDataListener {
        fun onUserDataFailed()

        fun onUsersLoaded(users: ArrayList<UserContact>?)
    }
}
