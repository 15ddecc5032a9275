package com.garlero.riseliving.utils.views

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/** Shows the app's snackbars. Each returns the snackbar shown, or null when there is no view. */
object SnackbarUtil {

    interface OnSnackbarActionClickListener {
        fun onSnackbarActionClick()
    }

    interface OnSnackbarDismissListener {
        fun onSnackbarDismissed()
    }

    /** A long snackbar with [message]. */
    @JvmStatic
    fun displaySnackbar(view: View?, message: String?): Snackbar? {
        view ?: return null
        return Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG).also { it.show() }
    }

    /** A snackbar that stays until its Retry action is tapped, which calls [listener]. */
    @JvmStatic
    fun displaySnackbarWithAction(context: Context, view: View?, message: String?, listener: OnSnackbarActionClickListener?): Snackbar? {
        view ?: return null
        val snackbar = Snackbar.make(view, message ?: "", Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(context.getString(R.string.core_retry)) { listener?.onSnackbarActionClick() }
        snackbar.show()
        return snackbar
    }

    /** A short snackbar; [listener] hears when it is gone. */
    @JvmStatic
    fun displaySnackbarShortWithListener(context: Context?, view: View?, message: String?, listener: OnSnackbarDismissListener?): Snackbar? {
        view ?: return null
        val snackbar = Snackbar.make(view, message ?: "", Snackbar.LENGTH_SHORT)
        listener?.let { snackbar.addCallback(dismissCallback(it)) }
        snackbar.show()
        return snackbar
    }

    /**
     * A long snackbar with [message]; with [actionListener] it gets an OK action, and
     * [dismissListener] hears when it is gone.
     */
    @JvmStatic
    fun showSnackbar(view: View?, message: String?, actionListener: OnSnackbarActionClickListener?, dismissListener: OnSnackbarDismissListener?): Snackbar? {
        view ?: return null
        val snackbar = Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG)
        actionListener?.let { l -> snackbar.setAction(view.context.getString(R.string.core_ok)) { l.onSnackbarActionClick() } }
        dismissListener?.let { snackbar.addCallback(dismissCallback(it)) }
        snackbar.show()
        return snackbar
    }

    /** [showSnackbar] with the string [messageRes]. */
    @JvmStatic
    fun showSnackbar(view: View?, @StringRes messageRes: Int, actionListener: OnSnackbarActionClickListener?, dismissListener: OnSnackbarDismissListener?): Snackbar? {
        view ?: return null
        return showSnackbar(view, view.context.getString(messageRes), actionListener, dismissListener)
    }

    /**
     * [showSnackbar] with the message of a call's [result]: a failure's error text, or for a
     * success the server's message of the response (its "msg" or "message"). While the call is
     * still loading (or without a message) nothing is shown and null is returned.
     */
    @JvmStatic
    fun showSnackbar(view: View?, result: Result<*>?, actionListener: OnSnackbarActionClickListener?, dismissListener: OnSnackbarDismissListener?): Snackbar? {
        val message = when (result) {
            is Result.Success -> messageOf(result.data)
            is Result.Failure -> result.exception.message
            else -> null
        } ?: return null
        return showSnackbar(view, message, actionListener, dismissListener)
    }

    private fun messageOf(data: Any?): String? {
        if (data == null || data is String) return data as String?
        for (getter in arrayOf("getMsg", "getMessage")) {
            try {
                val value = data.javaClass.getMethod(getter).invoke(data)
                if (value is String && value.isNotEmpty()) return value
            } catch (e: Exception) {
                // no such property
            }
        }
        return null
    }

    private fun dismissCallback(listener: OnSnackbarDismissListener) =
        object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                listener.onSnackbarDismissed()
            }
        }
}
