package com.garlero.riseliving.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.InputFilter
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.DynamicTranslation
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Small helpers for text, permissions and files. */
object Utils {

    // ---- text -------------------------------------------------------------------------------------

    /** "Title:" for the string [res] (filled with [formatArgs] when given). */
    @JvmStatic
    fun getStringLabelWithColon(context: Context?, @StringRes res: Int, vararg formatArgs: Any?): String =
        (if (formatArgs.isEmpty()) context?.getString(res) else context?.getString(res, *formatArgs)).orEmpty() + ":"

    /** "Registering user..." for the string [res]. */
    @JvmStatic
    fun getStringWithEllipsize(context: Context?, @StringRes res: Int): String = (context?.getString(res) ?: "") + "..."

    /** "Yes!" for the string [res]. */
    @JvmStatic
    fun getStringWithExclamationMark(context: Context?, @StringRes res: Int): String = (context?.getString(res) ?: "") + "!"

    @JvmStatic
    fun isEmailAddressValid(email: String?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** A phone number of 10 to 15 digits (separators and a leading + allowed). */
    @JvmStatic
    fun isPhoneNumberValid(phone: String?): Boolean {
        if (phone.isNullOrBlank()) return false
        val digits = phone.filter { it.isDigit() }
        return digits.length in 10..15 && phone.trim().all { it.isDigit() || it in "+-() ." }
    }

    /**
     * Limits [editText] to [maxLength] characters and shows [text] in it, cut to that length.
     */
    @JvmStatic
    @JvmOverloads
    fun setEditTextMaxLength(editText: EditText?, maxLength: Int, text: String? = null) {
        editText ?: return
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        if (text != null) {
            val cut = text.take(maxLength)
            editText.setText(cut)
            editText.setSelection(cut.length)
        }
    }

    /**
     * Puts the app language's translations into the message's dynamic values: every translation
     * in [translations] for the app's language replaces the value at its position.
     */
    @JvmStatic
    fun fetchUpdatedDynamicChars(dynamicChars: MutableList<String>?, translations: List<DynamicTranslation>?) {
        if (dynamicChars == null || translations == null) return
        val language = LocaleHelper.getAppLocale().language
        translations.forEach { t ->
            val position = t.position ?: return@forEach
            val value = t.value ?: return@forEach
            if (t.locale?.substringBefore('_')?.substringBefore('-')?.equals(language, true) == true &&
                position in dynamicChars.indices
            ) {
                dynamicChars[position] = value
            }
        }
    }

    /** [fetchUpdatedDynamicChars] for the array form of the dynamic values. */
    @JvmStatic
    fun fetchUpdatedDynamicCharsArray(dynamicChars: MutableList<String>?, translations: List<DynamicTranslation>?) =
        fetchUpdatedDynamicChars(dynamicChars, translations)

    // ---- themes -----------------------------------------------------------------------------------

    @JvmStatic
    fun getNewContextThemeWrapper(context: Context, themeRes: Int): ContextThemeWrapper = ContextThemeWrapper(context, themeRes)

    // ---- permissions ------------------------------------------------------------------------------

    /** The storage permission of this Android version (images on 13 and later). */
    @JvmStatic
    fun getStoragePermissionName(context: Context?): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * True when [permission] is granted (or not needed on this version); otherwise asks for it
     * through [launcher] and returns false. [isMandatory] is kept for the callers' wording.
     */
    @JvmStatic
    fun isAppPermitted(context: Context, permission: String, launcher: ActivityResultLauncher<String>?, isMandatory: Boolean): Boolean {
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true
        launcher?.launch(permission)
        return false
    }

    /** Tells that [permissionName] was refused and offers the app's settings page. */
    @JvmStatic
    fun showPermissionDeniedAlertBox(context: Context?, permissionName: String?) {
        context ?: return
        if (context is Activity && context.isFinishing) return
        AlertDialog.Builder(context)
            .setTitle(R.string.core_permission_denied_title)
            .setMessage(context.getString(R.string.core_permission_denied_message, permissionName ?: ""))
            .setPositiveButton(R.string.core_settings) { dialog, _ ->
                dialog.dismiss()
                BaseUtil.startSettingForPermission(context as? Activity)
            }
            .setNegativeButton(R.string.core_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    // ---- files ------------------------------------------------------------------------------------

    /** A content uri for a new time-stamped photo file of the camera, or null when none can be made. */
    @JvmStatic
    fun generateTimeStampPhotoFileUri(context: Context): Uri? {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val file = File(dir, name)
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
    }
}
