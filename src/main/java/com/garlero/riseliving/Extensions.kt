package com.garlero.riseliving

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream

// ---- visibility ---------------------------------------------------------------------------------

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Same as [gone]. */
fun View.remove() = gone()

/** Same as [visible]. */
fun View.show() = visible()

fun gone(vararg views: View?) = views.forEach { it?.gone() }

fun visible(vararg views: View?) = views.forEach { it?.visible() }

fun invisible(vararg views: View?) = views.forEach { it?.invisible() }

/** Visible when [visible] is true, else gone. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Same as [View.setVisible], for a view that may be null. */
@JvmName("setViewVisible")
fun setVisible(view: View?, visible: Boolean) {
    view?.setVisible(visible)
}

/** Visible when [visible] is true, else invisible (keeps its space). */
fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.isGone(): Boolean = visibility == View.GONE

@JvmName("isViewVisible")
fun isVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

// ---- null or empty --------------------------------------------------------------------------

fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

fun isNullOrEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()

fun isNullOrEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

fun isNullOrEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

/** Adds every item of [items] when it is not null. */
fun <T> MutableList<T>.addAllListItem(items: Collection<T>?) {
    if (items != null) addAll(items)
}

// ---- layout -----------------------------------------------------------------------------------

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/** Sets the given margins (pixels); a null margin keeps its current value. */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(
        left ?: params.leftMargin,
        top ?: params.topMargin,
        right ?: params.rightMargin,
        bottom ?: params.bottomMargin
    )
    layoutParams = params
}

// ---- colours and drawables ----------------------------------------------------------------------

fun Context.fetchColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.fetchDrawable(@DrawableRes drawableRes: Int): Drawable? = ContextCompat.getDrawable(this, drawableRes)

fun TextView.textColor(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

fun View.backgroundColor(@ColorRes colorRes: Int) {
    setBackgroundColor(ContextCompat.getColor(context, colorRes))
}

fun View.setBackgroundDrawable(@DrawableRes drawableRes: Int) {
    background = ContextCompat.getDrawable(context, drawableRes)
}

fun ImageView.setImageDrawable(@DrawableRes drawableRes: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
}

/** Tints the text view's compound drawables with the given colour. */
fun TextView.setColorFilter(context: Context?, @ColorRes colorRes: Int) {
    val ctx = context ?: this.context
    val color = ContextCompat.getColor(ctx, colorRes)
    compoundDrawables.filterNotNull().forEach { it.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
}

fun TextView.updateColor(context: Context?, @ColorRes colorRes: Int) {
    val ctx = context ?: this.context
    setTextColor(ContextCompat.getColor(ctx, colorRes))
}

fun Drawable.updateColor(context: Context?, @ColorRes colorRes: Int) {
    if (context == null) return
    mutate().colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN)
}

/** Calls [onSelected] with the tab each time a tab is selected. */
fun TabLayout.addOnTabSelectedListener(onSelected: (TabLayout.Tab?) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) = onSelected(tab)
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    })
}

// ---- dialogs and keyboard -------------------------------------------------------------------------

/** Dismisses the dialog when it is showing. */
fun Dialog.dismissDialog() {
    if (isShowing) dismiss()
}

@JvmName("dismissDialogIfShowing")
fun dismissDialog(dialog: Dialog?) {
    dialog?.dismissDialog()
}

fun hideKeyboard(view: View?) {
    if (view == null) return
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun hideKeyboard(context: Context?, view: View?) {
    if (context == null || view == null) return
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Hides the soft keyboard of view's window (nothing for a null view). */
@JvmName("hideKeyboardOfContext")
fun Context.hideKeyboard(view: View?) {
    hideKeyboard(this, view)
}

fun Activity.hideKeyboard() {
    hideKeyboard(currentFocus ?: window?.decorView)
}

fun Fragment.hideKeyboard() {
    hideKeyboard(view)
}

fun showKeyboard(view: View?) {
    if (view == null) return
    view.requestFocus()
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

// ---- text input -------------------------------------------------------------------------------------

/** Calls [afterTextChanged] with the new text after every change. */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged(s.toString())
        }
    })
}

/** Calls [onTextChanged] with the new text on every change. */
fun EditText.onTextChanged(onTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged(s.toString())
        }
        override fun afterTextChanged(s: Editable?) {}
    })
}

/** Subscribes on the main thread, handing each item to [onNext]. */
fun <T : Any> Observable<T>.onNext(onNext: (T) -> Unit): Disposable =
    observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }, { it.printStackTrace() })

// ---- password rules ---------------------------------------------------------------------------------

fun String.containNumbers(): Boolean = any { it.isDigit() }

fun String.containUpperCaseCharacters(): Boolean = any { it.isUpperCase() }

fun String.containLowerCaseCharacters(): Boolean = any { it.isLowerCase() }

fun String.containSpecialCharacters(): Boolean = any { !it.isLetterOrDigit() && !it.isWhitespace() }

fun String.hasTwelveCharacters(): Boolean = length >= 12

/** At least three of: a number, an upper-case letter, a lower-case letter, a special character. */
fun String.containsAtleastThreePasswordCondition(): Boolean =
    listOf(containNumbers(), containUpperCaseCharacters(), containLowerCaseCharacters(), containSpecialCharacters())
        .count { it } >= 3

/** The password policy: twelve characters or more and at least three of the four kinds. */
fun String.fulfillsCriteria(): Boolean = hasTwelveCharacters() && containsAtleastThreePasswordCondition()

/** The pin code cut into pieces of [size] characters ("1234" by 2 gives ["12", "34"]). */
fun String.splitPincode(size: Int): Array<String> = chunked(size).toTypedArray()

// ---- files --------------------------------------------------------------------------------------------

/** Copies the PDF at this uri into the app's cache and returns the copy. */
fun Uri.createPdfFile(context: Context): File = createPdfFile(this, context)

@JvmName("createPdfFileFromUri")
fun createPdfFile(uri: Uri, context: Context): File {
    val name = (uri.lastPathSegment ?: "document").substringAfterLast('/')
    val file = File(context.cacheDir, if (name.endsWith(".pdf", true)) name else "$name.pdf")
    context.contentResolver.openInputStream(uri)?.use { input ->
        FileOutputStream(file).use { output -> input.copyTo(output) }
    }
    return file
}

/** Hands the failure to the observers as a Result.Failure (on the main thread, as LiveData's setValue asks). */
fun <T> androidx.lifecycle.MutableLiveData<com.garlero.riseliving.models.common.Result<T>>.postFailure(e: Exception) {
    value = com.garlero.riseliving.models.common.Result.Failure(e)
}
