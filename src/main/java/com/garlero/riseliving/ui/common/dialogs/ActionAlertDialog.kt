package com.garlero.riseliving.ui.common.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.gone

import org.jetbrains.anko.backgroundColorResource

/**
 * ActionAlertDialog is a class for create popup alert dialog
 */
class ActionAlertDialog private constructor(
    val context: Context,
    val title: String?,
    val message: String?,
    val positiveButton: String?,
    val negativeButton: String?,
    @ColorInt val backgroundColor: Int?,
    @StyleRes val titleTextStyle: Int?,
    @StyleRes val buttonTextStyle: Int?,
    @ColorRes val positiveButtonColor: Int,
    @ColorRes val negativeButtonColor: Int,
    @ColorRes val dividerColor: Int,
    val cancelable: Boolean,
    val cancelableTouchOutSide: Boolean
) {

    @JvmField
    var dialog: Dialog? = null

    @JvmField
    var onActionClickListener: OnActionClickListener? = null

    /**
     * This is used for create alert dialog
     */
    init {
        // The dialog is fully built during construction, before show is ever called.
        setUpDialog()
    }

    /**
     * This is used for set-up popup alert dialog
     */
    @SuppressLint("InflateParams")
    private fun setUpDialog() {
        dialog = Dialog(context, R.style.DarkAlertDialog)
        // If the service is not a LayoutInflater, view stays null. No content is set, and every
        // view lookup and setter below does nothing.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val view = inflater?.inflate(R.layout.custom_action_dialog, null)
        // If the dialog has no window, the return below leaves setUpDialog itself, because apply
        // is inline. The cancel flags, texts, colours and click listeners are then all skipped.
        view?.apply {
            dialog?.setContentView(this)

            // set dialog width
            val window = dialog?.window ?: return
            val params = window.attributes
            // Inflating with a null parent drops the root layout width, so the window width is set
            // here to 300dp, for example 900 px at density 3.0. The height is left unchanged.
            params?.width = this@ActionAlertDialog.context.resources.getDimensionPixelSize(R.dimen.dimen_300dp)
            // The attributes are assigned back so the window applies the new width.
            window.attributes = params
        }
        dialog?.setCancelable(this.cancelable)
        dialog?.setCanceledOnTouchOutside(this.cancelableTouchOutSide)

        val tvTitle: TextView? = view?.findViewById(R.id.tvTitle)
        val tvMessage: TextView? = view?.findViewById(R.id.tvMessage)
        val tvCancel: TextView? = view?.findViewById(R.id.tvCancel)
        val tvAction: TextView? = view?.findViewById(R.id.tvAction)
        tvTitle?.text = title
        tvMessage?.text = message
        tvCancel?.text = negativeButton
        tvAction?.text = positiveButton

        tvAction?.setTextColor(ContextCompat.getColor(context, positiveButtonColor))
        tvCancel?.setTextColor(ContextCompat.getColor(context, negativeButtonColor))

        // A null or empty message hides the message view. The title view stays visible even when
        // the title is empty.
        if (message.isNullOrEmpty()) tvMessage?.gone()

        // Styles are applied after the text colours, so a style that defines a text colour
        // replaces the button colours set above.
        titleTextStyle?.let { tvTitle?.setTextAppearance(it) }
        buttonTextStyle?.let { tvCancel?.setTextAppearance(it) }
        buttonTextStyle?.let { tvAction?.setTextAppearance(it) }

        backgroundColor?.let {
            val cvSigning: CardView? = view?.findViewById(R.id.cvSigning)
            cvSigning?.setCardBackgroundColor(it)
        }

        val divider: View? = view?.findViewById(R.id.divider)
        val actionDivider: View? = view?.findViewById(R.id.actionDivider)

        divider?.backgroundColorResource = dividerColor
        actionDivider?.backgroundColorResource = dividerColor

        // Cancel dismisses the dialog, then calls the listener's cancel method.
        tvCancel?.setOnClickListener {
            dialog?.dismiss()
            onActionClickListener?.onCancelClick()
        }
        tvAction?.setOnClickListener {
            // The dialog is dismissed before the callback runs.
            dialog?.dismiss()
            onActionClickListener?.onActionClick()
        }
    }

    /**
     * This is used for show popup dialog
     */
    fun show(onActionClickListener: OnActionClickListener? = null) {
        // Replaces any earlier listener, and passing null clears it. The action click reads the
        // field at click time, so the listener set here is the one called.
        this.onActionClickListener = onActionClickListener
        dialog?.show()
    }

    /**
     * Click listener for the dialog buttons (a fun interface, so callers can pass a lambda for
     * the action, as show { ... } does)
     */
    fun interface OnActionClickListener {
        fun onActionClick()
        /**
         * Has an empty default body, so implementers need only onActionClick.
         */
        fun onCancelClick() {}
    }

    // ============
    // Class Builder
    // ============

    /**
     * ActionAlertDialogBuilder is a builder class for create popup alert dialog with the default UI and extra parameters
     */
    class Builder(val context: Context) {

        private var title: String? = null
        private var message: String? = null
        private var positiveButton: String? = null
        private var negativeButton: String? = null
        private var backgroundColor: Int? = null
        /**
         * Null styles leave the appearance defined in the layout.
         */
        private var titleTextStyle: Int? = null
        private var buttonTextStyle: Int? = null
        /**
         * Both cancel options default to true, so back press and outside touch dismiss the dialog
         * unless turned off.
         */
        private var isCancelable: Boolean = true
        private var isCancelableTouchOutSide: Boolean = true

        /**
         * These hold colour resource ids, resolved with ContextCompat.getColor when the dialog is
         * set up.
         */
        @ColorRes
        private var positiveButtonColor: Int = R.color.red

        @ColorRes
        private var negativeButtonColor: Int = R.color.blueTheme

        @ColorRes
        private var dividerColor: Int = R.color.grayDivider

        /**
         * Set the title for the dialog.
         *
         * @param title this is the title
         */
        fun setTitle(title: String?) = apply { this.title = title }

        /**
         * Set the title for the dialog.
         *
         * @param titleRes this is the ID of a String resource
         */
        fun setTitle(@StringRes titleRes: Int) = apply { this.title = context.resources.getString(titleRes) }

        /**
         * Set the message for the dialog.
         *
         * @param message this is the message to be displayed
         */
        fun setMessage(message: String?) = apply { this.message = message }

        /**
         * Set the message for the dialog.
         *
         * @param messageRes this is the ID of a String resource
         */
        fun setMessage(@StringRes messageRes: Int) = apply { this.message = context.resources.getString(messageRes) }

        /**
         * Set the positive button text for the dialog.
         *
         * @param positiveButton this is the text
         */
        fun setActionBtnLabel(positiveButton: String?) = apply { this.positiveButton = positiveButton }

        /**
         * Set the positive button text for the dialog.
         *
         * @param positiveButtonRes this is the ID of a String resource
         */
        fun setActionBtnLabel(@StringRes positiveButtonRes: Int) =
            apply { this.positiveButton = context.resources.getString(positiveButtonRes) }

        /**
         * Set the negative button text for the dialog.
         *
         * @param negativeButton this is the text
         */
        fun setCancelBtnLabel(negativeButton: String?) = apply { this.negativeButton = negativeButton }

        /**
         * Set the negative button text for the dialog.
         *
         * @param negativeButtonRes this is the ID of a String resource
         */
        fun setCancelBtnLabel(@StringRes negativeButtonRes: Int) =
            apply { this.negativeButton = context.resources.getString(negativeButtonRes) }

        /**
         * Sets the background color of the dialog card, resolved with [ContextCompat.getColor]
         *
         * @param backgroundColor a [ColorRes] color resource
         */
        fun setBackgroundColor(@ColorRes backgroundColor: Int) =
            apply { this.backgroundColor = ContextCompat.getColor(context, backgroundColor) }

        /**
         * Sets the title text-style to [titleTextStyle]
         *
         * @param titleTextStyle an [StyleRes] attribute corresponding to a [StyleRes] style res
         */
        fun setTitleTextStyle(@StyleRes titleTextStyle: Int) =
            apply { this.titleTextStyle = titleTextStyle }

        /**
         * Sets the text-style of both buttons to [buttonTextStyle]
         *
         * @param buttonTextStyle an [StyleRes] attribute corresponding to a [StyleRes] style res
         */
        fun setButtonTextStyle(@StyleRes buttonTextStyle: Int) =
            apply { this.buttonTextStyle = buttonTextStyle }

        /**
         * Set cancelable param True/False for dialog it will enable/disable the dismiss option
         *
         * @param isCancelable this set bool value
         */
        fun setCancelable(isCancelable: Boolean) = apply { this.isCancelable = isCancelable }

        /**
         * Set cancelable param True/False for dialog it will enable/disable the to close the dialog clicking outside
         *
         * @param isCancelableTouchOutSide this set bool value
         */
        fun setCancelableTouchOutSide(isCancelableTouchOutSide: Boolean) =
            apply { this.isCancelableTouchOutSide = isCancelableTouchOutSide }

        /**
         * Sets ActionBtn text color to the color that is tied to the [positiveButtonColor]
         *
         * @param positiveButtonColor an [ColorRes] attribute corresponding to a [ColorRes] color res
         */
        fun setActionBtnColor(@ColorRes positiveButtonColor: Int) =
            apply { this.positiveButtonColor = positiveButtonColor }

        /**
         * Sets Cancel text color to the color that is tied to the [negativeButtonColor]
         *
         * @param negativeButtonColor an [ColorRes] attribute corresponding to a [ColorRes] color res
         */
        fun setCancelBtnColor(@ColorRes negativeButtonColor: Int) = apply { this.negativeButtonColor = negativeButtonColor }

        /**
         * Sets Dividers color to the color that is tied to the [dividerColor]
         *
         * @param dividerColor an [ColorRes] attribute corresponding to a [ColorRes] color res
         */
        fun setDividerColor(@ColorRes dividerColor: Int) =
            apply { this.dividerColor = dividerColor }

        /**
         * Builds the [ActionAlertDialog]
         *
         * @return to show and handle dialog
         *
         * @see [ActionAlertDialog]
         */
        fun build(): ActionAlertDialog {
            // Each build creates a new Dialog, because the constructor builds it immediately.
            return ActionAlertDialog(
                context, title, message, positiveButton, negativeButton, backgroundColor,
                titleTextStyle, buttonTextStyle, positiveButtonColor, negativeButtonColor, dividerColor,
                isCancelable, isCancelableTouchOutSide
            )
        }
    }
}
