/*
 * Wraps one injected Realm instance with read, write and delete helpers for locally cached app
 * data, plus Boolean checks over the stored property settings. Reads come in two shapes.
 * Synchronous queries return either a live managed object or result, or a detached copy made with
 * copyFromRealm. Asynchronous queries hand their loaded results to a listener and then remove that
 * listener, so each delivers once. Writes run either in a synchronous transaction on the calling
 * thread or in an asynchronous transaction whose callbacks return to that thread, and several of
 * them delete the rows matching a field before upserting a new list. Most methods catch exceptions
 * and only log them, so a failure shows up as null, false or a callback that never fires.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.interfaces.OnDbCacheLoadListener
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.workorders.AssignmentGroups
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.notifications.PushNotificationData
import com.garlero.riseliving.ui.common.doNotDisturb.DoNotDisturbModel
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.data.local.GetCountries
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import io.realm.Case
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.exceptions.RealmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject
import timber.log.Timber

/**
 * All reads and writes go through mRealm. A Realm instance belongs to the thread that opened it,
 * so synchronous queries, the live objects they return and listener registration must all stay on
 * that thread. The async queries and transactions with callbacks also need that thread to have a
 * Looper. mRealm is public so that the public inline reified functions below can reach it from
 * their call sites.
 */
open class DBHelper @Inject constructor(val mRealm: Realm) {
    companion object {
        const val LOG_TAG = "DBHelper"
    }

    /*
    Get Object from DB
     */
    inline fun <reified T: RealmObject> getObjectByClass(): T? {
        // The function is inline with a reified T, so T::class.java resolves at each call site and
        // no Class argument is needed. It returns a detached copy of the first stored T, or null
        // when none is stored or the query throws.
        var mObject: T? = null
        try {
            val myObject = mRealm.where(T::class.java)
                .findFirst()
            // isValid rules out an object deleted since the query or a closed Realm. copyFromRealm
            // then gives a plain object that stays readable after the Realm closes.
            if (myObject != null && myObject.isValid) {
                mObject = mRealm.copyFromRealm(myObject)
            }
        } catch (e: Exception) {
            Timber.d("getObjectByClass Exception ${e.message}")
        }
        return mObject
    }


    /*
    Get Object of the given class from DB
     */
    fun <T : RealmObject> getObjectByClass(mClass: Class<T>): T? {
        var mObject: T? = null
        try {
            // Same as the reified form: a detached copy of the first stored object, or null.
            val myObject = mRealm.where(mClass)
                .findFirst()
            if (myObject != null && myObject.isValid) {
                mObject = mRealm.copyFromRealm(myObject)
            }
        } catch (e: Exception) {
            Timber.d("getObjectByClass Exception ${e.message}")
        }
        return mObject
    }

    /*
   DELETE ALL FEATURE FROM RLM
    */
    fun deleteAllFeatures() {
        try {
            // Synchronous transaction: when executeTransaction returns, every ServiceCategoryData
            // row is gone. If it throws, the transaction is cancelled and nothing is deleted.
            mRealm.executeTransaction { realm ->
                val result = realm.where(ServiceCategoryData::class.java).findAll()
                result.deleteAllFromRealm()
            }
        } catch (e: Exception) {
            Timber.d("Exception deleteAllFeatures ${e.message}")
        }
    }


    /*
    DELETE ALL Cache FROM RLM
     */
    inline fun <reified T: RealmObject> deleteCache(dbRealmObject: String?) {
        // Only T picks the class to clear; every stored T is deleted in one synchronous
        // transaction.
        try {
            mRealm.executeTransaction { realm ->
                val result = realm.where(T::class.java).findAll()
                result.deleteAllFromRealm()
            }
        } catch (e: Exception) {
            Timber.d("Exception deleteCache ${e.message}")
        }
    }

    fun getServiceBySlugFromDB(slug: String) : RealmResults<ServiceCategoryData>? {
        var featureList: RealmResults<ServiceCategoryData>? = null
        try {
            // Returns the live, managed results, not a copy, so they follow later writes and
            // become invalid once the Realm closes. A slug with no match gives an empty, valid
            // result rather than null. Exceptions are swallowed without logging and give null.
            val featureData = mRealm.where(ServiceCategoryData::class.java)
                .equalTo("slug", slug)
                .findAll()
            if (featureData.isValid) {
                featureList = featureData
            }
        } catch (e: Exception) {
        }
        return featureList
    }

    fun getFeatureBySlugFromDB(slug: String) : ServiceCategoryData? {
        var featureData: ServiceCategoryData? = null
        // There is no try block here, so a query failure such as a closed Realm reaches the
        // caller. The object returned is the managed instance, not a copy.
        val feature = mRealm.where(ServiceCategoryData::class.java)
            .equalTo("slug", slug)
            .findFirst()
        if (feature != null && feature.isValid) {
            featureData = feature
        }
        return featureData
    }

    fun findUserForPackageScanning(firstNameInitials: String, lastName: String): UserContact? {
        var item: UserContact? = null
        try {
            // Matches a contact whose userTypeId is the string "4", whose firstname starts with
            // the given initials ignoring case, and whose lastname equals lastName ignoring case.
            // With several matches only the first is returned, as a detached copy. Example:
            // initials "ma" match a firstname "Mark" or "MARY" but not "Emma".
            val resultItem = mRealm.where(UserContact::class.java)
                ?.equalTo("userTypeId", "4")
                ?.beginsWith("firstname", firstNameInitials, Case.INSENSITIVE)
                ?.equalTo("lastname", lastName, Case.INSENSITIVE)
                ?.findFirst()
            if (resultItem != null && resultItem.isValid) {
                item = mRealm.copyFromRealm(resultItem)
            }
        } catch (e: Exception) {
            Timber.d("removeObjectById Exception ${e.message}")
        }
        return item
    }

    /*
    Common method for getting unit list from DB
    */
    fun getAllUnit(mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        // mClass serves only to name the class queried, through its javaClass, so any instance of
        // the class works, even a fresh empty one like the UnitModel() passed to removeObjectById
        // further down; its field values are never read.
        var data: RealmResults<RealmObject>? = null
        try {
            // Registering the listener yields no results object; the data is delivered to the listener
            val result: Any? = mRealm.where(mClass.javaClass)
                .sort("unitNumber", Sort.ASCENDING)
                ?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {

                    // The first onChange fires once the async query has finished loading. Removing
                    // every listener at once makes this a one-shot delivery, so later changes to
                    // the stored units do not call the listener again. The results passed on are
                    // sorted by unitNumber ascending and are still managed.
                    override fun onChange(results: RealmResults<RealmObject>) {
                        results.removeAllChangeListeners()
                        dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                    }
                })
            if (result is RealmResults<*>) {
                data = result as RealmResults<RealmObject>
            }
        } catch (e: Exception) {
            Timber.e("DBHelper - getAllUnit - errMessage: ${e.message}")
        }
        return data
    }

    /*
   Common method for getting all resident users list from DB
   */
    fun getAllResidents(): RealmResults<UserContact>? {
        var data: RealmResults<UserContact>? = null
        try {
            // The contacts are those with userTypeId "4", sorted by the unitNumber of each
            // contact's linked unit, ascending by default. The results are live and managed. On an
            // exception the stack trace is printed and null is returned.
            val result = mRealm.where(UserContact::class.java)
                .equalTo("userTypeId", "4")
                .sort("unit.unitNumber")
                .findAll()
            if (result.isValid) {
                data = result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    /*
   Common method for getting users list from DB filtered by the given fields
     */
    fun getAllResidents(field1: String, value1: String,
                        field2: String, value2: String,
                        fieldNameForSort: String = "",
                        mClass: RealmObject, listener: BaseServerDataHelper.UsersDataListener) {
        try {
            // The branch depends on which values are non-empty. Example: value1 "" and value2 "7"
            // filter on field2 only. Value1 "3", value2 "" and a sort field filter on field1 and
            // sort. Value1 "3", value2 "" and no sort field fall through to the last branch, which
            // applies no filter and loads every object of the class.
            val query = if (value1.isNotEmpty() && value2.isNotEmpty()) {
                mRealm.where(mClass.javaClass)
                    .equalTo(field1, value1)
                    .equalTo(field2, value2)
            } else if (value1.isEmpty() && value2.isNotEmpty()) {
                mRealm.where(mClass.javaClass)
                    .equalTo(field2, value2)
            } else if (value1.isNotEmpty() && value2.isEmpty() && fieldNameForSort.isNotEmpty()) {
                mRealm.where(mClass.javaClass)
                    .equalTo(field1, value1).sort(fieldNameForSort)
            } else {
                mRealm.where(mClass.javaClass)
            }
            query?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                override fun onChange(results: RealmResults<RealmObject>) {
                    results.removeAllChangeListeners()
                    // The loaded results are copied out of Realm before delivery, so the list
                    // stays usable after the Realm closes. The list holds UserContact objects only
                    // when mClass is a UserContact. The as? cast gives null if copyFromRealm
                    // returns a list that is not an ArrayList. This method never calls
                    // onUserDataFailed; on an exception nothing is delivered.
                    listener.onUsersLoaded(mRealm.copyFromRealm(results as RealmResults<UserContact>) as? ArrayList<UserContact>)
                }
            })
        } catch (e: Exception) {
            Timber.d("getAllResidents Exception ${e.message}")
        }
    }

    /*
    Common method for getting data from DB
    */
    fun getObjectById(id: String?, mClass: RealmObject, fieldName: String = "id"): RealmObject? {
        var data: RealmObject? = null
        try {
            // fieldName defaults to "id". The result is a detached copy of the first match, typed
            // as RealmObject, so callers cast it to the concrete class, as isDisturbTime does
            // through getObjectByField.
            val item = mRealm.where(mClass.javaClass)
                .equalTo(fieldName, id)
                .findFirst()
            if (item != null && item.isValid) {
                data = mRealm.copyFromRealm(item)
            }
        } catch (e: Exception) {
            Timber.d("getObjectById Exception ${e.message}")
        }
        return data
    }

    /*
    Common method for getting data from DB
    */
    fun getObjectById(id: String?, idName: String, mClass: RealmObject): RealmObject? {
        var data: RealmObject? = null
        try {
            // Does the same lookup as the overload above, with the field name given as the second
            // argument and no default.
            val item = mRealm.where(mClass.javaClass)
                .equalTo(idName, id)
                .findFirst()
            if (item != null && item.isValid) {
                data = mRealm.copyFromRealm(item)
            }
        } catch (e: Exception) {
            Timber.d("getObjectById Exception ${e.message}")
        }
        return data
    }

    /*
    Common method for getting data from DB
    */
    fun getObjectById(field: String = "id", value: String, realmObject: RealmObject, dbObjectLoadListener: OnDBObjectLoadListener)  {
        try {
            // Unlike the other async helpers here, this listener is not removed after the first
            // delivery. Later changes to the matched object can therefore call
            // onDBObjectLoadSuccess again with the same managed object.
            mRealm.where(realmObject.javaClass)
                .equalTo(field, value)
                .findFirstAsync()?.addChangeListener(RealmChangeListener<RealmObject> { item ->
                    dbObjectLoadListener.onDBObjectLoadSuccess(item)
                })
        } catch (e: Exception) {
            Timber.d("getObjectByClassAsync Exception ${e.message}")
        }
    }

    /*
    Common method for getting data from DB Async
    */
    fun getObjectByClassAsync(mClass: RealmObject, dbObjectLoadListener: OnDBObjectLoadListener): RealmObject? {
        var data: RealmObject? = null
        try {
            // Registering the listener yields no object; the data is delivered to the listener
            val itemData: Any? = mRealm.where(mClass.javaClass)
                .findFirstAsync()
                ?.addChangeListener(RealmChangeListener<RealmObject> { item ->
                    item.removeAllChangeListeners()
                    // The listener is removed before delivery, so each call reports at most once.
                    // The item passed on is the managed object, not a copy.
                    dbObjectLoadListener.onDBObjectLoadSuccess(item)
                })
            if (itemData is RealmObject) {
                data = itemData as RealmObject
            }
        } catch (e: Exception) {
            Timber.d("getObjectByClassAsync Exception ${e.message}")
        }
        return data
    }

    /*
    Get unit by id from DB
    */
    fun getUnitById(id: String?): UnitModel? {
        var data: UnitModel? = null
        try {
            // Returns the managed UnitModel, not a copy. It reads live values and is usable only
            // on this thread while the Realm is open. A non-matching id or a query failure gives
            // null.
            val uData = mRealm.where(UnitModel::class.java)
                ?.equalTo("id", id)
                ?.findFirst()

            if (uData != null && uData.isValid) {
                data = uData
            }
        } catch (e: Exception) {
            Timber.e("DBHelper - getUnitById - errMessage: ${e.message}")
        }
        return data
    }

    /*
   Get user contacts of a unit from DB
    */
    fun getUserContactByUnit(id: String?): RealmResults<UserContact>? {
        var data: RealmResults<UserContact>? = null
        try {
            // unitsId is compared with the given id. The managed results hold every contact of
            // that unit and are empty when there are none. Exceptions are swallowed without
            // logging and give null.
            val result = mRealm.where(UserContact::class.java)
                .equalTo("unitsId", id)
                .findAll()
            if (result.isValid) {
                data = result
            }
        } catch (e: Exception) {
        }
        return data
    }

    /*
     Get Contact data by id
     */
    fun getUserContactIdById(id: String?): UserContact? {
        var data: UserContact? = null
        try {
            // Returns the managed contact with this id, or null. Exceptions are swallowed without
            // logging.
            val uData = mRealm.where(UserContact::class.java)
                .equalTo("id", id)
                .findFirst()
            if (uData != null && uData.isValid) {
                data = uData
            }
        } catch (e: Exception) {
        }
        return data
    }

    /*
     Get home page data from DB
     */
    fun getPropertyData(): HomePageResponse? {
        var data: HomePageResponse? = null
        try {
            // There is no isValid check here: the first HomePageResponse is returned as found,
            // managed, or null if none is stored.
            val result = mRealm.where(HomePageResponse::class.java)
                .findFirst()
            data = result
        } catch (e: Exception) {
        }
        return data
    }

    /*
  Get countries from DB
   */
    fun getCountries(): GetCountries? {
        var data: GetCountries? = null
        try {
            // Only the first stored GetCountries record is read; it is returned managed, not
            // copied.
            val result = mRealm.where(GetCountries::class.java)
                .findFirst()
            if (result != null && result.isValid) {
                data = result
            }
        } catch (e: Exception) {
        }
        return data
    }

    /*
   Get weather data from DB
     */
    fun getWeatherAPIResponse(): WeatherAPIResponse? {
        var data: WeatherAPIResponse? = null
        try {
            // The first WeatherAPIResponse is returned as found, managed and live, without an
            // isValid check.
            val result = mRealm.where(WeatherAPIResponse::class.java)
                .findFirst()
            data = result
        } catch (e: Exception) {
        }
        return data
    }

    /*
   Get user data from DB
    */
    fun getUserData(): UsersData? {
        var data: UsersData? = null
        try {
            // Returns the first UsersData row. After removeUsersDataFromDB has run, at most one
            // row remains, so the first row is the one kept there.
            val result = mRealm.where(UsersData::class.java)
                .findFirst()
            if (result != null && result.isValid) {
                data = result
            }
        } catch (e: Exception) {
        }
        return data
    }

    /*
   Get push notification data from DB
    */
    fun getPushNotificationData(): PushNotificationData? {
        var data: PushNotificationData? = null
        try {
            // Returns the first stored PushNotificationData as a managed object, or null when none
            // is stored or the query throws.
            val result = mRealm.where(PushNotificationData::class.java)
                .findFirst()
            if (result != null && result.isValid) {
                data = result
            }
        } catch (e: Exception) {
        }
        return data
    }

    /** The same as getValidateSettingPropertyData(), for the callers that read it as a property. */
    val validateSettingPropertyData: PropertyData?
        @JvmName("validateSettingPropertyDataValue") get() = getValidateSettingPropertyData()

    /*
   Get property settings data from DB
    */
    fun getValidateSettingPropertyData(): PropertyData? {
        var data: PropertyData? = null
        try {
            // Every integration check below reads its flags from this first PropertyData row, so
            // they all return false while no row is stored.
            val result = mRealm.where(PropertyData::class.java)
                .findFirst()
            if (result != null && result.isValid) {
                data = result
            }
        } catch (e: Exception) {
        }
        return data
    }

    /*
   Get home carousel feed items from DB
    */
    fun getHomePageCarouselFeedCache(mClass: HomeNewsFeedItem, getHomeFeedIds: Boolean = true): RealmResults<HomeNewsFeedItem>? {
        var data: RealmResults<HomeNewsFeedItem>? = null
        try {
            // With getHomeFeedIds true, every stored item is returned. With false, only items with
            // isSocialFeed true or isWeatherFeedItem true are kept. Example: three items flagged
            // social, weather and neither give all three for true and the first two for false.
            // mClass only selects the class.
            val result = if (getHomeFeedIds) {
                mRealm.where(mClass.javaClass)
                .findAll()
            } else {
                mRealm.where(mClass.javaClass)
                    .equalTo("isSocialFeed", true).or()
                    .equalTo("isWeatherFeedItem", true)
                    .findAll()
            }
            if (result is RealmResults<*>) {
                data = result as RealmResults<HomeNewsFeedItem>
            }
        } catch (e: Exception) {
            Timber.d("getObjectListByClass Exception ${e.message}")
        }
        return data
    }

    /*
 Get home feed items from DB
  */
    fun getHomeFeedCache(getFromBackEnd: Boolean = true): RealmResults<HomeNewsFeedItem> {
        var data: RealmResults<HomeNewsFeedItem>

        // Uses the same filter as getHomePageCarouselFeedCache, but with no try block: a query
        // failure reaches the caller, and the result is never null.
        data = if (getFromBackEnd) {
            mRealm.where(HomeNewsFeedItem::class.java)
                .findAll()
        } else {
            mRealm.where(HomeNewsFeedItem::class.java)
                .equalTo("isSocialFeed", true).or()
                .equalTo("isWeatherFeedItem", true)
                .findAll()
        }
        return data
    }

    /*
Common method for getting list from DB
*/
    fun getObjectListByClass(mClass: RealmObject): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // Only UnitModel lists are sorted, by unitNumber ascending. Every other class comes
            // back in the query's unsorted order. The results are live and managed.
            val result = if (mClass is UnitModel) {
                mRealm.where((mClass as RealmObject).javaClass)
                    .sort("unitNumber", Sort.ASCENDING)
                    .findAll()
            } else {
                mRealm.where(mClass.javaClass)
                        .findAll()
            }
            if (result.isValid) {
                data = result
            }
        } catch (e: Exception) {
            Timber.e("DBHelper - getObjectListByClass - errMessage: ${e.message}")
        }
        return data
    }

/*
Common method for getting list from DB
*/
fun getObjectListByClassForCacheList(mClass: RealmObject, field: String, value: String,
                                     limit: Long = 10, sort:Sort = Sort.DESCENDING): RealmResults<RealmObject>? {
    var data: RealmResults<RealmObject>? = null
    try {
        // The rows are ordered by createdMs, newest first by default, or oldest first with
        // Sort.ASCENDING, and at most limit of them are kept. Example: 25 rows matching
        // field=value with the defaults give the 10 with the highest createdMs. Errors, such as a
        // class without createdMs, are swallowed and give null.
        val result = mRealm.where(mClass.javaClass)
            .equalTo(field, value)
            .sort("createdMs", sort)
            .limit(limit)
            .findAll()
        if (result.isValid) {
            data = result
        }
    } catch (e: Exception) {
    }
    return data
}

    /*
    Common method for getting list from DB
    */
    fun getObjectListByClassForCacheList(mClass: RealmObject, field: String, value: String,
                                         field2: String, field2Value: Boolean,
                                         limit: Long = 10): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // A second, Boolean condition is added, and both conditions must hold. The newest
            // limit rows by createdMs are returned, with no choice of direction.
            val result = mRealm.where(mClass.javaClass)
                .equalTo(field, value)
                .equalTo(field2, field2Value)
                .sort("createdMs", Sort.DESCENDING)
                .limit(limit)
                .findAll()
            if (result.isValid) {
                data = result
            }
        } catch (e: Exception) {
        }
        return data
    }

    /*
    Common method for getting list from DB
    */
    fun getObjectListByClassForCacheList(mClass: RealmObject, limit: Long = 10): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // No filter is applied: the result is the newest limit rows of the whole class by
            // createdMs. A query failure is logged and gives null.
            val result = mRealm.where(mClass.javaClass)
                .sort("createdMs", Sort.DESCENDING)
                .limit(limit)
                .findAll()
            if (result.isValid) {
                data = result
            }
        } catch (e: Exception) {
             Timber.d("getObjectListByClassForCacheList Exception ${e.message}")
        }
        return data
    }

    fun getObjectListByClassForCacheListWithoutSort(mClass: RealmObject,
                                         limit: Long = 10): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // Without a sort, limit keeps the first limit rows in whatever order the query yields
            // them, which is not tied to any field.
            val result = mRealm.where(mClass.javaClass)
                .limit(limit)
                .findAll()
            if (result.isValid) {
                data = result
            }
        } catch (e: Exception) {
            Timber.d("getObjectListByClassForCacheListWithoutSort Exception ${e.message}")
        }
        return data
    }

    inline fun <reified T : RealmObject> getCacheArrayList(dbCacheLoadListener: OnDbCacheLoadListener<T>) {
        try {
            // The listener reports once. It is removed after the first onChange whether or not the
            // results were delivered, and the results passed on are managed and live, not copies.
            mRealm
                .where(T::class.java)
                ?.findAllAsync()
                ?.addChangeListener(object : RealmChangeListener<RealmResults<T>> {
                    override fun onChange(results: RealmResults<T>) {
                        if (results.isLoaded && results.isValid) {
                            dbCacheLoadListener.onResponse(results)
                        }
                        results.removeChangeListener(this)
                    }
                })

        } catch (e: Exception) {
            Timber.d("getCacheArrayList Exception ${e.message}")
        }
    }
    /*
    Common method for getting list from DB
    */
    fun getObjectListByClassAndField(fieldName: String, fieldValue: String?, mClass: RealmObject): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // As in getObjectListByClass, only UnitModel lists get the unitNumber sort. fieldValue
            // may be passed as null.
            val result = if (mClass is UnitModel) {
                 mRealm.where((mClass as RealmObject).javaClass)
                    .equalTo(fieldName, fieldValue)
                    .sort("unitNumber", Sort.ASCENDING)
                    .findAll()
            } else {
                mRealm.where(mClass.javaClass)
                .equalTo(fieldName, fieldValue)
                .findAll()
            }
            if (result.isValid) {
                data = result
            }
        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndField Exception ${e.message}")
        }
        return data
    }

    fun getObjectByField(fieldName: String, fieldValue: String?, mClass: RealmObject): RealmObject? {
        var data: RealmObject? = null
        try {
            // Returns a detached copy of the first match, readable after the Realm closes.
            // isDisturbTime below uses it to look up a user's DoNotDisturbModel.
            val result = mRealm.where(mClass.javaClass)
                .equalTo(fieldName, fieldValue)
                ?.findFirst()
            if (result != null && result.isValid) {
                data = mRealm.copyFromRealm(result)
            }
        } catch (e: Exception) {
            Timber.d("getObjectByField Exception ${e.message}")
        }
        return data
    }

    /*
   Common method for getting list from DB, results are delivered to the listener
    */
    fun getObjectListAsync(mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // The return value stays null. The results arrive only through
            // onUnitDBDataLoadSuccess, once, after which the listener is removed.
            mRealm.where(mClass.javaClass)
                ?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                    override fun onChange(results: RealmResults<RealmObject>) {
                        results.removeAllChangeListeners()
                        dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                    }
                })
        } catch (e: Exception) {
            Timber.d("getObjectListAsync Exception ${e.message}")
        }
        return data
    }

    /*
   Common method for getting list from DB
    */
    fun getObjectListByClassAndFieldAsync(fieldName: String ="", value: String ="", mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // An empty fieldName means no filter, so every object of the class is loaded and value
            // is ignored. As in the other async helpers here, the return is null and the listener
            // gets the results once.
            val result = if (fieldName.isEmpty()) {
                mRealm.where(mClass.javaClass)
            } else {
                mRealm.where(mClass.javaClass)
                        .equalTo(fieldName, value)
            }
            result?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                override fun onChange(results: RealmResults<RealmObject>) {
                    results.removeAllChangeListeners()
                    dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                }
            })
        } catch (e: Exception) {
             Timber.d("getObjectListByClassAndFieldAsync Exception ${e.message}")
        }
        return data
    }

    /*
     Common method for getting list from DB
     */
    fun getObjectListByClassAndFieldsAsync(field1: String, fieldValue: Int, field2: String, value2: String, mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            var result = mRealm.where(mClass.javaClass)
            // Both field names must be non-empty for the filters to apply. If either is empty, the
            // unfiltered query built first is kept and every object of the class is loaded.
            // Example: field1 "a" with field2 "" loads the whole class and ignores fieldValue.
            if (field1.isNotEmpty() && field2.isNotEmpty()) {
                result = mRealm.where(mClass.javaClass)
                    .equalTo(field1, fieldValue)
                    .equalTo(field2, value2)
            }
            result?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                override fun onChange(results: RealmResults<RealmObject>) {
                    results.removeAllChangeListeners()
                    dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                }
            })
        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndFieldsAsync Exception ${e.message}")
        }
        return data
    }

    /*
     Common method for getting list from DB
     */
    fun getObjectListByClassAndFieldsAsync(field: String, fieldValue: Int, mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // A single equality on an Int value. If equalTo throws, for example because the field
            // is not an integer type, the error is only logged and the listener never fires.
            val result = mRealm.where(mClass.javaClass)
                .equalTo(field, fieldValue)
            result?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                override fun onChange(results: RealmResults<RealmObject>) {
                    results.removeAllChangeListeners()
                    dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                }
            })
        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndFieldsAsync Exception ${e.message}")
        }
        return data
    }

    /*
   Get work orders list from DB filtered by fields and work order statuses
    */
    fun getWOListByClassAndParameterAsync(fieldsMap:HashMap<String,String>,
                                          ids: Array<Int>,
                                          mClass: RealmObject,
                                          dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            val result = mRealm.where(mClass.javaClass)
            if (fieldsMap.isNotEmpty()) {
                // RealmQuery methods change the query they are called on and return it, so filters
                // can be added in a loop without reassigning result. Each map entry adds an
                // equality that must hold, and workOrderStatus must be one of ids. Example: a map
                // with one entry "k" to "12" and ids [1, 3] loads objects whose k is "12" and
                // whose status is 1 or 3.
                for ((key, value) in fieldsMap) {
                    result?.equalTo(key, value)
                }
            }
            result?.`in`("workOrderStatus", ids)

            result?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                override fun onChange(results: RealmResults<RealmObject>) {
                    results.removeAllChangeListeners()
                    dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                }
            })
        } catch (e: Exception) {
            Timber.d("getWOListByClassAndParameterAsync Exception ${e.message}")
        }
        return data
    }

    /*
 Common method for getting list from DB
  */
    fun getObjectListByClassAndFieldsAsync(field1: String,
                                           value1: String,
                                           field2: String,
                                           field2Value: Boolean,
                                           mClass: RealmObject,
                                           dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // Both conditions, the String equality and the Boolean equality, must hold. Delivery
            // is one-shot and the return is null.
            val result = mRealm.where(mClass.javaClass)
                .equalTo(field1, value1)
                .equalTo(field2, field2Value)
            result?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                override fun onChange(results: RealmResults<RealmObject>) {
                    results.removeAllChangeListeners()
                    dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                }
            })
        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndFieldsAsync Exception ${e.message}")
        }
        return data
    }

    /*
 Common method for getting list from DB
  */
    fun getObjectListByClassAndParameterAsync(fieldName: String,
                                              parameters: ArrayList<Int>?,
                                              mClass: RealmObject,
                                              dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            val result = mRealm.where(mClass.javaClass)
            // The values are joined with or(), so an object matches if fieldName equals any one of
            // them. Example: [2, 5] builds fieldName == 2 OR fieldName == 5. A null or empty list
            // adds no condition, and every object of the class is loaded.
            if (parameters != null) {
                for ((index, parameter) in parameters.withIndex()) {
                    if (index > 0) {
                        result?.or()?.equalTo(fieldName, parameter)
                    } else {
                        result?.equalTo(fieldName, parameter)
                    }
                }

            }
            result?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                override fun onChange(results: RealmResults<RealmObject>) {
                    results.removeAllChangeListeners()
                    dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                }
            })
        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndParameterAsync Exception ${e.message}")
        }
        return data
    }

    /*
Common method for getting list from DB by a Boolean field
 */
    fun getObjectListsAsync(field: String, fieldValue: Boolean,
                            mClass: RealmObject,
                            dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        var data: RealmResults<RealmObject>? = null
        try {
            // A single Boolean equality, with the same one-shot delivery and null return as the
            // other async list helpers.
            val result = mRealm.where(mClass.javaClass)
                .equalTo(field, fieldValue)
            result?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<RealmObject>> {
                override fun onChange(results: RealmResults<RealmObject>) {
                    results.removeAllChangeListeners()
                    dbDataLoadedListener.onUnitDBDataLoadSuccess(results)
                }
            })
        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndParameterAsync Exception ${e.message}")
        }
        return data
    }

    /*
    Get users of the given type from DB
     */
    fun getUsersByTypeId(userType: String, listener: BaseServerDataHelper.UsersDataListener) {
        try {
            // userTypeId is compared as a String. The users are copied out of Realm before
            // delivery. The as? cast gives null if the copied list is not an ArrayList.
            // onUserDataFailed is never called from here.
            mRealm.where(UserContact::class.java)
                ?.equalTo("userTypeId", userType)
                ?.findAllAsync()
                ?.addChangeListener(RealmChangeListener<RealmResults<UserContact>> { results ->
                    results.removeAllChangeListeners()
                    listener.onUsersLoaded(mRealm.copyFromRealm(results) as? ArrayList<UserContact>)
                })
        } catch (e: Exception) {
            Timber.d("getUsersByTypeId Exception ${e.message}")
        }
    }

    /*
    Get users of the given type from DB, delivered to the callback as detached copies
     */
    fun getUsersByTypeId(userType: String, onLoaded: (ArrayList<UserContact>?) -> Unit) {
        // Adapts the lambda to the listener form. onUserDataFailed is left empty, so the lambda
        // only ever hears about loaded users.
        getUsersByTypeId(userType, object : BaseServerDataHelper.UsersDataListener {
            override fun onUsersLoaded(users: ArrayList<UserContact>?) {
                onLoaded(users)
            }

            override fun onUserDataFailed() {
            }
        })
    }

    /*
    Get work order staff contacts from DB
     */
    fun getWOStaffContactList(listener: BaseServerDataHelper.StaffUsersDataListener) {
        try {
            // Every stored staff contact is copied out of Realm and delivered once, after which
            // the listener is removed. A failure is only logged and nothing is delivered.
            mRealm.where(WOStaffUserContact::class.java)
                ?.findAllAsync()
                ?.addChangeListener(RealmChangeListener<RealmResults<WOStaffUserContact>> { results ->
                    results.removeAllChangeListeners()
                    listener.onUsersLoaded(mRealm.copyFromRealm(results) as? ArrayList<WOStaffUserContact>)
                })
        } catch (e: Exception) {
            Timber.e("DBHelper - getWOStaffContactList - errMessage: ${e.message}")
        }
    }

    /*
Load all cached objects of type T from DB
 */
    inline fun <reified T : RealmObject> getDataList(dbDataLoadedListener: OnCacheLoadListener<T>) {
        try {
           mRealm.where(T::class.java)
               ?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<T>> {

                   // Once the results are loaded, each object is added to a new list. The objects
                   // stay managed, so they are readable only on this thread while the Realm is
                   // open. The listener is removed after the first onChange, whether or not
                   // anything was delivered.
                   override fun onChange(results: RealmResults<T>) {
                       if (results.isLoaded) {
                           var mListResponse: java.util.ArrayList<T?>? = java.util.ArrayList<T?>()
                           for (mObject in results) {
                               if (mObject is T) {
                                   mListResponse?.add(mObject)
                               } else
                                   continue
                           }

                           // The list is sent only if it has exactly as many entries as the
                           // results. Example: 4 results with 4 objects added are delivered, while
                           // any mismatch sets the list to null and nothing is sent.
                           if (mListResponse != null && mListResponse.size != results.size) {
                               mListResponse = null
                           }

                           if (results.isValid) {
                               mListResponse?.let { dbDataLoadedListener.onResponse(it) }
                           }
                       }
                       results.removeChangeListener(this)
                   }
               })
        } catch (e: Exception) {
            Timber.d("getDataList Exception ${e.message}")
        }
    }

    /*
Load cached objects of type T from DB by a Boolean field
*/
    inline fun <reified T : RealmObject> getDataListByParameter(fieldName: String, fieldValue: Boolean, dbDataLoadedListener: OnCacheLoadListener<T>) {
        try {
            val results = mRealm.where(T::class.java)
            // equalTo changes the query held in results, so the Boolean filter applies without
            // reassigning it. The loading, size check and one-shot removal match getDataList.
            results?.equalTo(fieldName, fieldValue)
            results?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<T>> {

                override fun onChange(elements: RealmResults<T>) {
                    if (elements.isLoaded) {
                        var mListResponse: java.util.ArrayList<T?>? = java.util.ArrayList<T?>()
                        for (mObject in elements) {
                            if (mObject is T) {
                                mListResponse?.add(mObject)
                            } else
                                continue
                        }
                        if (mListResponse != null && mListResponse.size != elements.size) {
                            mListResponse = null
                        }

                        if (elements.isValid) {
                            mListResponse?.let { dbDataLoadedListener.onResponse(it) }
                        }
                    }
                    elements.removeChangeListener(this)
                }
            })
        } catch (e: Exception) {
            Timber.d("getDataListByParameter Exception ${e.message}")
        }
    }

    /*
Load cached objects of type T from DB matching any of the given String values
 */
    inline fun <reified T : RealmObject> getDataListByParameter(fieldName: String, parameters: ArrayList<String>?, dbDataLoadedListener: OnCacheLoadListener<T>) {
        try {
            val results = mRealm.where(T::class.java)
            // The String values are joined with or(), so matching any one of them is enough. A
            // null or empty list leaves the query unfiltered, and every stored T is delivered.
            if (parameters != null) {
                for ((index, parameter) in parameters.withIndex()) {
                    if (index > 0) {
                        results?.or()?.equalTo(fieldName, parameter)
                    } else {
                        results?.equalTo(fieldName, parameter)
                    }
                }
            }
            results?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<T>> {

                override fun onChange(results: RealmResults<T>) {
                    if (results.isLoaded) {
                        var mListResponse: java.util.ArrayList<T?>? = java.util.ArrayList<T?>()
                        for (mObject in results) {
                            if (mObject is T) {
                                mListResponse?.add(mObject)
                            } else
                                continue
                        }

                        if (mListResponse != null && mListResponse.size != results.size) {
                            mListResponse = null
                        }

                        if (results.isValid) {
                            mListResponse?.let { dbDataLoadedListener.onResponse(it) }
                        }
                    }
                    results.removeChangeListener(this)
                }
            })
        } catch (e: Exception) {
            Timber.d("getDataListByParameter Exception ${e.message}")
        }
    }

/*
Load cached objects of type T from DB matching any of the given Integer values
 */
    inline fun <reified T : RealmObject> getDataListByParameterInteger(fieldName: String, parameters: ArrayList<Int>?, dbDataLoadedListener: OnCacheLoadListener<T>) {
        try {
            val results = mRealm.where(T::class.java)
            // Works like the String overload, with Int values. Example: [1, 4] loads objects whose
            // field equals 1 or 4, and a null list loads them all.
            if (parameters != null) {
                for ((index, parameter) in parameters.withIndex()) {
                    if (index > 0) {
                        results?.or()?.equalTo(fieldName, parameter)
                    } else {
                        results?.equalTo(fieldName, parameter)
                    }
                }
            }
            results?.findAllAsync()?.addChangeListener(object : RealmChangeListener<RealmResults<T>> {

                override fun onChange(results: RealmResults<T>) {
                    if (results.isLoaded) {
                        var mListResponse: java.util.ArrayList<T?>? = java.util.ArrayList<T?>()
                        for (mObject in results) {
                            if (mObject is T) {
                                mListResponse?.add(mObject)
                            } else
                                continue
                        }

                        if (mListResponse != null && mListResponse.size != results.size) {
                            mListResponse = null
                        }

                        if (results.isValid) {
                            mListResponse?.let { dbDataLoadedListener.onResponse(it) }
                        }
                    }
                    results.removeChangeListener(this)
                }
            })
        } catch (e: Exception) {
            Timber.d("getDataListByParameter Exception ${e.message}")
        }
    }

    /*
   Common method delete objects by class
  */
    fun removeAllObjectsByClass(mObject: RealmObject) {
        try {
            // The transaction is asynchronous and has no callbacks. The delete runs later on a
            // background thread, so right after this returns the rows can still be seen through
            // mRealm.
            mRealm.executeTransactionAsync(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    realm.where(mObject.javaClass).findAll().deleteAllFromRealm()
                }
            })
        } catch (e: Exception) {
            Timber.e("DBHelper - removeAllObjectsByClass - errMessage: ${e.message}")
        }
    }

    /*
    Common method save object to RLM
     */
    fun saveObjectToDB(obj: RealmObject?) {
        if (obj != null) {
            try {
                // Synchronous: the object is inserted, or updated by primary key, before this
                // returns. copyToRealmOrUpdate needs the class to have a primary key; without one
                // it throws, the transaction is cancelled and the error is only logged. A null obj
                // is ignored.
                mRealm.executeTransaction(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        realm.copyToRealmOrUpdate(obj)
                        Timber.d("saveObjectToDB ${obj.javaClass.simpleName}")
                    }
                })
            } catch (e: Exception) {
                Timber.d("saveObjectToDB Exception ${e.message}")
            }
        }
    }

    /*
    Common method save RealmObject to RLM
    */
    fun saveObjectToDBAsync(obj: RealmObject?, listener: OnDBDataLoadedListener? = null) {
        if (obj != null) {
            try {
                // The write runs on a background thread. OnSuccess comes back on this thread and
                // passes the string "API" to the listener as its payload. On error the listener is
                // not called; the message is only logged.
                mRealm.executeTransactionAsync(Realm.Transaction {
                    it.copyToRealmOrUpdate(obj)
                }, Realm.Transaction.OnSuccess {
                    listener?.onUnitDBDataLoadSuccess("API")
                }, Realm.Transaction.OnError { error ->
                    Timber.d("saveObjectToDBAsync Error ${error.message}")
                })
            } catch (e: Exception) {
                Timber.d("saveObjectToDBAsync Exception ${e.message}")
            }
        }
    }

    /*
    Common method update RealmObject in RLM
     */
    fun updateObjectToDBAsync(mObject: RealmObject) {
        try {
            mRealm.executeTransactionAsync(Realm.Transaction {
                val item = it.where(mObject.javaClass)
                    ?.findFirst()

                // The object is written only if at least one object of its class is already
                // stored, whatever that object's primary key. Example: with an empty table nothing
                // is saved and no error is reported; with any row present, mObject is inserted or
                // updated by primary key.
                if (item != null && item.isValid) {
                    it.copyToRealmOrUpdate(mObject)
                }
            }, Realm.Transaction.OnSuccess {
            }, Realm.Transaction.OnError { error ->
                Timber.d(error.toString())
            })
        } catch (e: Exception) {
            Timber.d("updateObjectToDBAsync Exception ${e.message}")
        }
    }

    /*
 Common method update RealmObjects in RLM
  */
    fun updateArrayToDBAsync(data: ArrayList<*>?) {
        if (data != null) {
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {
                    data.forEach { obj ->
                        val item = it.where((obj as RealmModel).javaClass)
                            ?.findFirst()

                        // The same existence rule applies to each element: an object is upserted
                        // only when its class already has a stored row. An element that is not a
                        // RealmModel throws ClassCastException inside the transaction. That
                        // cancels the whole write, and the error is passed to OnError, which logs
                        // it.
                        if (item != null && RealmObject.isValid(item)) {
                            it.copyToRealmOrUpdate(obj)
                        }
                    }
                }, Realm.Transaction.OnSuccess {
                }, Realm.Transaction.OnError { error ->
                    Timber.d(error.toString())
                })
            } catch (e: RealmException) {
                Timber.d("updateArrayToDBAsync realmException ${e.message}")
            } catch (e: Exception) {
                Timber.d("updateArrayToDBAsync Exception ${e.message}")
            }
        }
    }

    /*
 Replace the objects matching the field value with the given list
  */
    fun updateArrayToDBAsync(fieldName: String, fieldValue: String, data: ArrayList<*>?) {
        if (data != null) {
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {
                    // The class to clear comes from the first element. Rows of that class whose
                    // fieldName equals fieldValue are deleted, then the list is upserted, in one
                    // transaction. An empty list deletes nothing and writes nothing, so the stored
                    // rows remain.
                    data.firstOrNull()?.let { first ->
                        it.where((first as RealmModel).javaClass)
                            .equalTo(fieldName, fieldValue)
                            .findAll()
                            .deleteAllFromRealm()
                    }
                    it.copyToRealmOrUpdate(data as ArrayList<RealmModel>)
                }, Realm.Transaction.OnError {
                })
            } catch (e: RealmException) {
                Timber.d("updateArrayToDBAsync realmException ${e.message}")
            } catch (e: Exception) {
                Timber.d("updateArrayToDBAsync Exception ${e.message}")
            }
        }
    }

    /*
  Common method save RealmObjects to RLM
   */
    fun updateArrayListDBAsync(data: ArrayList<*>?) {
        if (data != null) {
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {
                    // A plain upsert of each element, with no deletes. Errors reach the empty
                    // OnError and are dropped.
                    data.forEach { obj ->
                        it.copyToRealmOrUpdate(obj as RealmModel)
                    }
                }, Realm.Transaction.OnError {
                })
            } catch (e: RealmException) {
                Timber.d("updateArrayListDBAsync realmException ${e.message}")
            } catch (e: Exception) {
                Timber.d("updateArrayListDBAsync Exception ${e.message}")
            }
        }
    }

    /*
  Replace all stored assignment groups with the given list
   */
    fun saveAssignmentGroups(data: ArrayList<AssignmentGroups>?) {
        if (data != null) {
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {
                    // The delete and the insert share one transaction, so groups missing from data
                    // are gone afterwards and readers never see an empty table in between.
                    it.where(AssignmentGroups::class.java).findAll().deleteAllFromRealm()
                    it.copyToRealmOrUpdate(data)
                }, Realm.Transaction.OnError { error ->
                    Timber.d("saveAssignmentGroups Error ${error.message}")
                })
            } catch (e: Exception) {
                Timber.d("saveAssignmentGroups Exception ${e.message}")
            }
        }
    }

    /*
  Save the given objects into the given Realm, updating those already stored
   */
    fun updateRealmList(realm: Realm, recordsBOList: List<RealmModel>) {
        // The list is copied first: the transaction runs later on the looper, so later changes to
        // recordsBOList do not change what is written.
        val records = ArrayList(recordsBOList)
        try {
            realm.executeTransactionAsync(Realm.Transaction {
                it.copyToRealmOrUpdate(records)
            }, Realm.Transaction.OnError { error ->
                Timber.d("updateRealmList Error ${error.message}")
            })
        } catch (e: Exception) {
            Timber.d("updateRealmList Exception ${e.message}")
        }
    }

    /*
  Replace the objects whose field matches the Integer value with the given list
   */
    fun updateArrayListDBAsync(fieldName: String, fieldValue: Int?, realmObject: RealmObject, data: ArrayList<*>?) {
        if (data != null) {
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {
                    // realmObject names the class to clear. The delete and the insert share one
                    // transaction, so rows for fieldValue that are missing from data are gone
                    // afterwards. Example: fieldValue 3 with a two-element list deletes every row
                    // whose field is 3, then upserts the two. Unlike the String overload, an empty
                    // list still clears the matching rows.
                    it.where(realmObject.javaClass)
                        .equalTo(fieldName, fieldValue)
                        .findAll()
                        .deleteAllFromRealm()
                    it.copyToRealmOrUpdate(data as ArrayList<RealmModel>)
                }, Realm.Transaction.OnError {
                })
            } catch (e: RealmException) {
                Timber.d("updateArrayListDBAsync realmException ${e.message}")
            } catch (e: Exception) {
                Timber.d("updateArrayListDBAsync Exception ${e.message}")
            }
        }
    }

    /*
  Replace the objects whose field matches the Boolean value with the given list
   */
    fun updateArrayListDBAsync(fieldName: String, fieldValue: Boolean?, realmObject: RealmObject, data: ArrayList<*>?) {
        if (data != null) {
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {
                    // Boolean form of the overload above. Example: fieldValue true with an empty
                    // list deletes every row whose field is true and adds nothing.
                    it.where(realmObject.javaClass)
                        .equalTo(fieldName, fieldValue)
                        .findAll()
                        .deleteAllFromRealm()
                    it.copyToRealmOrUpdate(data as ArrayList<RealmModel>)
                }, Realm.Transaction.OnError {
                })
            } catch (e: RealmException) {
                Timber.d("updateArrayListDBAsync realmException ${e.message}")
            } catch (e: Exception) {
                Timber.d("updateArrayListDBAsync Exception ${e.message}")
            }
        }
    }

    /*
    Common method save to RLM
    */
    fun saveArrayToDBAsync(data: ArrayList<*>?, listener: OnDBDataLoadedListener? = null) {
        if (data != null) {
            try {
                // The whole list is upserted in one background transaction. The listener gets
                // "API" on success; errors reach the empty OnError and are dropped.
                mRealm.executeTransactionAsync(Realm.Transaction {
                    it.copyToRealmOrUpdate(data as ArrayList<RealmModel>)
                }, Realm.Transaction.OnSuccess {
                    listener?.onUnitDBDataLoadSuccess("API")
                }, Realm.Transaction.OnError {
                })
            } catch (e: RealmException) {
                Timber.e("DBHelper - saveArrayToDBAsync - RealmException, errMessage: ${e.message}")
            } catch (e: Exception) {
                Timber.e("DBHelper - saveArrayToDBAsync - Exception, errMessage: ${e.message}")
            }
        }
    }

    /*
 Common method save to RLM
 */
    fun saveArrayToDB(data: ArrayList<*>?) {
        if (data != null) {
            try {
                // Synchronous counterpart of saveArrayToDBAsync. Every element is upserted before
                // this returns, or none is if any element fails.
                mRealm.executeTransaction(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        data.forEach { obj -> realm.copyToRealmOrUpdate(obj as RealmModel) }
                    }
                })
            } catch (e: Exception) {
                Timber.d("saveArrayToDB Exception ${e.message}")
            }
        }
    }

    fun saveHomeCheckResponseToDBAsync(homeCheckResponse: HomeCheckResponse, listener: OnDBDataLoadedListener? = null) {
        try {
            val usersData = homeCheckResponse.usersData
            // usersData and propertyData are saved in two separate async transactions, each with
            // its own callbacks, so the listener can be called once per part. Example: a response
            // carrying both calls the listener once with usersData set and propertyData null, and
            // once with propertyData set and usersData null. A response carrying only one part
            // calls it once.
            if (usersData != null) {
                mRealm.executeTransactionAsync(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        realm.copyToRealmOrUpdate(usersData)
                    }
                }, object : Realm.Transaction.OnSuccess {
                    override fun onSuccess() {
                        // responseData is the same object as homeCheckResponse, not a copy.
                        // Clearing propertyData here changes the caller's object, so each
                        // OnSuccess callback first sets its own part back.
                        var responseData: HomeCheckResponse? = homeCheckResponse
                        responseData?.usersData = usersData
                        if (homeCheckResponse.propertyData != null) {
                            responseData?.propertyData = null
                        }

                        listener?.onUnitDBDataLoadSuccess(responseData)
                    }

                }, object : Realm.Transaction.OnError {
                    override fun onError(error: Throwable) {
                        Timber.e(error.toString())
                    }
                })
            }

            // This runs whether or not the usersData transaction was queued. An error inside that
            // transaction is reported to its own OnError and does not stop this one.
            val propertyData = homeCheckResponse.propertyData
            if (propertyData != null) {
                mRealm.executeTransactionAsync(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        // Like usersData above, an object whose primary key already exists is
                        // overwritten.
                        realm.copyToRealmOrUpdate(propertyData)
                    }
                }, object : Realm.Transaction.OnSuccess {
                    override fun onSuccess() {
                        var responseData: HomeCheckResponse? = homeCheckResponse
                        responseData?.propertyData = propertyData
                        if (homeCheckResponse.usersData != null) {
                            responseData?.usersData = null
                        }

                        listener?.onUnitDBDataLoadSuccess(responseData)
                    }

                }, object : Realm.Transaction.OnError {
                    override fun onError(error: Throwable) {
                        Timber.e(error.toString())
                    }
                })
            }
        } catch (e: Exception) {
            Timber.d("saveHomeCheckResponseToDBAsync Exception ${e.message}")
        }
    }

    fun saveUnitListToDBAsync(data: ArrayList<UnitModel>?, listener: OnDBDataLoadedListener? = null) {
        if (data != null) {
            var deactivatedData = ArrayList<UnitModel>()
            if (data.isNotEmpty()) {
                // Units with status false are removed by id one at a time, each in its own
                // synchronous transaction, before the units with status true are saved
                // asynchronously. A unit with null status is neither removed nor saved. Example: A
                // true, B false and C null give B deleted, A upserted and C untouched.
                deactivatedData = ArrayList(data.filter { unit -> unit.status == false })
            }
            for (i in deactivatedData) {
                removeObjectById(i.id, UnitModel())
            }
        }
        if (data != null) {
            var activatedData = ArrayList<UnitModel>()
            if (data.isNotEmpty()) {
                activatedData = ArrayList(data.filter { unit -> unit.status == true })
            }

            saveArrayToDBAsync(activatedData, listener)
        }
    }

    fun saveUsersArrayToDBAsync(data: ArrayList<UserContact>?, listener: OnDBDataLoadedListener? = null) {
        if (data != null) {
            // A user is removed if isDeleted is true or status is false, and saved only if
            // isDeleted is false and status is true. A user with a null flag can fall in neither
            // group. Example: isDeleted false with status null leaves the stored copy as it was.
            val deactivatedData = ArrayList(data.filter { user -> user.isDeleted == true || user.status == false })
            for (i in deactivatedData) {
                removeObjectById(i.id, UserContact())
            }
        }
        if (data != null) {
            val activatedData = ArrayList(data.filter { user -> user.isDeleted == false && user.status == true })

            saveArrayToDBAsync(activatedData, listener)
        }
    }

    fun saveWoStaffUsersToDBAsync(data: ArrayList<WOStaffUserContact>?, listener: OnDBDataLoadedListener? = null) {
        if (data != null) {
            // Staff contacts are split the same way as in saveUsersArrayToDBAsync: removed when
            // deleted or inactive, saved when neither.
            val deactivatedData = ArrayList(data.filter { user -> user.isDeleted == true || user.status == false })
            for (i in deactivatedData) {
                removeObjectById(i.id, WOStaffUserContact())
            }
        }
        if (data != null) {
            val activatedData = ArrayList(data.filter { user -> user.isDeleted == false && user.status == true })

            saveArrayToDBAsync(activatedData, listener)
        }
    }

    fun saveReservationBookingListToDb(data: ArrayList<BookedReservationData>?, listener: OnDBDataLoadedListener? = null) {
        if (data != null) {
            var deactivatedData = ArrayList<BookedReservationData>()
            if (data.isNotEmpty()) {
                // Every booking in data is first deleted by id, synchronously, and then the whole
                // list is saved in an async transaction. Until that save commits, the bookings are
                // absent from this Realm. Stored bookings that are not in data are left in place.
                deactivatedData = ArrayList(data)
            }
            for (i in deactivatedData) {
                removeObjectById(i.id, BookedReservationData())
            }
        }
        if (data != null) {
            var activatedData = ArrayList<BookedReservationData>()
            if (data.isNotEmpty()) {
                activatedData = ArrayList(data)
            }

            saveArrayToDBAsync(activatedData, listener)
        }
    }

    fun saveAmenityListToDBAsync(data: ArrayList<AvailableReservationsItem>?, listener: OnDBDataLoadedListener? = null) {
        if (data != null) {
            var deactivatedData = ArrayList<AvailableReservationsItem>()
            if (data.isNotEmpty()) {
                // The same delete-then-save sequence as saveReservationBookingListToDb, applied to
                // amenities.
                deactivatedData = ArrayList(data)
            }
            for (i in deactivatedData) {
                removeObjectById(i.id, AvailableReservationsItem())
            }
        }
        if (data != null) {
            var activatedData = ArrayList<AvailableReservationsItem>()
            if (data.isNotEmpty()) {
                activatedData = ArrayList(data)
            }

            saveArrayToDBAsync(activatedData, listener)
        }
    }

    fun updateAmenitiesDBAsync(data: ArrayList<*>?) {
        if (data != null) {
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {

                    var objects: RealmResults<*>? = null
                    // objects ends up holding the results for the last element's class, and the
                    // whole list is written only when that result is valid. An empty list leaves
                    // objects null and writes nothing.
                    data.forEach { obj ->
                        objects = it.where((obj as RealmModel).javaClass)
                            .findAll()
                    }

                    if (objects?.isValid != null && objects!!.isValid) {
                        it.copyToRealmOrUpdate(data as ArrayList<RealmModel>)
                    }

                }, Realm.Transaction.OnError {
                })
            } catch (e: RealmException) {
                Timber.d("updateAmenitiesDBAsync realmException ${e.message}")
            } catch (e: Exception) {
                Timber.d("updateAmenitiesDBAsync Exception ${e.message}")
            }
        }
    }

    fun updateCategoryAmenitiesDBAsync(amenityCategoryId: String?, data: ArrayList<*>?) {
        if (data != null) {
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {

                    // Clears the stored amenities of this category, then upserts data, in one
                    // transaction, so amenities dropped from the category disappear. Example: five
                    // stored amenities of the category and a data list of three leave just those
                    // three.
                    it.where(AvailableReservationsItem::class.java)?.equalTo("amenityCategoryId", amenityCategoryId)
                        ?.findAll()?.deleteAllFromRealm()

                    it.copyToRealmOrUpdate(data as ArrayList<RealmModel>)

                }, Realm.Transaction.OnError {
                })
            } catch (e: RealmException) {
                Timber.d("updateCategoryAmenitiesDBAsync realmException ${e.message}")
            } catch (e: Exception) {
                Timber.d("updateCategoryAmenitiesDBAsync Exception ${e.message}")
            }
        }
    }

    /*
Replace all stored objects of this class with the given one
 */
    fun updateFeaturedEventDBAsync(mObject: RealmObject) {
        try {
            mRealm.executeTransactionAsync({

                // Leaves exactly one object of this class stored: all are deleted, then mObject is
                // upserted. Success and error are only logged.
                it.where(mObject.javaClass)?.findAll()?.deleteAllFromRealm()

                it.copyToRealmOrUpdate(mObject)

            }, {
                Timber.d("updateFeaturedEventDBAsync Success ")
            }, { error ->
                Timber.d("updateFeaturedEventDBAsync Error ${error.message}, ${mObject.javaClass.simpleName}")
            })
        } catch (e: Exception) {
            Timber.d("updateFeaturedEventDBAsync Exception ${e.message}")
        }
    }

    /*
    Delete all users data from DB except the user with the given id
     */
    fun removeUsersDataFromDB(id: Int) {
        try {
            mRealm.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // id is compared in its decimal String form. Example: id 42 keeps the
                    // UsersData whose id is "42" and deletes all others. If no row has that id,
                    // the table ends empty.
                    val userData = realm.where(UsersData::class.java)?.findAll()
                    userData?.forEach { user ->
                        if (id.toString() != user.id) {
                            user.deleteFromRealm()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            Timber.d("removeUsersDataFromDB Exception ${e.message}")
        }
    }

    /*
    Delete user session data from DB
     */
    fun removeBaseInfoAboutUserSession() {
        try {
            // One synchronous transaction clears seven cached classes. If any step throws, the
            // transaction is cancelled and none of them is cleared. Classes such as UnitModel and
            // HomeNewsFeedItem are not touched here.
            mRealm.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val contactData = realm.where(UserContact::class.java)?.findAll()
                    if (contactData?.isValid != null && contactData.isValid) {
                        contactData.deleteAllFromRealm()
                    }
                    val propertyData = realm.where(PropertyData::class.java)?.findAll()
                    if (propertyData?.isValid != null && propertyData.isValid) {
                        propertyData.deleteAllFromRealm()
                    }
                    val userData = realm.where(UsersData::class.java)?.findAll()
                    if (userData?.isValid != null && userData.isValid) {
                        userData.deleteAllFromRealm()
                    }
                    val countryData = realm.where(GetCountries::class.java)?.findAll()
                    if (countryData?.isValid != null && countryData.isValid) {
                        countryData.deleteAllFromRealm()
                    }
                    val servicesData = realm.where(ServiceCategoryData::class.java)?.findAll()
                    if (servicesData?.isValid != null && servicesData.isValid) {
                        servicesData.deleteAllFromRealm()
                    }
                    val homePageData = realm.where(HomePageResponse::class.java)?.findAll()
                    if (homePageData?.isValid != null && homePageData.isValid) {
                        homePageData.deleteAllFromRealm()
                    }
                    val weatherData = realm.where(WeatherAPIResponse::class.java)?.findAll()
                    if (weatherData?.isValid != null && weatherData.isValid) {
                        weatherData.deleteAllFromRealm()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("removeBaseInfoAboutUserSession Exception ${e.printStackTrace()}")
        }
    }

    /*
    Delete object by id
     */
    fun removeObjectById(id: String?, mObject: RealmObject) {
        try {
            mRealm.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // Only the first object with this id is deleted, and a missing id does
                    // nothing. The delete commits before this returns, so in saveUnitListToDBAsync
                    // and the similar save helpers the deletes are done before the async save is
                    // queued.
                    val item = realm.where(mObject.javaClass)
                        ?.equalTo("id", id)
                        ?.findFirst()

                    if (item != null && item.isValid) {
                        item.deleteFromRealm()
                    }
                }
            })
        } catch (e: Exception) {
            Timber.e("DBHelper - removeObjectById - errMessage: ${e.message}")
        }
    }

    fun removeObjectByField(fieldName: String, fieldValue: String, mObject: RealmObject) {

        try {
            // Deletes every match, not just the first, synchronously.
            mRealm.executeTransaction { realm ->
                realm.where(mObject.javaClass)
                    ?.equalTo(fieldName, fieldValue)
                    ?.findAll()?.deleteAllFromRealm()
            }
        } catch (e: Exception) {
            Timber.d("removeObjectByField Exception ${e.message}")
        }
    }

    /*
   Delete all do not disturb settings
    */
    fun removeDoNotDisturbModel() {
        try {
            mRealm.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // Every DoNotDisturbModel row is deleted, for all users.
                    realm.where(DoNotDisturbModel::class.java)?.findAll()?.forEach { doNotDisturb ->
                        if (doNotDisturb != null) {
                            doNotDisturb.deleteFromRealm()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            Timber.d("removeObjectById Exception ${e.message}")
        }
    }

    /*
    method for validate DB data file
      */
    fun isDataExist(mClass: RealmObject, userType: String? = null): Boolean {
        var isDataExist = false
        try {
            var count: Long = 0
            // When userType is given, only rows with that userTypeId are counted, and the class
            // must have that field, or the query throws and false is returned. Example: three
            // UserContact rows, none with userTypeId "2", give false for "2" and true with no
            // type.
            count = if (userType != null) {
                mRealm.where(mClass.javaClass)
                    .equalTo("userTypeId", userType)?.count()!!
            } else {
                mRealm.where(mClass.javaClass)?.count()!!
            }
            if (count > 0) {
                isDataExist = true
            }
        } catch (e: Exception) {
            Timber.d("DBHelper - isDataExist - ${e.message}, mClass: $mClass, userTypeId: $userType")
        }
        return isDataExist
    }

    /*
   Method use close Realm
    */
    fun closeRealm() {
        // After this, mRealm cannot be used. Queries through it throw IllegalStateException, which
        // most methods here catch and log; the ones without a try block pass it on.
        mRealm.close()
    }

    /*
    Method check property data for HID is enabled or not
    */
    fun isHidProperty(): Boolean {
        // The flag is read from the first stored PropertyData, and no stored row gives false. The
        // other integration checks below work the same way, each reading the row again.
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.isHidProperty ?: false
    }

    /*
    Method check property data for Vingcard is enabled or not
    */
    fun isVingCardProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.isVingcardProperty ?: false
    }

    /*
Method check property data for OpenPath is enabled or not
*/
    fun isOpenPathProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.isOpenPathProperty ?: false
    }

    fun isBluboxProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        // let returns the nested enabled value from the function. If the property data or its
        // nested settings are null, the elvis branch returns false.
        propertyData?.bluBoxProperty?.let {
            return it.enabled
        } ?: return false
    }

    fun isSaltoProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.saltoProperty?.enabled ?: false
    }

    /*
   Method check property data for Yardi is enabled or not
    */
    fun isYardiProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.isYardiProperty ?: false
    }

    fun isSaltoSvnProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        // Example: a stored row whose nested settings object is null gives false, the same as
        // having no row at all.
        return propertyData?.saltoSvnProperty?.enabled ?: false
    }

    fun isDallanexProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.dallanexProperty?.enabled ?: false
    }

    fun isSchlageProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.schlageProperty?.enabled ?: false
    }

    fun canShowSaltoSvnRemoteLocks(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        // Reads showRemoteLocks from the same nested settings as the check above; the enabled flag
        // is not consulted.
        return propertyData?.saltoSvnProperty?.showRemoteLocks ?: false
    }

    fun isSchindlerElevatorEnabled(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.schindlerProperty?.enabled ?: false
    }

    fun isSchindlerPhyicalPresence(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        // The physical presence flag is read on its own, whatever the elevator enabled flag says.
        return propertyData?.schindlerProperty?.isPhysicalPresenceComplianceEnable ?: false
    }

    fun isServiceCategoryExist(): Boolean {
        var isExist = false
        try {
            // findAll never returns null, so this is true exactly when at least one
            // ServiceCategoryData row is stored. An exception leaves it false.
            isExist = !mRealm.where(ServiceCategoryData::class.java).findAll().isNullOrEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isExist
    }

    fun isBgLocationIntegration(): Boolean {
        // True if any of the three checks holds. Evaluation stops at the first true, and each
        // check reads PropertyData again.
        return this.isHidSubscriptionOrPerpetual() || this.isOpenPathProperty() || isDallanexProperty()
    }
    fun isIntegrationEnabledProperty(): Boolean {
        // True when any of eight integration checks holds, tested left to right and stopping at
        // the first true. The last check also needs the user's own flag from UsersData, not just
        // the property setting.
        return this.isHidSubscriptionOrPerpetual() ||  this.isVingCardProperty() || this.isSaltoProperty() || isSaltoSvnProperty()
                || isOpenPathProperty() || isDallanexProperty() || isSchlageProperty() || this.isBluBoxUserAndProperty()
    }

    fun isDallanexElevatorEnabled(): Boolean {
       // The elevator counts only when Dallanex itself is enabled. PropertyData is read twice here.
       return if(isDallanexProperty()) {
           val propertyData = this.getValidateSettingPropertyData()
           propertyData?.dallanexProperty?.enableElevator ?: false
        } else { false }
    }

    fun isStaffIntegrationEnabledProperty(isOfflineOrResident: Boolean): Boolean {
        // Example: true with the property flag set gives true, while false gives false whatever
        // the property says.
        return (isOfflineOrResident && this.isSchlageProperty())
    }

    /*
Method check property data for CVPS is enabled or not
*/
    fun isCVPSProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.cvpsProperty?.enabled ?: false
    }

    /*
  Get the CVPS cancel message of the property
  */
    fun getCVPSCancelMessage(): String? {
        val propertyData = this.getValidateSettingPropertyData()
        // The result is null when no PropertyData is stored, when its nested settings are null, or
        // when the message itself is null.
        return propertyData?.cvpsProperty?.cancelMessage
    }

    fun isLocationEnabledProperty(propertyId: String?): Boolean {
        if (propertyId == null) {
            return false
        }
        // Searches the stored user's associated properties for the first one with this propertyId
        // and reads isWoLocationRequired from its property. No user, no match, a null list or a
        // null flag all give false, and a null propertyId returns false before any read.
        val result = getUserData()?.associatedProperties?.firstOrNull{ it is AssociatedProperty && it.propertyId == propertyId }
        return (result as? AssociatedProperty)?.property?.isWoLocationRequired ?: false
    }

    fun isDisturbTime(context: Context, dataManager: DataManager): Boolean {
        // The model is a detached copy found by the current user's id. When it is null, or its
        // type is neither 0 nor 1, the result stays false.
        val model = getObjectByField("userId", dataManager.userId, DoNotDisturbModel()) as? DoNotDisturbModel
        var isDisturb = false
        try {
            if (model != null) {
                when (model.type) {
                    0 -> {
                        // Type 0 compares model.date with the current time. Example: a date one
                        // hour ahead gives true, and a date in the past gives false.
                        isDisturb = (model.date.time > System.currentTimeMillis())
                    }
                    1 -> {
                        val dateNow = Calendar.getInstance().time
                        // startTime and endTime must match the pattern from
                        // TimeUtil.getTimePostfix in the app locale. A mismatch throws
                        // ParseException, which the catch below turns into false.
                        val startTime = SimpleDateFormat(TimeUtil.getTimePostfix(context), LocaleHelper.getAppLocale()).parse(model.startTime)
                        val endTime = SimpleDateFormat(TimeUtil.getTimePostfix(context), LocaleHelper.getAppLocale()).parse(model.endTime)
                        // Both parsed times are moved onto today's date before the range check.
                        // Example: 09:00 and 17:00 become today's 09:00 and 17:00, and the current
                        // time is checked against them by DateUtils.checkDateInRange.
                        isDisturb = DateUtils.checkDateInRange(dateNow, DateUtils.setTimeToTodayDate(startTime), DateUtils.setTimeToTodayDate(endTime))
                    }
                }
            }
        } catch (e: Exception) { isDisturb = false }
        return isDisturb
    }

    fun isHidSubscriptionProperty(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.hidSubscription?.enabled ?: false
    }

    /*
Method check property data for HID perpetual or subscription is enabled or not
*/
    fun isHidSubscriptionOrPerpetual(): Boolean {
        // True when either of the two flag checks holds; the second is skipped when the first is
        // true.
        return this.isHidProperty() || this.isHidSubscriptionProperty()
    }

    fun isBluBoxUserAndProperty():Boolean{
        // The elvis operator binds tighter than &&, so this reads as the property check && (user
        // flag ?: false). A missing user or a null user flag gives false.
        return this.isBluboxProperty() && this.getUserData()?.bluBoxUser?.isBluboxUser ?: false
    }

    fun isBuildingEngineEnabled(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.buildingEngines?.enabled ?: false
    }

    fun isEntrataEnabled(): Boolean {
        val propertyData = this.getValidateSettingPropertyData()
        return propertyData?.entrata?.enabled ?: false
    }

    fun updateSchlageDoors(fieldName:String, secondaryField:String,listToInsert:ArrayList<SchlageDevice>?){
        if (listToInsert!= null) {
            // The list is copied before the async transaction, so changes to listToInsert after
            // this call do not change what is written. Stored devices whose fieldName equals
            // secondaryField are deleted and the copy upserted in one transaction, so an empty
            // list just clears them.
            val listToInsertToDb: ArrayList<SchlageDevice> = ArrayList<SchlageDevice>()
            listToInsertToDb.addAll(listToInsert)
            try {
                mRealm.executeTransactionAsync(Realm.Transaction {
                    it.where(SchlageDevice::class.java)
                        .equalTo(fieldName, secondaryField)
                        .findAll()
                        .deleteAllFromRealm()
                    it.copyToRealmOrUpdate(listToInsertToDb)
                }, Realm.Transaction.OnError {
                })
            } catch (e: RealmException) {
                Timber.d("updateSchlageDoors realmException ${e.message}")
            } catch (e: Exception) {
                Timber.d("updateSchlageDoors Exception ${e.message}")
            }
        }
    }

}
