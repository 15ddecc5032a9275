package com.garlero.riseliving.ui.base

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.AnalyticsApplication
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.di.AssistedViewModelFactory
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.ui.resident.dashboard.DashBoardNewActivity
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.network.notifications.GettingIntentHelper
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm
import timber.log.Timber

/**
 * Base of the app's activities: the stored session (dataManager), this activity's Realm and
 * DBHelper, analytics screen names, progress, snackbars and permission checks.
 */
open class BaseActivity : AppCompatActivity() {

    val dataManager: DataManager
        get() = App.dataManager

    /** The server's address, which the paths of stored files (photos) are relative to. */
    val baseUrl: String
        get() = dataManager.getBaseUrl().orEmpty()

    /** Realm instances are confined to the thread that opened them: one per activity, closed in onDestroy. */
    private val realmLazy = lazy { Realm.getDefaultInstance() }
    val mRealm: Realm by realmLazy

    val dbHelper: DBHelper by lazy { DBHelper(mRealm) }

    val analyticsNames = AnalyticsNames()

    /** Subscriptions added with rxAddSubscription; cleared when the activity is destroyed. */
    val compositeDisposable = CompositeDisposable()

    var snackbar: Snackbar? = null

    private var progressDialog: Dialog? = null

    private var permissionCallBack: PermissionCallBack? = null

    val bluetoothScanPermission: String = Manifest.permission.BLUETOOTH_SCAN
    val bluetoothConnectPermission: String = Manifest.permission.BLUETOOTH_CONNECT
    val bluetoothAdvertisePermission: String = Manifest.permission.BLUETOOTH_ADVERTISE

    /** View models with a factory of their own (the *_AssistedFactory classes) are made by it. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AssistedViewModelFactory(this, super.defaultViewModelProviderFactory)

    /** Where subclasses set up their views; called by them after setContentView. */
    open fun initUi() {
    }

    /** Called before the screen's content loads (subclasses show their shimmer or progress). */
    open fun onContentLoadStart() {
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        hideProgress()
        if (realmLazy.isInitialized() && !mRealm.isClosed) mRealm.close()
        super.onDestroy()
    }

    fun sendFirebaseAnalyticsScreenView(screenName: String) {
        try {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, javaClass.simpleName)
            AnalyticsApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        } catch (e: Exception) {
            Timber.d("sendFirebaseAnalyticsScreenView ${e.message}")
        }
    }

    fun rxAddSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun isResident(): Boolean = dataManager.isResident

    fun checkConnection(): Boolean = BaseUtil.checkConnection(this)

    fun isOnline(): Boolean = checkConnection()

    /** A modal wait dialog; a second call while one shows does nothing. */
    open fun showProgress() {
        if (progressDialog?.isShowing == true || isFinishing) return
        progressDialog = AlertDialog.Builder(this)
            .setView(ProgressBar(this))
            .setCancelable(false)
            .show()
    }

    open fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showProgAlertDialog() = showProgress()

    fun hideProgAlertDialog() = hideProgress()

    fun getLoadingProgressDialog(): Dialog? = progressDialog

    open fun showDialogAlert(message: String?, title: String = getString(R.string.common_alert)) {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun showSnackBarMessage(message: String?) {
        snackbar = SnackbarUtil.displaySnackbar(findViewById(android.R.id.content),
            message ?: getString(R.string.common_something_went_wrong))
    }

    fun displayErrorSnackBar(message: String?) {
        showSnackBarMessage(message)
    }

    /** An error snackbar with an OK action that dismisses it. */
    fun displayErrorSnackBarWithDismiss(message: String?) {
        snackbar = SnackbarUtil.showSnackbar(findViewById(android.R.id.content),
            message ?: getString(R.string.common_something_went_wrong), object : SnackbarUtil.OnSnackbarActionClickListener {
                override fun onSnackbarActionClick() {}
            }, null)
    }

    /** Shows the message of a failed call's error body (the general message when it has none). */
    fun displayErrorFromErrorModel(model: ErrorModel?) {
        showSnackBarMessage(model?.msg)
    }

    /**
     * An answer that could not be read: the first such error (countError500 below 1) shows the
     * general message and bumps the counter, later ones the server-error message.
     */
    fun handleError() {
        val countError500 = dataManager.countError500 ?: return
        val countErrorInt = countError500.toInt()
        if (countErrorInt < 1) {
            dataManager.setCountError500(countErrorInt + 1)
            showSnackBarMessage(getString(R.string.common_error_message))
        } else {
            showSnackBarMessage(getString(R.string.common_server_error_try_again))
        }
    }

    fun showSnackBarWithAction(message: String?) {
        snackbar = SnackbarUtil.displaySnackbarWithAction(this, findViewById(android.R.id.content),
            message ?: getString(R.string.common_something_went_wrong),
            object : SnackbarUtil.OnSnackbarActionClickListener {
                override fun onSnackbarActionClick() {
                    snackbar?.dismiss()
                }
            })
    }

    fun hideKeyboard() {
        val view: View = currentFocus ?: return
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getStoragePermission(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    fun isPermissionGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /** True while the permission is not granted yet, so the app may request it. */
    fun canAskPermission(permission: String): Boolean = !isPermissionGranted(permission)

    fun isAnyLocationPermissionGranted(): Boolean =
        isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Android 12+: the Bluetooth scan, connect and advertise permissions; below it any location permission. */
    fun isBluetoothLocationPermissionGranted(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            isPermissionGranted(bluetoothScanPermission) && isPermissionGranted(bluetoothConnectPermission) &&
                isPermissionGranted(bluetoothAdvertisePermission)
        else isAnyLocationPermissionGranted()

    /**
     * Asks for the mobile-key permissions (Bluetooth on Android 12+, else location; background
     * location on 10+ when required). The callback hears the result once.
     */
    fun checkIntegrationBluetoothLocationPermission(isBackgroundLocationRequired: Boolean, permissionCallBack: PermissionCallBack) {
        val permissions = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions += listOf(bluetoothScanPermission, bluetoothConnectPermission, bluetoothAdvertisePermission)
        } else {
            permissions += listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (isBackgroundLocationRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions += Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }
        val missing = permissions.filter { !isPermissionGranted(it) }
        if (missing.isEmpty()) {
            permissionCallBack.onPermissionGranted()
            return
        }
        this.permissionCallBack = permissionCallBack
        ActivityCompat.requestPermissions(this, missing.toTypedArray(), INTEGRATION_PERMISSION_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != INTEGRATION_PERMISSION_REQUEST) return
        val callBack = permissionCallBack ?: return
        permissionCallBack = null
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callBack.onPermissionGranted()
        } else {
            callBack.onPermissionDenied(permissions.any { !ActivityCompat.shouldShowRequestPermissionRationale(this, it) })
        }
    }

    fun showDialogProgress(message: String?) = showProgress()

    fun hideDialogProgress() = hideProgress()

    /** Closes every activity of the task. */
    fun finishTaskRoot() = finishAffinity()

    /**
     * True when the Bluetooth permissions are held (always below Android 12); otherwise they are
     * requested (code 11) and false is returned.
     */
    fun checkBluetoothPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || BaseUtil.isBluetoothPermissionGranted(this) &&
            isPermissionGranted(bluetoothAdvertisePermission)) {
            return true
        }
        ActivityCompat.requestPermissions(
            this,
            arrayOf(bluetoothScanPermission, bluetoothConnectPermission, bluetoothAdvertisePermission),
            BaseActivityToolbarWithBackground.REQUEST_BLUETOOTH_PERMISSION
        )
        return false
    }

    fun checkLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            BaseActivityToolbarWithBackground.REQUEST_LOCATION_PERMISSION
        )
    }

    /** Bluetooth first (Android 12+); location once Bluetooth is there. */
    fun checkBluetoothAndLocationPermission() {
        if (checkBluetoothPermission()) {
            checkLocationPermission()
        }
    }

    /**
     * A screen opened from a push takes the push as handled: the flag leaves the intent, so a
     * recreated screen is not taken for a new push.
     */
    fun checkIsFromPush() {
        if (intent.getBooleanExtra(GettingIntentHelper.IS_OPEN_FROM_PUSH, false)) {
            intent.removeExtra(GettingIntentHelper.IS_OPEN_FROM_PUSH)
        }
    }

    /** Opens the signed-in user's home (see DashBoardNewActivity). */
    fun openLandingPage() {
        startActivity(Intent(this, DashBoardNewActivity::class.java))
    }

    companion object {
        private const val INTEGRATION_PERMISSION_REQUEST = 4101
    }
}
