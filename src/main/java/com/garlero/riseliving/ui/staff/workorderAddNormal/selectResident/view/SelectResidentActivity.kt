/*
 * Lets staff pick one resident and hands that resident's id back to the calling screen with
 * RESULT_OK. onCreate inflates the binding, builds the UI and adapter, then loads contacts from
 * the local database or, when residents are not yet loaded, from the server. Loaded contacts are
 * sorted into residentList, the full set, and into searchResult, the filtered set the adapter
 * shows by reference. Typing or voice input refilters searchResult. Subclasses can replace search,
 * getUsers, getAdapterInstance and setOnNextButtonListener.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivitySelectResidentBinding
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

open class SelectResidentActivity : BaseActivity() {

    /**
     * Every loaded contact, sorted by display name; search always filters from this list.
     */
    var residentList: ArrayList<UserContact> = ArrayList()
    /**
     * Same list object the adapter displays, so it is changed in place and never reassigned.
     */
    var searchResult: ArrayList<UserContact> = ArrayList()
    var adapter: ResidentsAdapter? = null
    lateinit var binding: ActivitySelectResidentBinding

    // Puts the recognized speech into the search field
    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only the top recognition result is used; setting the text fires the TextWatcher,
                // which runs search.
                val spokenText = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                binding.etSearchQuery.setText(spokenText)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectResidentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
        // Runs after initUi so the adapter already exists when sortResidentList sends its insert
        // notification.
        getUsers()
    }

    override fun onResume() {
        super.onResume()
        // A screen view is sent on every resume, not only on first creation.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffSelectResident)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun initUi() {
        binding.toolbar.title = BaseUtil.getResidentsString(this)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        binding.tvNoResults.text = String.format(getString(R.string.common_no_residents), BaseUtil.getResidentsString(this))
        binding.ivVoiceSearch.setOnClickListener {
            val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            resultLauncher.launch(speechIntent)
        }

        binding.etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every text change, including when a voice result replaces the text.
                search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        initAdapter()
        setOnNextButtonListener()
    }

    @SuppressLint("NotifyDataSetChanged")
    open fun search(query: String) {
        // Case-insensitive substring match in the app locale, so an empty query matches every
        // contact and restores the full list; for example, query "ann" matches "Joanna".
        searchResult.clear()

        residentList.forEach { contact ->
            val userName = contact.userDisplayName
            if (userName.lowercase(LocaleHelper.locale).contains(query.lowercase(LocaleHelper.locale))) {
                searchResult.add(contact)
            }
        }

        // The whole filtered list can change at once, so a full refresh is sent rather than range
        // notifications.
        adapter?.notifyDataSetChanged()
    }

    open fun getUsers() {
        if (dataManager.isResidentUsersLoaded()) {
            // Cached case: contacts for the unit id extra come from the local database and are
            // copied out of the realm before sorting.
            val realRealm = dbHelper.getUserContactByUnit(intent.getStringExtra("unit_id_extra"))

            val listContacts: ArrayList<UserContact>? =
                realRealm?.let {
                    val data = mRealm.copyFromRealm(it) as? ArrayList<UserContact>
                    data
                }

            listContacts?.let {
                sortResidentList(listContacts)
            }
        } else {
            showProgress()

            // Super staff take the property from the intent, and everyone else uses the stored
            // property id; a null isSuperStaff result counts as not super staff.
            val propertyId = if (dataManager.isSuperStaff() == true) intent.getStringExtra("property_id") else dataManager.propertyId
            App.baseServerDataHelper.getAllResidentsContacts(
                propertyId, 1, intent.getStringExtra("unit_id_extra"), object : BaseServerDataHelper.UsersDataListener {
                    override fun onUsersLoaded(data: ArrayList<UserContact>?) {
                        data?.let {
                            // A null or empty response leaves the lists and the no-results label
                            // untouched, and the progress indicator is hidden on success and on
                            // failure alike.
                            if (!data.isNullOrEmpty()) {
                                sortResidentList(data)
                            }
                        }
                        hideProgress()
                    }

                    override fun onUserDataFailed() {
                        hideProgress()
                    }
                })
        }
    }

    private fun sortResidentList(data: List<UserContact>) {
        // The no-results label shows only for empty data, and non-empty data hides it.
        binding.tvNoResults.setVisible(data.isEmpty())

        if (data.isEmpty()) {
            return
        }

        // Uses the default String ordering, which is case-sensitive, so "bob" sorts after "Zoe".
        val list = data.sortedBy { it.userDisplayName }
        // Appends rather than replaces, so a second call adds to what is already in both lists.
        this.residentList.addAll(list)
        searchResult.addAll(list)

        // Example: with 3 earlier rows and 2 new ones, searchResult holds 5 entries and rows 3 and
        // 4 are announced as inserted.
        if (searchResult.size - list.size >= 0) {
            adapter?.notifyItemRangeInserted(searchResult.size - list.size, list.size)
        }
    }

    open fun getAdapterInstance() {
        // Passing this activity makes the adapter inflate item_resident. No click callback is
        // given, so taps are handled by the item click support set up in initAdapter.
        adapter = ResidentsAdapter(searchResult, this)
    }

    private fun initAdapter() {
        getAdapterInstance()

        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = layoutManager

        // Returns the chosen resident to the caller
        RvItemClickSupport.addTo(binding.rvData).setOnItemClickListener { _, position, _ ->
            if (searchResult[position].id.isNullOrBlank()) return@setOnItemClickListener
            // Contacts with a null or blank id are ignored just above. The position indexes the
            // filtered searchResult, not residentList.
            val resultIntent = Intent()
            resultIntent.putExtra(RESIDENT_ID, searchResult[position].id)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Empty hook called at the end of initUi, for subclasses to wire up their own button.
     */
    open fun setOnNextButtonListener() {}
}
