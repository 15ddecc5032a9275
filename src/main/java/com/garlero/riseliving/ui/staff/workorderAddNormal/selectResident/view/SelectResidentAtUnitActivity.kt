/*
 * Shows a resident picker whose list comes from the local database once the paged resident contact
 * load from the server has finished. getUsers starts that load if it is neither running nor done.
 * It then either fills the list at once or subscribes to EventBus for "resident_contact_loaded";
 * onDestroy disposes that subscription. loadContacts copies the residents into residentList (the
 * full list) and searchResult (what the adapter shows), sorted by unit number. It then reapplies
 * the saved searchText and shows a loading row while the load is still running.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view

import android.annotation.SuppressLint
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocaleHelper
import io.reactivex.disposables.Disposable
import timber.log.Timber

class SelectResidentAtUnitActivity : SelectResidentActivity() {
    var disposable: Disposable? = null
    var loadingItem = UserContact()
    var searchText = ""

    /**
     * Adds loadingItem only while the load is running and not finished; otherwise it removes every
     * row whose showLoading is set.
     */
    fun addOrRemoveLoader() {
        if (dataManager.isResidentUsersLoaded.not()  && dataManager.isResidentUsersLoading) {
            searchResult.add(loadingItem)
        } else {
            searchResult.removeAll { it.showLoading }
        }
    }

    override fun getAdapterInstance() {
        adapter = ResidentsAdapter(searchResult, this)
    }

    override fun getUsers() {
        // Sets the flag that addOrRemoveLoader uses to find this row and remove it again.
        loadingItem.showLoading = true
        if (!dataManager.isResidentUsersLoading && !dataManager.isResidentUsersLoaded) {
            App.baseServerDataHelper.getAllResidentsContacts(page = dataManager.getResidentLoadingCurrentPage())
        }
        if (dataManager.isResidentUsersLoaded)
            loadContacts()
        else {
            showProgress()
            val observable = EventBus.events.subscribe {
                if (it.event == "resident_contact_loaded") { loadContacts() }
            }
            disposable = observable
        }
    }

    fun loadContacts() {
        hideProgress()
        residentList.clear()
        searchResult.clear()
        // Residents are copied out of Realm before they are sorted and stored in the lists.
        try {
            (dbHelper.getAllResidents())?.let {
                (mRealm.copyFromRealm(it) as? ArrayList)?.let { copyResidentUsersList ->
                    if (copyResidentUsersList.size > 1) copyResidentUsersList.sortBy { contact ->
                        contact.unit?.unitNumber.toString().uppercase()
                    }
                    residentList.addAll(copyResidentUsersList)
                    searchResult.addAll(copyResidentUsersList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("SelectResidentAtUnitActivity - addItemsInList - errMessage: ${e.message}")
        }
        addOrRemoveLoader()
        // Runs the last query again, so a filter typed before the load finished still applies.
        if (searchText.isNotEmpty()) search(searchText)
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun search(query: String) {
        searchText = query
        searchResult.clear()
        residentList.forEach { userContact ->
            val userName = "${userContact.unit?.unitNumber} ${userContact.userDisplayName}"
            if (userName.lowercase(LocaleHelper.locale).contains(query.lowercase(LocaleHelper.locale)))
                searchResult.add(userContact)
        }
        addOrRemoveLoader()
        adapter?.notifyDataSetChanged()
    }
}
