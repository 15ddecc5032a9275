/*
 * Shows contacts in a tabbed pager with a search field, voice search and a bottom-sheet filter for
 * sort order and, for super staff, one associated property. onCreate builds the filter sheet and
 * the property radio buttons. initUi wires the pager, search and voice input, then starts any
 * contact download that is neither loaded nor in progress. Download progress arrives as EventBus
 * messages, each replayed through initUiView on a shared Timer, which either requests the
 * remaining download or hides the progress indicator. Applying the filter or changing tab runs
 * applySearchFilter, which marks the chosen properties and reloads the current tab's fragment with
 * contactFilter.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityContactListBinding
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.staff.contactList.adapters.ContactsPagerAdapter
import com.garlero.riseliving.utils.BaseUtil
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class ContactListActivity : BaseActivity() {

    lateinit var binding: ActivityContactListBinding
    /**
     * Holds the EventBus subscription made by addObservableEventBus so onDestroy can dispose it;
     * only the latest subscription is referenced here.
     */
    private var disposable: Disposable? = null
    /**
     * Created lazily by initUiView and shared by every scheduled step, so cancelling it in
     * onDestroy drops all pending steps at once.
     */
    private var contactTimer: Timer? = null
    /**
     * Built when the activity object is constructed; getFragment(position) returns the fragment
     * for a pager page, and search, voice results and applySearchFilter all call into it.
     */
    val adapter: ContactsPagerAdapter =
        ContactsPagerAdapter(supportFragmentManager, this)

    /**
     * Drives the filter sheet: HIDDEN after setup and on Apply or Close, EXPANDED by the Filters
     * button, COLLAPSED by a press outside the sheet.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var reviewBottomSheet: FrameLayout? = null

    /**
     * Set to false once a search text change has been passed to the current fragment.
     */
    var isClassLoadFirstTime = true

    /**
     * Detached copies of the user's associated properties, filled only for super staff; list
     * position i matches radio button id i, and applySearchFilter rewrites each entry's
     * isSelected.
     */
    val properties = ArrayList<AssociatedProperty>()
    /**
     * Index into properties of the checked radio button, or -1 when none is checked, which
     * applySearchFilter treats as all properties.
     */
    private var selectedPropertyIndex: Int = -1

    /**
     * Sort key passed to the fragment's getContactsFromDB; Apply sets it to one of the three
     * CONTACT_FILTER_ strings, and A_TO_Z is the default.
     */
    var contactFilter = "CONTACT_FILTER_A_TO_Z"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()

        // Starting with no property chosen means the first applySearchFilter marks every property
        // as selected.
        selectedPropertyIndex = -1
        reviewBottomSheet = binding.layoutContactFilterBottomSheet.contactFilter
        reviewBottomSheet?.visibility = View.VISIBLE
        reviewBottomSheet?.let {
            bottomSheetBehavior = BottomSheetBehavior.from(it)
        }
        // The sheet is made VISIBLE for layout but kept hidden through its behavior until the
        // Filters button expands it.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        // isSuperStaff yields a nullable Boolean here, so null is handled like false and the
        // property section is hidden.
        if (dataManager.isSuperStaff() == true) {

            dbHelper.getUserData()?.associatedProperties?.let { item ->
                item.forEach {
                    // copyFromRealm returns unmanaged objects, so isSelected can later be changed
                    // in memory without a Realm write transaction.
                    properties.add(mRealm.copyFromRealm(it))
                }
            }

            val group = binding.layoutContactFilterBottomSheet.rgProperty
            val params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            // The top margin is applied to every button except the first, spacing the buttons
            // without a gap above the first one.
            val margin = resources.getDimensionPixelSize(R.dimen.dimen_10dp)
            params.setMargins(0, margin, 0, 0)

            for (i in 0 until properties.size) {
                val radioButton = RadioButton(this)
                radioButton.text = properties[i].property?.name
                radioButton.tag = properties[i].propertyId
                radioButton.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                radioButton.setTypeface(radioButton.typeface, Typeface.BOLD)
                radioButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.dimen_16sp)
                )
                // Using the list index as the view id lets the checked-change listener store
                // checkedId directly; checking the third button gives index 2.
                radioButton.id = i

                if (i > 0) radioButton.layoutParams = params

                group.addView(radioButton)
            }

            // The index is only stored here; it takes effect when Apply calls applySearchFilter.
            binding.layoutContactFilterBottomSheet.rgProperty.setOnCheckedChangeListener { _, checkedId ->
                selectedPropertyIndex = checkedId
            }
        } else {
            binding.layoutContactFilterBottomSheet.rgProperty.visibility = View.GONE
            binding.layoutContactFilterBottomSheet.tvPropertyHeader.visibility = View.GONE
            binding.layoutContactFilterBottomSheet.divider.visibility = View.GONE
        }

        // A-Z is pre-checked in the sheet, matching the initial value of contactFilter.
        binding.layoutContactFilterBottomSheet.sortName.isChecked = true

        binding.layoutContactFilterBottomSheet.tvClose.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        binding.layoutContactFilterBottomSheet.btnReset.setOnClickListener {
            selectedPropertyIndex = -1
            // Clearing the check leaves no property button selected, so the listener keeps the
            // index at -1 and every property counts as selected.
            binding.layoutContactFilterBottomSheet.rgProperty.clearCheck()
            binding.layoutContactFilterBottomSheet.sortName.isChecked = true
        }
        binding.layoutContactFilterBottomSheet.btnApply.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

            // Unit sort is the fallback: when neither name sort button is checked, contactFilter
            // becomes CONTACT_FILTER_UNIT.
            contactFilter = when {

                binding.layoutContactFilterBottomSheet.sortName.isChecked -> "CONTACT_FILTER_A_TO_Z"

                binding.layoutContactFilterBottomSheet.sortNameReverse.isChecked -> "CONTACT_FILTER_Z_TO_A"

                else -> "CONTACT_FILTER_UNIT"
            }

            applySearchFilter()
        }

        binding.btnFilters.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Rebuilds each property's isSelected from selectedPropertyIndex, adjusts which sort options
     * the current tab offers, then reloads that tab's fragment with contactFilter. Called by
     * Apply, by a tab change and by ContactListClickListener branch 0.
     */
    fun applySearchFilter() {

        // Every flag is cleared first, so toggling the chosen entry below always leaves it true;
        // index 1 with three properties gives false, true, false.
        properties.forEach { it.isSelected = false }

        if (selectedPropertyIndex != -1) {
            properties[selectedPropertyIndex].isSelected =
                !properties[selectedPropertyIndex].isSelected
        } else {
            // With no choice (-1) all properties are marked selected; for non-super staff the list
            // is empty and this does nothing.
            properties.forEach { it.isSelected = true }
        }

        // Page 1 offers no unit sort: the option is hidden, and if it was chosen, both the sheet
        // and contactFilter fall back to A-Z before the reload.
        if (binding.vpPager.currentItem == 1) {
            binding.layoutContactFilterBottomSheet.sortUnit.visibility = View.GONE
            if (binding.layoutContactFilterBottomSheet.sortUnit.isChecked) {
                binding.layoutContactFilterBottomSheet.sortName.isChecked = true
                contactFilter = "CONTACT_FILTER_A_TO_Z"
            }
        } else {
            binding.layoutContactFilterBottomSheet.sortUnit.visibility = View.VISIBLE
        }

        adapter.getFragment(binding.vpPager.currentItem).getContactsFromDB(false, contactFilter)
    }

    /**
     * Sets up the toolbar, search hint, pager and listeners, then uses the loading flags to decide
     * which downloads to start and whether to wait for EventBus messages.
     */
    override fun initUi() {

        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // The unit sort label and the search hint both take their unit word from
        // BaseUtil.getUnitString.
        binding.layoutContactFilterBottomSheet.sortUnit.text =
            BaseUtil.getUnitString(this)

        binding.etSearchQuery.hint =
            resources.getString(R.string.property_contacts_search_by_name_email_phone) + ", " + BaseUtil.getUnitString(
                this
            )
                .lowercase(Locale.getDefault())

        binding.vpPager.adapter = adapter

        binding.tlTabs.setupWithViewPager(binding.vpPager)

        binding.vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Empty Body
            }

            // A tab change clears the query and resets the hint, which mentions units only on page
            // 0. It then reapplies the filter, so the new page is reloaded and sortUnit is shown
            // or hidden for it.
            override fun onPageSelected(position: Int) {
                binding.etSearchQuery.setText("")
                binding.etSearchQuery.hint =
                    if (position == 0) resources.getString(R.string.property_contacts_search_by_name_email_phone) + ", " + BaseUtil.getUnitString(
                        this@ContactListActivity
                    )
                        .lowercase(Locale.getDefault()) else
                        resources.getString(R.string.property_contacts_search_by_name_email_phone)

                applySearchFilter()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Empty Body
            }
        })

        // The recognizer's result comes back through onActivityResult under REQUEST_CODE.
        binding.ivVoiceSearch.setOnClickListener {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                "en-US"
            )
            intent.putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                "Voice searching..."
            )
            startActivityForResult(
                intent,
                REQUEST_CODE
            )
        }

        binding.etSearchQuery.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Empty Body
            }

            // Each text change is forwarded as a search to the current page's fragment; a
            // NullPointerException from the lookup or the search is swallowed, so only that one
            // search is skipped.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    adapter.getFragment(binding.vpPager.currentItem).let { fragment ->
                        fragment.search(s.toString())
                        isClassLoadFirstTime = false
                    }
                } catch (e: NullPointerException) {
                    // Empty Body
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty Body
            }
        })

        binding.tlTabs.setTabTextColors(ContextCompat.getColor(this, R.color.inactiveTabTextColor), ContextCompat.getColor(this, R.color.activeTabTextColor))

        // Fetch Data
        if (!(dataManager.isResidentUsersLoading()) && !dataManager.isResidentUsersLoaded()) {
            // The resident download starts only when it is neither loading nor loaded, and
            // continues from residentLoadingCurrentPage; the staff check below works the same way
            // with staffLoadingCurrentPage.
            App.baseServerDataHelper.getAllResidentsContacts(
                null,
                dataManager.residentLoadingCurrentPage,
                null,
                null
            )
        }

        if (!(dataManager.isStaffUsersLoading()) && !dataManager.isStaffUsersLoaded()) {
            App.baseServerDataHelper.getAllStaffsContacts(dataManager.staffLoadingCurrentPage)
        }

        // When both lists are loaded, progress is hidden without subscribing. When only one is
        // loaded, the other is requested through initUiView. In every case except the first, the
        // spinner stays up and the activity subscribes, so later completion messages drive the
        // next step.
        if (dataManager.isResidentUsersLoaded() && dataManager.isStaffUsersLoaded()) {
            initUiView(0, "staff_resident_contact_loaded")
        } else if (dataManager.isResidentUsersLoaded() && !dataManager.isStaffUsersLoaded()) {
            showProgress()
            initUiView(0, "resident_contact_loaded")
            addObservableEventBus()
        } else if (!dataManager.isResidentUsersLoaded() && dataManager.isStaffUsersLoaded()) {
            showProgress()
            initUiView(0, "staff_contact_loaded")
            addObservableEventBus()
        } else {
            showProgress()
            addObservableEventBus()
        }
    }

    /**
     * Runs the step for eventType after time ms on the shared Timer, posted back to the UI thread;
     * unknown event strings do nothing. For example, an EventBus "resident_contact_loaded" becomes
     * initUiView(1000, ...), which requests the staff contacts one second later.
     */
    fun initUiView(time: Long, eventType: String) {
        val timer = contactTimer ?: Timer().also { contactTimer = it }
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    when (eventType) {
                        "staff_resident_contact_loaded" -> {
                            hideProgress()
                        }
                        "resident_contact_loaded" -> {
                            App.baseServerDataHelper.getAllStaffsContacts(dataManager.staffLoadingCurrentPage)
                        }
                        "staff_contact_loaded" -> {
                            App.baseServerDataHelper.getAllResidentsContacts(
                                null,
                                dataManager.residentLoadingCurrentPage,
                                null,
                                null
                            )
                        }
                    }
                }
            }
        }, time)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffContacts)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * While the sheet is expanded, a press outside its on-screen bounds collapses it and returns
     * false without calling super, so that press never reaches the views underneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {

                val outRect = Rect()
                reviewBottomSheet?.getGlobalVisibleRect(outRect)

                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    return false
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /******************* Stop Listening Apis  */

    override fun onDestroy() {
        super.onDestroy()

        // Disposing the subscription and cancelling the timer stop further initUiView steps from
        // running after the activity is destroyed.
        disposable?.dispose()
        contactTimer?.cancel()
    }

    /**************** Event Bus Listeners  */

    fun addObservableEventBus() {
        // Every event with a non-null name is replayed after 1000 ms; names that initUiView does
        // not know are ignored there.
        disposable = EventBus.events.subscribe {
            it.event?.let { msgEvent ->
                initUiView(1000, msgEvent)
            }
        }
    }

    /**
     * Only the first recognizer result is used: it fills the search box and is also passed to the
     * current fragment's search.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE -> {
                if (resultCode == RESULT_OK) {
                    val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    if (result != null) {
                        if (result.isNotEmpty()) {
                            val voiceSearchData = result[0]
                            binding.etSearchQuery.setText(voiceSearchData)
                            try {
                                adapter.getFragment(binding.vpPager.currentItem).let { fragment ->
                                    fragment.search(voiceSearchData)
                                }
                            } catch (e: NullPointerException) {
                                // Empty Body
                            }
                        }
                    }
                }
            }
        }
        // super is called for every request code, so results for other requests still reach the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /************************* Main Class Members  *********************************************************************/

    companion object {

        /**
         * Request code that onActivityResult matches for the voice search started in initUi.
         */
        const val REQUEST_CODE = 122
    }
}
