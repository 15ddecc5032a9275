/*
 * Declares the presenter–view contract for screens. A presenter is bound to one view type: it
 * receives the view through attachView, is told by viewIsReady when the view can be used, and
 * drops the view in detachView. It also receives activity results forwarded from the screen.
 * ActivityView and FragmentView both extend MvpView, so every view exposes its contexts.
 * FragmentView also offers snackbars, dialogs, keyboard and navigation helpers for presenters to
 * call.
 */
package com.garlero.riseliving.ui.base.mvp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.Unit

interface BaseContract {
    /**
     * V limits which view type a presenter can attach; PresenterBaseNew stores it as a nullable
     * field that detachView clears.
     */
    interface MvpPresenter<V : MvpView> {
        fun attachView(view: V)
        fun viewIsReady()
        fun detachView()
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    interface ActivityView : MvpView {
        val intent: Intent
        val activity: Activity

        fun showProgress()

        fun hideProgress()

        fun replaceFragment(fragment: Fragment, tag: String)

        fun addFragment(fragment: Fragment)

        fun replaceFragment(fragment: Fragment)
    }

    /**
     * Unlike ActivityView's non-null intent and activity, arguments, activity and application are
     * nullable here, so callers must handle their absence.
     */
    interface FragmentView : MvpView {
        val arguments: Bundle?

        val activity: Activity?

        val application: Application?
        fun showConnectionErrorSnackbar(unit: (() -> Unit)? = null)

        fun onContentLoadEnd()

        fun onContentLoadStart()

        fun showDialogAlert(message: String, title: String)

        fun startActivityForResult(intent: Intent, requestCode: Int)

        fun startActivity(intent: Intent)

        fun addFragment(fragment: Fragment)

        fun replaceFragment(fragment: Fragment)

        fun replaceFragment(fragment: Fragment, tag: String)

        fun hideKeyboard()

        fun hideSnack()

        /**
         * Lets a presenter check that the view is still attached before it drives the UI.
         */
        fun isViewAttached(): Boolean

        fun handleError()
    }

    interface MvpView {
        val context: Context?
        val applicationContext: Context?
    }
}
