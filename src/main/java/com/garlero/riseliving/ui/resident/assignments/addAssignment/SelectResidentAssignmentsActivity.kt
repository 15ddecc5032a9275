/*
 * Lists the residents of one unit so the user can pick the one an assignment goes to, and returns
 * the pick to the caller. The stored contacts fill residents first, and the server's contacts are
 * merged in when they arrive. search builds searchResult from residents and rebuilds the list, and
 * the pick lives only in the isSelected flags of searchResult. onNext reads that flag and either
 * returns RESULT_OK with the unit, resident and category extras or shows an alert. A search clears
 * the pick, and the server merge puts it back by object identity.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivitySelectResidentAssignmentsBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper

/**
 * The residents of a unit (unit_id_extra) from the stored contacts and the server, to pick the one an assignment
 * of the category (category_name, category_id) goes to. Next hands the unit, the resident and the
 * category back; a resident-facing category (is_resident_facing) needs a resident.
 */
class SelectResidentAssignmentsActivity : BaseActivity() {

    private lateinit var binding: ActivitySelectResidentAssignmentsBinding
    private val residents = ArrayList<UserContact>()
    /** The residents the name filter lets through, as listed. */
    val searchResult = ArrayList<UserContact>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectResidentAssignmentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.text = getString(R.string.assign_residents_of_unit, intent.getStringExtra("unit_number_extra").orEmpty())
        // A missing extra gives an empty id, which both the stored lookup and the server filter
        // below then use.
        val unitId = intent.getStringExtra("unit_id_extra").orEmpty()
        dbHelper.getUserContactByUnit(unitId)?.let { stored ->
            residents.addAll(mRealm.copyFromRealm(stored).filter { it.userTypeId == "4" })
        }
        // The stored contacts may not hold the unit's residents yet: the server's are added.
        App.baseServerDataHelper.getAllResidentsContacts(unitId = unitId, listener = object : BaseServerDataHelper.UsersDataListener {
            // On failure the list keeps only the stored contacts.
            override fun onUserDataFailed() {}

            override fun onUsersLoaded(users: ArrayList<UserContact>?) {
                // Only contacts of this unit whose id is not listed yet are added, so a repeated
                // server answer adds nothing. isFinishing keeps views from being touched once the
                // screen is closing.
                val added = users.orEmpty().filter { user -> user.unitsId == unitId && residents.none { it.id == user.id } }
                if (added.isNotEmpty() && !isFinishing) {
                    // The pick is taken before search clears it, and it is found again by
                    // reference, so a resident still matching the query stays checked after the
                    // list grows.
                    val picked = searchResult.firstOrNull { it.isSelected }
                    residents.addAll(added)
                    search(binding.etSearchQuery.text.toString())
                    picked?.let { resident ->
                        val position = searchResult.indexOfFirst { it === resident }
                        if (position >= 0) {
                            resident.isSelected = true
                            binding.lvResidents.setItemChecked(position, true)
                        }
                    }
                }
            }
        })
        // The position indexes searchResult because the adapter is built from it in the same
        // order. Clearing every flag first keeps at most one resident picked.
        binding.lvResidents.setOnItemClickListener { _, _, position, _ ->
            searchResult.forEach { it.isSelected = false }
            searchResult.getOrNull(position)?.isSelected = true
        }
        binding.etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each keystroke refilters, which drops the current pick.
            override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {
                search(query.toString())
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
        binding.btnNext.setOnClickListener { onNext() }
        search("")
    }

    /**
     * The match is a case-insensitive substring test in the app locale. For example, "ann" matches
     * "Joanna". An empty query matches everyone, including residents whose display name is null. A
     * non-empty query never matches those.
     */
    private fun search(query: String) {
        val locale = LocaleHelper.getLocale()
        // Flags are reset while the old results are still listed. Otherwise a resident filtered
        // out would keep isSelected and come back picked, with no checked row, once the filter
        // widens again.
        searchResult.forEach { it.isSelected = false }
        searchResult.clear()
        residents.filterTo(searchResult) { it.userDisplayName.orEmpty().lowercase(locale).contains(query.lowercase(locale)) }
        // The adapter is recreated, so the checked row is cleared to match the reset flags.
        binding.lvResidents.clearChoices()
        binding.lvResidents.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice,
            searchResult.map { it.userDisplayName.orEmpty() })
        binding.tvNoResults.setVisible(searchResult.isEmpty())
    }

    /** What DispatchClickListener's case 5 does for this screen: the picks back to the caller, or the alert. */
    private fun onNext() {
        val bundle = Bundle()
        bundle.putString("unit_id_extra", intent.getStringExtra("unit_id_extra"))
        bundle.putString("unit_number_extra", intent.getStringExtra("unit_number_extra"))
        // The resident id and name are null when nothing is picked.
        val resident = searchResult.firstOrNull { it.isSelected }
        bundle.putString("resident_id", resident?.id)
        bundle.putString("resident_name", resident?.userDisplayName)
        bundle.putString("category_name", intent.getStringExtra("category_name"))
        bundle.putString("category_id", intent.getStringExtra("category_id"))
        // On an empty list this is true, so no shown resident counts as no pick.
        val isNoResidentSelected = searchResult.all { !it.isSelected }
        // A missing is_resident_facing extra counts as true: then a resident must be picked.
        if (isNoResidentSelected && intent.getBooleanExtra("is_resident_facing", true)) {
            // Both placeholders take the same resident label.
            val alertMsg = getString(R.string.common_user_facing_message).format(
                BaseUtil.getResidentString(this),
                BaseUtil.getResidentString(this)
            )
            showDialogAlert(alertMsg, "Alert")
        } else {
            // These display flags only ride along in the result extras for the caller.
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            bundle.putBoolean("isVisibleBottomTabs", false)
            bundle.putBoolean("isDisplaySearchIcon", false)
            // This local intent shadows the activity's intent. All extras were read from the
            // activity's intent above, before this line.
            val intent = Intent()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
