/*
 * Lets a staff user fill in and submit a new activity. initUi sets up the views, loads location
 * names from the server, unit numbers from the local database and staff contacts through
 * BaseServerDataHelper, and fills the three drop-down fields with them. Text watchers on those
 * fields turn the typed or picked text back into location, unitId and staffId by a
 * case-insensitive name match. The two picker fragments set typeActivity and categoryIndex through
 * SelectActivityTypeListener and SelectCategoryListener. addActivity checks the fields in a fixed
 * order, then sends this state and the photos to serverAPI.addActivity, and AddActivityCallback
 * reports the result through showDialogAlert.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.Toast
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddActivityBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRequest
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsResponse
import com.garlero.riseliving.models.staff.AddActivityRequest
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function5
import io.reactivex.observers.DisposableObserver
import io.realm.RealmObject
import io.realm.RealmResults
import javax.inject.Inject
import org.jetbrains.anko.alert
import retrofit2.Call
import timber.log.Timber

class ActivityAddActivity : GettingImagesActivity() {

    @Inject
    lateinit var serverAPI: ServerAPI
    @Inject
    lateinit var request: AddActivityRequest
    /**
     * The combined form observable in initUi sets this to true only while all five watched fields
     * are non-empty.
     */
    var isValidAllForms = false
    /**
     * This stays 0 until a type is picked. SelectActivityTypeListener sets 1 for the incident
     * choice and 0 for any other, and addActivity refuses to submit while it is 0.
     */
    var typeActivity = 0
    /**
     * This list is filled in the order of the server's location list. The location watcher reads
     * only the names and stores the matched name in location.
     */
    var locationsName: ArrayList<String> = arrayListOf()
    private var locationsIds: ArrayList<String> = arrayListOf()
    var location: String = ""
    /**
     * unitIdList[i] is the id for unitList[i]. getUnitsList adds to both lists together so that
     * the unit watcher can look up an id by index.
     */
    var unitIdList: ArrayList<String> = arrayListOf()
    var unitList: ArrayList<String> = arrayListOf()
    var unitId: String = ""
    var staffId: String = ""
    val staffList = ArrayList<String>()
    val staffIdList = ArrayList<String>()
    /**
     * 0 means no category has been chosen. SelectCategoryListener stores the picker index plus 2,
     * so any picked category gives a value of at least 2.
     */
    var categoryIndex = 0

    lateinit var binding: ActivityAddActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The injected fields are assigned from the app component here, before initUi, so they are
        // set before any click can reach addActivity.
        serverAPI = App.appComponent.serverAPI
        request = App.appComponent.addActivityRequest()
        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAddActivity)
    }

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        binding.etUnitNumber.hint = BaseUtil.getUnitNumberString(this)
        binding.btnSubmit.setOnClickListener { addActivity() }
        val recyclerView = binding.rvPhoto
        initPhotoAdapter(recyclerView)

        switchToNormal()
        // Each field maps to whether its text is non-empty. distinctUntilChanged passes only
        // changes of that flag, not every keystroke.
        val activityTypeObservable = RxTextView.textChanges(binding.tvActivityType)
            .map { !it.isEmpty() }
            .distinctUntilChanged()
        val enterTitleObservable = RxTextView.textChanges(binding.etEnterTitle)
            .map { !it.isEmpty() }
            .distinctUntilChanged()
        val enterDescriptionObservable = RxTextView.textChanges(binding.etEnterDescription)
            .map { !it.isEmpty() }
            .distinctUntilChanged()
        val activityCategoryTypeObservable = RxTextView.textChanges(binding.tvCategoryAddActivity)
            .map { !it.isEmpty() }
            .distinctUntilChanged()
        val activityUnitTypeObservable = RxTextView.textChanges(binding.etUnitNumber)
            .map { !it.isEmpty() }
            .distinctUntilChanged()

        // combineLatest waits for one value from each of the five streams. RxTextView.textChanges
        // emits the current text on subscribe, so a first result arrives at once and another
        // follows whenever any flag flips.
        val formObservable =
            Observable.combineLatest(activityTypeObservable, enterTitleObservable, enterDescriptionObservable, activityCategoryTypeObservable, activityUnitTypeObservable, Function5 { activityTypeValid, enterTitleValid, enterDescriptionValid, activityCategoryTypeValid, activityUnitTypeValid ->
                activityTypeValid && enterTitleValid && enterDescriptionValid && activityCategoryTypeValid && activityUnitTypeValid
            })

        // The subscription is handed to rxAddSubscription. Errors and completion are ignored.
        rxAddSubscription(
            formObservable.observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                object : DisposableObserver<Boolean>() {
                    override fun onNext(t: Boolean) {
                        isValidAllForms = t
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                },
            ),
        )

        // Locations are requested for the current property with retry. A failure is only logged
        // and leaves the location list empty.
        val requestLocations = GetRiseLocationsRequest()
        requestLocations.propertyId = dataManager.propertyId
        val call = App.serverResidentAPI.getRiseLocations(requestLocations)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetRiseLocationsResponse> {
            override fun onFailure(
                call: Call<GetRiseLocationsResponse>?,
                errorModel: ErrorModel?,
                isRepeatRequestAvailable: Boolean,
            ) {
                Timber.d("geIssuesWorkorders " + errorModel?.msg)
            }

            override fun onResponse(response: GetRiseLocationsResponse?) {
                if (response != null && response.code == 200) {
                    // A result whose name or id is null adds nothing to that list. The adapter is
                    // rebuilt and set for each result, so after the loop the field offers every
                    // collected name.
                    response.result?.forEach {
                        it.textName?.let { textName -> locationsName.add(textName) }
                        it.id?.let { id -> locationsIds.add(id) }
                        val locationListAdapter = ArrayAdapter(
                            this@ActivityAddActivity,
                            R.layout.simple_list_item_1_black,
                            locationsName,
                        )
                        binding.edLocation.setAdapter(locationListAdapter)
                    }
                }
            }

        })

        // Units are read from the local database right away, while staff contacts arrive later
        // through the listener below.
        getUnitsList()
        BaseServerDataHelper(this).getAllPmContacts(object : BaseServerDataHelper.UsersDataListener  {
            override fun onUserDataFailed() {

            }
            override fun onUsersLoaded(usersList: java.util.ArrayList<UserContact>?) {
                // Only contacts whose propertyId is one of the current user's associated
                // properties are offered. With no user data the property list is empty, so no
                // staff are listed.
                usersList?.let { viewModel ->
                    val propertyId: ArrayList<String> = ArrayList()
                    dbHelper.getUserData()?.let { it ->
                        it.associatedProperties?.forEach {
                            it.propertyId?.let { id ->
                                propertyId.add(id)
                            }
                        }
                    }

                    // staffList and staffIdList must stay index-aligned for the staff watcher;
                    // a matching contact with no id gets an empty id.
                    viewModel.forEach {
                        if (propertyId.contains(it.propertyId)) {
                            staffList.add(it.userDisplayName.orEmpty())
                            staffIdList.add(it.id.orEmpty())
                        }
                    }
                    val adapterStaff = ArrayAdapter(
                        this@ActivityAddActivity,
                        R.layout.simple_list_item_1_black,
                        staffList,
                    )
                    binding.etStaff.setAdapter(adapterStaff)


                }

            }
        })


        // The chosen type comes back through SelectActivityTypeListener, which sets typeActivity
        // and switches which fields are visible.
        binding.llActivityType.setOnClickListener {
            val fragment = PickerTypeActivityFragment()
            fragment.setSelectActivityTypeListener(SelectActivityTypeListener(this))
            fragment.show(supportFragmentManager, "DatePicker")
        }

        binding.llCategoryAddActivity.setOnClickListener {
            // The picker opens on the category chosen so far (categoryIndex is the index + 2).
            val fragment = PickerCategoryfragment((categoryIndex - 2).coerceAtLeast(0))
            fragment.setListener(SelectCategoryListener(this))
            fragment.show(supportFragmentManager, "DatePicker")
        }

        binding.llAddPictures.setOnClickListener {
            openImagePicker()
        }

        // The arrow icons open each field's drop-down list from the adapter set on it.
        binding.ivLocation.setOnClickListener {
            binding.edLocation.showDropDown()
        }

        binding.ivUnitNumber.setOnClickListener {
            binding.etUnitNumber.showDropDown()
        }

        binding.ivStaff.setOnClickListener {
            binding.etStaff.showDropDown()
        }
        binding.edLocation.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Matching ignores case, using the app locale. location stores the matched name,
                // not an id. Text that matches nothing leaves location empty.
                location = ""
                // Example: with the names Lobby and Gym, typing gym sets location to Gym, and
                // typing gy leaves it empty.
                for (text in locationsName) {
                    if (text.lowercase(LocaleHelper.getAppLocale()) == charSequence.toString()
                        .lowercase(LocaleHelper.getAppLocale())) {
                        val pos = locationsName.indexOf(text)
                        location = locationsName[pos] // get name
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        binding.etUnitNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Unit text is matched the same way as location text, but the result is the id at
                // the same index in unitIdList. indexOf returns the first match, so duplicate unit
                // numbers map to the first entry's id. Example: with unitList [A1, B2], the text
                // b2 gives unitIdList[1], and text that matches no unit leaves unitId empty.
                unitId = ""
                for (text in unitList) {
                    if (text.lowercase(LocaleHelper.getAppLocale()) == charSequence.toString()
                        .lowercase(LocaleHelper.getAppLocale())) {
                        val pos = unitList.indexOf(text)
                        unitId = unitIdList[pos]
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        binding.etStaff.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // staffId is found by index in staffIdList and is correct only while it is aligned
                // with staffList. Non-matching text leaves staffId empty.
                staffId = ""
                for (text in staffList) {
                    if (text.lowercase(LocaleHelper.getAppLocale()) == charSequence.toString()
                        .lowercase(LocaleHelper.getAppLocale())) {
                        val pos = staffList.indexOf(text)
                        staffId = staffIdList[pos]
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // These run after switchToNormal, so the form starts with the staff, corrective action,
        // unsafe, title and description fields hidden until a type is picked.
        binding.llStaff.gone()
        binding.etCorrectiveAction.gone()
        binding.etUnsafe.gone()
        binding.etEnterTitle.gone()
        binding.etEnterDescription.gone()

        // The header shows the signed-in user's name and avatar from dataManager.
        binding.tvUserName.text = dataManager.userName
        ViewUtil.loadAvatarImage(dataManager.avatar, dataManager.symbolName, binding.ivAvatar, applicationContext, binding.progressBarAvatar)
    }

    fun getUnitsList() {
        // All stored UnitModel rows are read here. A null result or a mixed list adds nothing and
        // sets no adapter.
        val objectList: RealmResults<RealmObject>? = dbHelper.getObjectListByClass(UnitModel())
        // Use the units only when every stored object is a UnitModel
        val unitsList = objectList?.filterIsInstance<UnitModel>()?.takeIf { it.size == objectList?.size }
        if (unitsList != null) {
            unitsList.forEach {
                // Units without a unitNumber are skipped. A null id is stored as an empty string
                // so that both lists stay index-aligned.
                it.unitNumber?.let { it1 ->
                    unitList.add(it1)
                    unitIdList.add(it.id.orEmpty())
                }
            }
            val adapterUnit = ArrayAdapter(this, R.layout.simple_list_item_1_black, unitList)
            binding.etUnitNumber.setAdapter(adapterUnit)
        }

    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun addActivity() {
        // The checks run in order and stop at the first failure, which focuses that field and
        // shows a toast. A request is sent only when every check passes. Example: with the
        // incident type picked and an empty title, the title check stops the submission even if no
        // category is set.
        when {
            typeActivity == 0 -> {
                binding.tvActivityType.requestFocus()
                Toast.makeText(
                    this@ActivityAddActivity,
                    R.string.activity_select_type_error_message,
                    Toast.LENGTH_SHORT,
                ).show()
            }
            binding.etEnterTitle.text.toString().isEmpty() -> {
                binding.etEnterTitle.requestFocus()
                Toast.makeText(
                    this@ActivityAddActivity,
                    R.string.activity_enter_title,
                    Toast.LENGTH_SHORT,
                ).show()
            }
            binding.etEnterDescription.text.toString().isEmpty() -> {
                binding.etEnterDescription.requestFocus()
                Toast.makeText(
                    this@ActivityAddActivity,
                    R.string.issues_enter_description_error_message,
                    Toast.LENGTH_SHORT,
                ).show()
            }
            // categoryIndex is 0 only until SelectCategoryListener runs, and after that it is at
            // least 2.
            categoryIndex == 0 -> {
                binding.tvCategoryAddActivity.requestFocus()
                Toast.makeText(
                    this@ActivityAddActivity,
                    R.string.activity_select_category_error_message,
                    Toast.LENGTH_SHORT,
                ).show()
            }
            binding.etUnitNumber.text.toString().isEmpty() -> {
                binding.etUnitNumber.requestFocus()
                Toast.makeText(
                    this@ActivityAddActivity,
                    R.string.activity_unit_number_error_message,
                    Toast.LENGTH_SHORT,
                ).show()
            }
            else -> {
                // AddActivityCallback calls hideProgress on both failure and response, which ends
                // this progress indicator.
                showProgress()
                var unitId1 = unitId
                if (binding.etUnitNumber.text.toString().isEmpty()) {
                    unitId1 = ""
                }
                // propertyId!! throws if no property is set. location and staffId hold the values
                // matched by the current field text, or are empty.
                val requestResponseCall = serverAPI.addActivity(
                    dataManager.userId, dataManager.propertyId!!,
                    dataManager.positionId,
                    typeActivity,
                    binding.etEnterTitle.text.toString(),
                    binding.etEnterDescription.text.toString(),
                    unitId1,
                    location,
                    categoryIndex,
                    staffId,
                    binding.etCorrectiveAction.text.toString(),
                    binding.etUnsafe.text.toString(),
                    0,
                    photoList,
                )
                // ApiHelper sends the call with retry and passes the result to
                // AddActivityCallback, which holds a reference to this activity.
                ApiHelper.enqueueWithRetry(
                    requestResponseCall,
                    AddActivityCallback(this),
                )
            }
        }
    }

    /**
     * OK always dismisses the alert. When isActivityAdded is true, it also starts
     * ActivitiesListActivity without history and passes on this activity's own activity_type
     * extra, or 0 if there is none.
     */
    fun showDialogAlert(message: String?, title: String, isActivityAdded: Boolean = false) {
        alert(message.toString(), title) {
            positiveButton(R.string.common_ok) {
                it.dismiss()
                if (isActivityAdded) {
                    val extras = Bundle()
                    extras.putInt(
                        "activity_type",
                        intent.getIntExtra("activity_type", 0),
                    )
                    BaseUtil.startActivityWhithoutHistory(
                        applicationContext,
                        ActivitiesListActivity::class.java,
                        extras,
                    )
                }
            }
        }.show()
    }

    /**
     * Shows the incident-only sections. Nothing is cleared here, so any text entered earlier
     * stays.
     */
    fun switchToIncident() {
        binding.llCategoryAddActivity.visible()
        binding.llLocation.visible()
        binding.llSelectUnitNumber.visible()
        binding.etEnterTitle.visible()
        binding.etEnterDescription.visible()
    }

    /**
     * Once the text watchers are set up, clearing the fields here also resets location and unitId.
     */
    fun switchToNormal() {
        binding.llCategoryAddActivity.gone()
        binding.llLocation.gone()
        binding.llSelectUnitNumber.gone()
        binding.etEnterTitle.visible()
        binding.etEnterDescription.visible()
        // Clearing this text turns the category flag in the combined form observable to false.
        binding.tvCategoryAddActivity.text = ""
        binding.edLocation.setText("")
        binding.etUnitNumber.setText("")
    }
}
