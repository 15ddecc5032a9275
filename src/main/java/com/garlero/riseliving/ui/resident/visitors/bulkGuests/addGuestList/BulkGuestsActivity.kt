/*
 * Collects a list of guests and passes it to a confirmation screen as JSON. Guests are added by
 * typing them into a dialog, by picking a device contact, or by editing rows already in the list.
 * Every path writes to the shared `list`, then calls `showHideBtnAddNewEntry` and refreshes the
 * adapter. The add and edit fragments are created up front and set to null when dismissed. Each
 * open path re-creates a fragment if it is null and reattaches the listener that `initAdapter`
 * built. Adding a contact runs in order: menu chooser, permission check, picker,
 * `onActivityResult`, then validation.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityBulkGuestsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk.ValidGuestsActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

/**
 * The generated `Hilt_BulkGuestsActivity` superclass sits between this class and `BaseActivity`.
 * Members such as `dbHelper`, `dataManager` and `analyticsNames` are not declared here and come
 * through that chain.
 */
@AndroidEntryPoint(BaseActivity::class)
class BulkGuestsActivity : Hilt_BulkGuestsActivity() {
    private lateinit var binding: ActivityBulkGuestsBinding
    var adapter: BulkGuestAdapter? = null
    /**
     * The adapter receives this same instance, so every add, remove or in-place edit here must be
     * followed by a notify call before the rows change on screen.
     */
    var list = ArrayList<AddBulkGuestData>()
    /**
     * Each dialog field becomes null when its fragment reports dismissal, and every show path
     * re-creates it on demand.
     */
    private var newBulkGuestFragment: NewBulkGuestFragment? = NewBulkGuestFragment()
    private var guestEditFragment: GuestEditFragment? = GuestEditFragment()
    /**
     * These listeners are assigned in `initAdapter`. The click handlers set in `onCreate` before
     * `initAdapter` runs only read them when clicked, which is after the assignment.
     */
    private lateinit var guestEditFragmentListener: GuestEditFragment.Listener
    private lateinit var newBulkGuestFragmentListener: NewBulkGuestFragment.Listener

    /**
     * Builds the add and edit dialog callbacks and attaches them to the initial fragment
     * instances. It then binds the adapter to `list` and wires its delete and edit callbacks.
     */
    fun initAdapter() {
        newBulkGuestFragmentListener = object : NewBulkGuestFragment.Listener {
            override fun onClickNext() {
                // Fields are read from the dialog's inputs at the moment Next is tapped and are
                // trimmed of surrounding whitespace.
                val newBulkGuest = AddBulkGuestData().apply {
                    firstname = newBulkGuestFragment?.binding?.etFirstName?.text.toString().trim()
                    lastname = newBulkGuestFragment?.binding?.etLastName?.text.toString().trim()
                    email = newBulkGuestFragment?.binding?.etEmail?.text.toString().trim()
                    phoneNo = newBulkGuestFragment?.binding?.etPhoneNumber?.text.toString().trim()
                }

                // A new guest always goes to the end of the list.
                list.add(newBulkGuest)
                showHideBtnAddNewEntry()
                adapter?.notifyDataSetChanged()
            }

            override fun onDismissFragment() {
                newBulkGuestFragment = null
            }
        }
        // Later instances of this fragment get the same listener when they are re-created.
        newBulkGuestFragment?.setListener(this@BulkGuestsActivity.newBulkGuestFragmentListener)

        guestEditFragmentListener = object : GuestEditFragment.Listener {
            override fun onClickConfirm() {
                // `position` was copied into the fragment by `onClickEdit` before it was shown.
                guestEditFragment?.let { fragment ->
                    val position = fragment.position

                    // An index outside the list is ignored; for example, position 3 with three
                    // entries changes nothing. The existing object is changed in place, so the
                    // adapter's row reflects it after the refresh.
                    if (position in 0 until list.size) {
                        val existingData = list[position]
                        existingData.firstname = guestEditFragment?.binding?.etFirstName?.text.toString().trim()
                        existingData.lastname = guestEditFragment?.binding?.etLastName?.text.toString().trim()
                        existingData.email = guestEditFragment?.binding?.etEmail?.text.toString().trim()
                        existingData.phoneNo = guestEditFragment?.binding?.etPhoneNumber?.text.toString().trim()
                    }
                }
                showHideBtnAddNewEntry()
                adapter?.notifyDataSetChanged()
            }

            override fun onDismissFragment() {
                guestEditFragment = null
            }
        }
        guestEditFragment?.setListener(this@BulkGuestsActivity.guestEditFragmentListener)

        // The adapter is handed the application context, not the activity.
        adapter = BulkGuestAdapter(list, applicationContext)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter?.setListener(object : BulkGuestAdapter.Listener {
            override fun onClickDelete(position: Int) {
                // `position` must be a current index, because `removeAt` throws otherwise. The
                // button check runs afterwards so that removing the last guest hides it.
                list.removeAt(position)
                adapter?.notifyItemRemoved(position)
                showHideBtnAddNewEntry()
                adapter?.notifyDataSetChanged()
            }

            // If the edit dialog was dismissed earlier, a fresh one is built and given the shared
            // listener. It is then filled from the row and told its index so that `onClickConfirm`
            // writes back to the same entry.
            override fun onClickEdit(position: Int) {
                if (guestEditFragment == null) {
                    guestEditFragment = GuestEditFragment()
                    guestEditFragment?.setListener(this@BulkGuestsActivity.guestEditFragmentListener)
                }
                guestEditFragment?.firstName = list[position].firstname
                guestEditFragment?.lastName = list[position].lastname
                guestEditFragment?.email = list[position].email
                guestEditFragment?.phoneNumber = list[position].phoneNo
                guestEditFragment?.position = position
                guestEditFragment?.show(supportFragmentManager, "edit_guest")
            }
        })
        binding.rvData.adapter = adapter
        // Fixed size and disabled nested scrolling leave the list's height to
        // `WrapContentLinearLayoutManager` inside the surrounding layout.
        binding.rvData.setHasFixedSize(true)
        binding.rvData.layoutManager = layoutManager
        binding.rvData.isNestedScrollingEnabled = false
        // Row clicks have no action of their own; editing goes through the adapter listener
        RvItemClickSupport.addTo(binding.rvData).setOnItemClickListener { _, _, _ -> }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBulkGuestsBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The add-entry button stays hidden until at least one guest is in the list.
        binding.btnAddNewEntry.gone()
        binding.btnAddNewEntry.setOnClickListener {
            if (newBulkGuestFragment == null) {
                newBulkGuestFragment = NewBulkGuestFragment()
                newBulkGuestFragment?.setListener(newBulkGuestFragmentListener)
            }
            newBulkGuestFragment?.show(supportFragmentManager, "newBulkGuestFragment")
        }
        // Next: the guests go to their confirm screen.
        binding.tvNext.setOnClickListener {
            // The whole list is serialised with Gson under the key "guests"; an empty list sends
            // "[]".
            startActivity(Intent(this, ValidGuestsActivity::class.java).putExtra("guests", Gson().toJson(list)))
        }
        // `initAdapter` needs `binding` to be inflated first, because it sets up `rvData`.
        initAdapter()
        try {
            // Any exception here is only printed, so screen setup still finishes.
            binding.progressBar.invisible()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu_add, menu)
        // The shared menu resource also holds a search item, which this screen hides.
        menu.findItem(R.id.action_search).isVisible = false
        val item = menu.findItem(R.id.action_add)
        // `mutate()` gives this icon its own drawable state, so the tint does not change other
        // places using the same drawable.
        item.icon?.mutate()?.setTint(ContextCompat.getColor(this, R.color.textColorSecondary))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            // A new chooser is built each time the add action is tapped.
            val fragment = AddBulkGuestFragment()
            fragment.setListener(object : AddBulkGuestFragment.Listener {
                override fun onEnterManually() {
                    fragment.dismiss()
                    if (newBulkGuestFragment == null) {
                        newBulkGuestFragment = NewBulkGuestFragment()
                        newBulkGuestFragment?.setListener(newBulkGuestFragmentListener)
                    }
                    newBulkGuestFragment?.show(supportFragmentManager, "newBulkGuestFragment")
                }

                // The picker opens straight away when READ_CONTACTS is already granted. Otherwise
                // it opens from `onRequestPermissionsResult` once the user grants it.
                override fun onSelectContacts() {
                    // Close the dialog
                    fragment.dismiss()

                    // Select contact
                    if (ContextCompat.checkSelfPermission(
                            this@BulkGuestsActivity,
                            Manifest.permission.READ_CONTACTS
                        )
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Request the permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API levels below 23, permissions are granted at install, so the
                            // picker branch is the normal path there.
                            this@BulkGuestsActivity.requestPermissions(
                                arrayOf(Manifest.permission.READ_CONTACTS),
                                READ_CONTACTS_PERMISSIONS_REQUEST
                            )
                        }
                    } else {
                        // Permission has already been granted
                        val contactPickerIntent =
                            Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                        // The chosen contact comes back in `onActivityResult` under
                        // `CONTACT_PICKER`.
                        startActivityForResult(contactPickerIntent, CONTACT_PICKER)
                    }
                }
            })
            fragment.show(supportFragmentManager, "add_bulk_guest_picker")
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only a successful contact pick is handled here. A cancelled or failed result is logged and
     * adds nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                CONTACT_PICKER -> {
                    // Required data
                    if (data != null) {
                        // Get the Bundle
                        val bundle = try {
                            // If reading the contact throws, the bundle becomes null and a blank
                            // `AddBulkGuestData` is used in its place.
                            BaseUtil.getContactBundle(contentResolver, data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        val bulkData = bundle?.let {
                            AddBulkGuestData().apply {
                                firstname = it.getString("first_name")
                                lastname = it.getString("last_name")
                                email = it.getString("email")
                                phoneNo = it.getString("phone")
                            }
                        } ?: AddBulkGuestData()

                        // The number is stripped of formatting before it is validated; for
                        // example, "(555) 123-4567" becomes "5551234567". The stored `phoneNo`
                        // keeps its original form.
                        var mobileNumber = bulkData.phoneNo
                        mobileNumber = mobileNumber?.trim()?.replace("(", "")?.replace(")", "")
                            ?.replace("_", "")?.replace("-", "")?.replace(" ", "")

                        // `&&` binds tighter than `||`. The dialog opens if a required email or
                        // phone is missing, if the first or last name is empty, if a non-empty
                        // email is invalid, or if a non-empty stripped number is invalid.
                        // Otherwise the contact is added directly.
                        if (dbHelper.getValidateSettingPropertyData()?.isVisitorEmailRequired == true
                            && bulkData.email.isNullOrEmpty()
                            || dbHelper.getValidateSettingPropertyData()?.isVisitorPhoneNoRequired == true
                            && bulkData.phoneNo.isNullOrEmpty()
                            || bulkData.firstname.isNullOrEmpty() || bulkData.lastname.isNullOrEmpty()
                            || (!bulkData.email.isNullOrEmpty() && !Utils.isEmailAddressValid(bulkData.email))
                            || (!mobileNumber.isNullOrEmpty() && !Utils.isPhoneNumberValid(mobileNumber))) {
                            if (newBulkGuestFragment == null) {
                                newBulkGuestFragment = NewBulkGuestFragment()
                                newBulkGuestFragment?.setListener(newBulkGuestFragmentListener)
                            }
                            // The dialog is pre-filled with the contact's values and flagged for
                            // verification, so the user corrects them before `onClickNext` adds
                            // the guest.
                            newBulkGuestFragment?.apply {
                                firstName = bulkData.firstname
                                lastName = bulkData.lastname
                                email = bulkData.email
                                phoneNumber = bulkData.phoneNo
                                verificationNeeded = true
                                show(supportFragmentManager, "newBulkGuestFragment")
                            }
                        } else {
                            // A contact that passes every check is appended without opening a
                            // dialog.
                            list.add(bulkData)

                            showHideBtnAddNewEntry()
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        } else {
            Timber.d("Not able to pick contact")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            READ_CONTACTS_PERMISSIONS_REQUEST -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Permission granted
                    val contactPickerIntent =
                        Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    startActivityForResult(contactPickerIntent, CONTACT_PICKER)
                } else {
                    // Permission denied
                    val permission = this.resources.getString(R.string.common_contacts)
                    // On denial an alert is shown that names the contacts permission.
                    Utils.showPermissionDeniedAlertBox(this, permission)
                }
                // This request code is fully handled here, so the superclass is not called for it.
                return
            }
            else -> {
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the signed-in user is a resident or staff.
        // It is sent on every resume.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentAddBulkVisitor)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffAddBulkVisitor)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The button is shown only when the list holds at least one guest; an empty list hides it.
     */
    fun showHideBtnAddNewEntry() {
        when {
            list.isNotEmpty() -> {
                binding.btnAddNewEntry.visible()
            }
            else -> {
                binding.btnAddNewEntry.gone()
            }
        }
    }
    
    companion object {
        /**
         * These codes tell the picker result apart from the permission result in the two callbacks
         * above.
         */
        const val CONTACT_PICKER = 0

        const val READ_CONTACTS_PERMISSIONS_REQUEST = 123
    }
}
