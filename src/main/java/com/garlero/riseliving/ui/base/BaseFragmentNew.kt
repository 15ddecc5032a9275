/*
 * A base Fragment that Hilt injects and that implements BaseContract.FragmentView for the screens
 * built on it. Navigation calls are forwarded to the hosting BaseActivityNew. User feedback
 * appears as Snackbars anchored to the activity's content view. Loading state is shown by toggling
 * a shimmer view found in the activity. Most methods do nothing when the fragment has no activity,
 * so presenters may call them after detach.
 */
package com.garlero.riseliving.ui.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.mvp.BaseContract
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
abstract class BaseFragmentNew : Hilt_BaseFragmentNew(), BaseContract.FragmentView {

    /**
     * Hilt fills this field when the fragment attaches. handleError reads the static
     * App.dataManager instead of this field.
     */
    @Inject
    lateinit var dataManager: DataManager

    //Database
    @Inject
    lateinit var dbHelper: DBHelper

    /**
     * Only the connection-error Snackbar is kept here, so hideSnack dismisses that one and never
     * the plain alert Snackbars.
     */
    var snackbar: Snackbar? = null

    /**
     * If the host is not a BaseActivityNew, the cast throws; the error is logged and the fragment
     * is not added.
     */
    override fun addFragment(f: Fragment) {
        try {
            (activity as BaseActivityNew?)?.addFragment(f)
        } catch (e: Throwable) {
            e.printStackTrace()
            Timber.d("addFragment Throwable: ${e.message}")
        }
    }

    /**
     * Key events reach only the focused view, hence the focus setup. Matching only the release
     * fires the callback once per press, and returning true consumes it.
     */
    fun addOnBackListener(v: View, onBackListener: () -> Unit) {
        v.isFocusableInTouchMode = true
        v.requestFocus()
        v.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == MotionEvent.ACTION_UP) {
                onBackListener.invoke()
                true
            } else {
                false
            }
        }
    }

    override fun getApplication(): Application? {
        return this.activity?.application
    }

    override fun getApplicationContext(): Context? {
        return this.activity?.applicationContext
    }

    /**
     * The shared counter picks the message: at 0 it becomes 1 and the generic error shows; at 1 or
     * more the try-again message shows. Nothing shows while the fragment is not added.
     */
    override fun handleError() {
        val countError500 = App.dataManager.countError500
        if (countError500 != null) {
            val countErrorInt = countError500.toInt()
            try {
                if (isAdded) {
                    if (countErrorInt < 1) {
                        App.dataManager.setCountError500(countErrorInt + 1)
                        SnackbarUtil.displaySnackbar(this.activity?.findViewById(android.R.id.content), getString(R.string.common_error_message))
                    } else {
                        SnackbarUtil.displaySnackbar(this.activity?.findViewById(android.R.id.content), getString(R.string.common_server_error_try_again))
                    }
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * If nothing has focus, the window token is null and no keyboard is hidden.
     */
    override fun hideKeyboard() {
        val activity = activity ?: return
        val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }

    override fun hideSnack() {
        snackbar?.dismiss()
    }

    override fun isViewAttached(): Boolean {
        return isAdded && this.activity != null
    }

    /**
     * The shimmer is looked up in the activity, so this affects the whole screen; it is a no-op if
     * the layout has none.
     */
    override fun onContentLoadEnd() {
        this.activity?.findViewById<View>(R.id.shimmerViewContainer)?.gone()
    }

    override fun onContentLoadStart() {
        this.activity?.findViewById<View>(R.id.shimmerViewContainer)?.visible()
    }

    override fun replaceFragment(f: Fragment) {
        try {
            (activity as BaseActivityNew?)?.replaceFragment(f)
        } catch (e: Throwable) {
            e.printStackTrace()
            Timber.d("replaceFragment Throwable: ${e.message}")
        }
    }

    /**
     * Both activity and context must be present. The Snackbar's action runs the optional retry
     * callback.
     */
    override fun showConnectionErrorSnackbar(function: (() -> Unit)?) {
        activity?.let { activity ->
            context?.let { context ->
                val requireView = requireActivity().findViewById<View>(android.R.id.content)
                snackbar = SnackbarUtil.displaySnackbarWithAction(
                    context,
                    requireView,
                    "No Internet Connection",
                    object : SnackbarUtil.OnSnackbarActionClickListener {
                        override fun onSnackbarActionClick() {
                            function?.invoke()
                        }
                    }
                )
            }
        }
    }

    /**
     * The title is ignored; only alertText is shown.
     */
    override fun showDialogAlert(alertText: String, title: String) {
        try {
            SnackbarUtil.displaySnackbar(this.activity?.findViewById(android.R.id.content), alertText)
        } catch (ex: Exception) {
        }
    }

    /**
     * Same as replaceFragment, but passes a tag along to the activity.
     */
    override fun replaceFragment(f: Fragment, tag: String) {
        try {
            (activity as BaseActivityNew?)?.replaceFragment(f, tag)
        } catch (e: Throwable) {
            e.printStackTrace()
            Timber.d("replaceFragment Throwable: ${e.message}")
        }
    }
}
