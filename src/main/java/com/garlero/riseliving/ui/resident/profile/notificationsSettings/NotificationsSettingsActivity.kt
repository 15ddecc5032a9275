/*
 * Shows the user's notification categories as a list of switches, with one master switch for all
 * of them, and saves the categories the user turned off to the server. onCreate builds the list
 * from service categories stored in Realm, sorts and shows it in initUi, then loads user data and
 * unchecks the disallowed categories. The master switch and the per-item callback changedTo share
 * two flags that 200 ms runnables reset, so each side can update the other without looping back.
 * The launch extras "turnOnAll" and "turnOffAll" start HelloActivity, then set every item and save
 * at once, before the server data arrives.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNotificationsSettingsBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.DisallowedNotification
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsRequest
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import io.realm.RealmList
import io.realm.RealmResults
import org.jetbrains.anko.startActivity
import retrofit2.Call
import timber.log.Timber

class NotificationsSettingsActivity : BaseActivity(), NotifyChangeListener {

    /**
     * Null until initUi creates it, so callbacks use safe calls on it.
     */
    var adapter: NotificationSettingAdapter? = null

    /**
     * True while the master switch is pushing its state into every item; while it is set,
     * changedTo skips its work. ActivityDelayedRunnable clears it 200 ms later.
     */
    var isCheckedItemFromSelectAllAdapter = false
    /**
     * True while changedTo is setting the master switch, so the switch listener does not copy that
     * value back into every item. DelayedRunnable or ActivityDelayedRunnable clears it.
     */
    var isCheckedItemFromAdapter = false

    /**
     * One entry per shown category. The save request is built from the entries whose isChecked is
     * false.
     */
    private var listNotifySettings: ArrayList<NotificationItem> = ArrayList()

    private lateinit var binding: ActivityNotificationsSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityNotificationsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //build the notification options from the stored service categories
        var allowedServices: RealmResults<ServiceCategoryData>?
        try {
            // The query runs inside a transaction. If the results are no longer valid, or anything
            // throws, allowedServices becomes null and the list stays empty.
            mRealm.beginTransaction()
            allowedServices =
                mRealm.where(ServiceCategoryData::class.java).findAll()
            if (!allowedServices.isValid) {
                allowedServices = null
            }
            mRealm.commitTransaction()
        } catch (ex: Exception) {
            Timber.d("Exception ${ex.message}")
            allowedServices = null
        }

        if (allowedServices != null) {
            // Services with a null slug, or a slug not matched below, add no entry. The last
            // constructor argument is the sort index that initUi uses. For example, visitors 0,
            // packages 1 and valet 2 appear in that order whatever order Realm returns them in.
            for (service in allowedServices) {
                if (service.slug != null) {
                    when (service.slug) {
                        "bgfd" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.visitors),
                                    service.slug, service.status, service.id, 0
                                )
                            )
                        }
                        "cl" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.valet),
                                    service.slug, service.status, service.id, 2
                                )
                            )
                        }
                        "tasks" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.common_task_management),
                                    service.slug, service.status, service.id, 13
                                )
                            )
                        }
                        "rsvt" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.reservations),
                                    service.slug, service.status, service.id, 3
                                )
                            )
                        }
                        "ewo", "nwo", "wom", "pmwo" -> {
                            // Four work order slugs fold into one "wo" entry. It uses a fixed
                            // category id instead of the service's id and takes the status of the
                            // first matching service. For example, "ewo" then "nwo" gives a single
                            // entry, made while handling "ewo".
                            val exist =
                                listNotifySettings.find { it.slug == "wo" }
                            if (exist == null) {
                                listNotifySettings.add(
                                    NotificationItem(
                                        getString(R.string.workorders),
                                        "wo", service.status,
                                        "5629c4143949c780667d5c5b", 4
                                    )
                                )
                            }
                        }
                        "pay" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.common_payments),
                                    service.slug, service.status, service.id, 10
                                )
                            )
                        }
                        "mrktplc" -> {
                            // For this slug, and for general, news, emergency, polls and forms,
                            // the service's own name wins, and the string resource is used only
                            // when the name is null.
                            listNotifySettings.add(
                                NotificationItem(
                                    service.name ?: getString(R.string.common_marketplace),
                                    service.slug, service.status, service.id, 9
                                )
                            )
                        }
                        "gnrl" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    service.name ?: getString(R.string.common_general), service.slug, service.status,
                                    service.id, 8
                                )
                            )
                        }
                        "cmng" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.common_contacts),
                                    service.slug, service.status, service.id, 12
                                )
                            )
                        }
                        "pckg" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.packages),
                                    service.slug, service.status, service.id, 1
                                )
                            )
                        }
                        "concierge" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.common_concierge),
                                    service.slug, service.status, service.id, 11
                                )
                            )
                        }
                        "news" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    service.name ?: getString(R.string.common_news),
                                    service.slug, service.status, service.id, 5
                                )
                            )
                        }
                        "emrgncy" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    service.name ?: getString(R.string.common_emergency),
                                    service.slug, service.status, service.id, 7
                                )
                            )
                        }
                        "actm" -> {
                            // Activity manager and activity user both get index 14. sortBy is
                            // stable, so the two keep the order in which Realm returned them.
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.common_activity_manager),
                                    service.slug, service.status, service.id, 14
                                )
                            )
                        }
                        "actl" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.common_activity_user),
                                    service.slug, service.status, service.id, 14
                                )
                            )
                        }
                        "assignments" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.assignments),
                                    service.slug, service.status, service.id, 15
                                )
                            )
                        }
                        "poll" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    service.name ?: getString(R.string.polls),
                                    service.slug, service.status, service.id, 6
                                )
                            )
                        }
                        "form" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    service.name ?: getString(R.string.forms),
                                    service.slug, service.status, service.id, 16
                                )
                            )
                        }
                        "community" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    BaseUtil.getCommunityString(this),
                                    service.slug, service.status, service.id, 17
                                )
                            )
                        }
                        "events" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.events),
                                    service.slug, service.status, service.id, 18
                                )
                            )
                        }
                        "chat" -> {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.common_messages_title),
                                    service.slug, service.status, service.id, 19
                                )
                            )
                        }
                    }
                }
            }
        }

        // Opens the system screen for notification policy access; see DoNotDisturbClickListener.
        binding.llDoNotDisturbMode.setOnClickListener(DoNotDisturbClickListener(this))

        // The list is set and sent right away, before the user data load below. turnOnAll sends an
        // empty disallowed list, and turnOffAll sends every category id.
        if (intent.getBooleanExtra("turnOnAll", false)) {
            startActivity<HelloActivity>()
            listNotifySettings.forEach { item ->
                item.isChecked = true
            }
            //save changes on server
            saveNotificationsSettings()
        } else if (intent.getBooleanExtra("turnOffAll", false)) {
            startActivity<HelloActivity>()
            listNotifySettings.forEach { item ->
                item.isChecked = false
            }
            //save changes on server
            saveNotificationsSettings()
        }


        //draw UI
        initUi()

        //load and update data from server
        visible(binding.progress)
        // The listener is called once loading ends, after initUi has already drawn the list from
        // the Realm values.
        BaseServerDataHelper.getHomeCheckAndSave(applicationContext, false, object : BaseServerDataHelper.Listener {
            override fun onUserDataLoad(value: HomeCheckResponse?) {
                try {
                    invisible(binding.progress)
                    // The server's disallowed list is used when present, and the locally stored
                    // user data otherwise. If both are null, the items keep their current checked
                    // state.
                    var disallowedNotifications: RealmList<DisallowedNotification>? = null
                    if (value?.usersData?.disallowedNotifications != null) {
                        disallowedNotifications = value.usersData?.disallowedNotifications
                    } else {
                        disallowedNotifications = dbHelper.getUserData()?.disallowedNotifications
                    }

                    // Every item is set on, then each item whose category id matches any
                    // disallowed entry is set off. For example, a disallowed list holding only the
                    // packages id leaves every item on except packages.
                    if (disallowedNotifications != null) {
                        listNotifySettings.forEach {
                            it.isChecked = true
                        }

                        disallowedNotifications.forEach { disallowedNotification ->
                            listNotifySettings.forEach {
                                if (it.serviceCategoryId == disallowedNotification.serviceCategoryId) {
                                    it.isChecked = false
                                }
                            }
                        }
                    }

                    // The switch is on only when no item is unchecked. An empty list also turns
                    // it on.
                    val exist = listNotifySettings.find { it.isChecked == false }
                    // This runs before the listener below is attached, so setting the switch here
                    // does not change the items.
                    binding.switchSelectAll.isChecked = exist == null

                    // The listener is attached only after a successful load. If loading fails,
                    // moving the master switch changes no items.
                    binding.switchSelectAll.setOnCheckedChangeListener { _, _ ->
                        if (!isCheckedItemFromAdapter) {
                            // Copies the switch state into every item. The flag is raised so that
                            // any changedTo call in the next 200 ms is ignored rather than setting
                            // the switch again.
                            listNotifySettings.forEach { notif ->
                                notif.isChecked = binding.switchSelectAll.isChecked
                                isCheckedItemFromSelectAllAdapter = true
                            }
                            adapter?.notifyDataSetChanged()
                            // Clears both flags after 200 ms, which ends the select-all window.
                            Handler().postDelayed(ActivityDelayedRunnable(this@NotificationsSettingsActivity), 200)
                        }
                    }

                } catch (ex: Exception) {
                }
                // This runs even when the block above throws, because the exception is swallowed,
                // so the list still redraws.
                adapter?.notifyDataSetChanged()
            }

            override fun onUserDataFailed(errorMessage: String) {
                invisible(binding.progress)
            }
        }, dataManager, null)
    }

    /**
     * Called from onCreate after the list is built and after any turnOnAll or turnOffAll change.
     */
    override fun initUi() {
        //setup toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        if (listNotifySettings.size > 1) {
            // Sorting by index puts the categories in a fixed order, independent of the Realm
            // order and the slug matching order.
            listNotifySettings.sortBy { it.index }
        }

        // This only ever turns the switch on, when no item is unchecked or the list is empty. It
        // never turns the switch off.
        val exist = listNotifySettings.find { it.isChecked == false }
        if (exist == null) {
            binding.switchSelectAll.isChecked = true
        }
        invisible(binding.progress)
        // The adapter holds this same list, so changes to listNotifySettings show after a
        // notifyDataSetChanged call.
        adapter = NotificationSettingAdapter(listNotifySettings, this)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvNotifications.apply {
            setLayoutManager(layoutManager)
            adapter = this@NotificationsSettingsActivity.adapter
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Up navigation behaves the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the current user is a resident or staff.
        if (dataManager.isResident()){
            sendFirebaseAnalyticsScreenView(analyticsNames.residentNotificationSettings)
        }else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffNotificationSettings)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.done_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The done action saves the settings. The result still comes from the superclass, so other
     * items get the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done ->
                saveNotificationsSettings()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends the full set of categories the user turned off, not a change list. When every item is
     * on, the request carries an empty list, which means all notifications are allowed.
     */
    fun saveNotificationsSettings() {
        visible(binding.progress)
        val apiInterface = App.appComponent.serverAPI
        val requestBody = SaveNotificationsSettingsRequest()
        requestBody.userId = dataManager.userId
        // userId and app are set on every request, whatever the items hold.
        requestBody.app = true

        listNotifySettings.forEach { notify ->
            if (notify.isChecked == false) {
                // If an item's slug is one of the four work order slugs, the fixed work order
                // category id is sent instead of the item's own id.
                if (listOf("ewo", "nwo", "wom", "pmwo").contains(notify.slug)) {
                    val notificationSetting = SaveNotificationsSettingsRequest.NotificationSetting()
                    notificationSetting.serviceCategoryId = "5629c4143949c780667d5c5b"
                    requestBody.notificationSettings.add(notificationSetting)
                } else {
                    val notificationSetting = SaveNotificationsSettingsRequest.NotificationSetting()
                    notificationSetting.serviceCategoryId = notify.serviceCategoryId
                    requestBody.notificationSettings.add(notificationSetting)
                }
            }
        }

        val call = apiInterface.saveNotificationsSettings(requestBody)
        // The call goes through ApiHelper's retry helper. The progress bar is hidden on success
        // and on failure.
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SaveNotificationsSettingsResponse> {
            override fun onResponse(it: SaveNotificationsSettingsResponse?) {
                // A response message goes to showDialogAlert. Because of the override below, this
                // shows a snackbar and closes the screen 2 seconds later. A response without a
                // message leaves the screen open.
                if (it != null && it.message != null) {
                    showDialogAlert(it.message.toString(), getString(R.string.common_alert))
                }

                invisible(binding.progress)
            }

            // On failure the progress bar is hidden and nothing else is done here.
            override fun onFailure(call: Call<SaveNotificationsSettingsResponse>?, errorModel: ErrorModel?, showError: Boolean) {
                invisible(binding.progress)
            }
        })
    }

    /**
     * Clears both flags. It is posted by the master switch listener to end the select-all window.
     */
    private class ActivityDelayedRunnable(private val activity: NotificationsSettingsActivity) : Runnable {
        override fun run() {
            activity.isCheckedItemFromSelectAllAdapter = false
            activity.isCheckedItemFromAdapter = false
        }
    }

    /**
     * A static nested class that holds the activity and opens the system screen for notification
     * policy access.
     */
    private class DoNotDisturbClickListener(private val activity: NotificationsSettingsActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
        }
    }

    /**
     * Called with an item's new state, which is not used. The master switch is recomputed from the
     * whole list instead. This is skipped while a select-all change is in progress.
     */
    override fun changedTo(enabled: Boolean) {
        if (!isCheckedItemFromSelectAllAdapter) {
            // Raised before the switch is set, so the switch listener sees it and does not copy
            // the new value back into every item. DelayedRunnable lowers it 200 ms later.
            isCheckedItemFromAdapter = true
            Handler().postDelayed(DelayedRunnable(this), 200)
            // The switch turns on only when no item is unchecked. One unchecked item turns it off.
            binding.switchSelectAll.isChecked = listNotifySettings.find { it.isChecked == false } == null
        }
    }

    /**
     * Clears only the item flag. Unlike ActivityDelayedRunnable, it leaves the select-all flag as
     * it is.
     */
    private class DelayedRunnable(private val activity: NotificationsSettingsActivity) : Runnable {
        override fun run() {
            activity.isCheckedItemFromAdapter = false
        }
    }

    /**
     * The title is not used. The message is shown as a snackbar on the content view, and the
     * screen finishes 2000 ms later. Any exception is swallowed, in which case the screen stays
     * open.
     */
    override fun showDialogAlert(message: String?, title: String) {
        try {
            SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), message)
            // close the screen once the message has been shown
            Handler().postDelayed({ finish() }, 2000)
        } catch (e: Exception) {
        }
    }
}
