package com.garlero.riseliving.ui.common.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.garlero.riseliving.R
import com.garlero.riseliving.gone

/**
 * An alert with one action button (the custom_action_dialog layout without its cancel button):
 * a request's result, or its failure with "try again", whose action then runs the listener given to show.
 */
class RetryAlertDialog private constructor(
    val context: Context,
    val title: String?,
    val message: String?,
    val actionBtnLabel: String?,
    @StyleRes val titleTextStyle: Int?,
    @StyleRes val buttonTextStyle: Int?,
) {

    var dialog: Dialog? = null

    private var onRetryClickListener: OnRetryClickListener? = null

    init {
        setUpDialog()
    }

    private fun setUpDialog() {
        val dialog = Dialog(context, R.style.DarkAlertDialog)
        this.dialog = dialog
        val view = LayoutInflater.from(context).inflate(R.layout.custom_action_dialog, null)
        dialog.setContentView(view)
        dialog.window?.let { window ->
            val params = window.attributes
            params.width = context.resources.getDimensionPixelSize(R.dimen.dimen_300dp)
            window.attributes = params
        }
        val tvTitle: TextView? = view.findViewById(R.id.tvTitle)
        val tvMessage: TextView? = view.findViewById(R.id.tvMessage)
        val tvAction: TextView? = view.findViewById(R.id.tvAction)
        tvTitle?.text = title
        tvMessage?.text = message
        tvAction?.text = actionBtnLabel
        if (message.isNullOrEmpty()) tvMessage?.gone()
        view.findViewById<View>(R.id.tvCancel)?.gone()
        view.findViewById<View>(R.id.actionDivider)?.gone()
        titleTextStyle?.let { tvTitle?.setTextAppearance(it) }
        buttonTextStyle?.let { tvAction?.setTextAppearance(it) }
        tvAction?.setOnClickListener {
            // The dialog is dismissed before the listener of the last show runs.
            dialog.dismiss()
            onRetryClickListener?.onRetryClick()
        }
    }

    /** Shows the alert; its action only dismisses it. */
    fun show() = show(null)

    /** Shows the alert; its action dismisses it and runs listener (e.g. the request again). */
    fun show(listener: OnRetryClickListener?) {
        onRetryClickListener = listener
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun interface OnRetryClickListener {
        fun onRetryClick()
    }

    class Builder(val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var actionBtnLabel: String? = null
        private var titleTextStyle: Int? = null
        private var buttonTextStyle: Int? = null

        fun setTitle(title: String?) = apply { this.title = title }

        fun setTitle(@StringRes titleRes: Int) = apply { this.title = context.getString(titleRes) }

        fun setMessage(@StringRes messageRes: Int) = apply { this.message = context.getString(messageRes) }

        fun setActionBtnLabel(@StringRes labelRes: Int) = apply { this.actionBtnLabel = context.getString(labelRes) }

        fun setTitleTextStyle(@StyleRes style: Int) = apply { this.titleTextStyle = style }

        fun setButtonTextStyle(@StyleRes style: Int) = apply { this.buttonTextStyle = style }

        fun build() = RetryAlertDialog(context, title, message, actionBtnLabel, titleTextStyle, buttonTextStyle)
    }
}
