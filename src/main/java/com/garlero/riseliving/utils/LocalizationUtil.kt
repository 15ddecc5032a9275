package com.garlero.riseliving.utils

import android.content.Context
import com.garlero.riseliving.models.common.DynamicTranslation

/**
 * Messages the server sends as a key with dynamic values: the app shows its own string of that
 * name, filled with the values translated to the app's language.
 */
object LocalizationUtil {

    /**
     * The chat list text of a message: the app's string named [messageKey] (lower case) filled
     * with [dynamicChars] (translated first); [message] when the app has no such string.
     */
    @JvmStatic
    fun getChatListItemMessage(
        context: Context?,
        messageKey: String?,
        message: String?,
        dynamicChars: MutableList<String>?,
        translations: List<DynamicTranslation>?
    ): String? {
        if (context == null || messageKey.isNullOrEmpty()) return message
        val id = context.resources.getIdentifier(messageKey.lowercase(LocaleHelper.getLocale()), "string", context.packageName)
        if (id == 0) return message
        Utils.fetchUpdatedDynamicChars(dynamicChars, translations)
        val args: Array<Any> = dynamicChars?.map { it as Any }?.toTypedArray() ?: emptyArray()
        return try {
            context.getString(id, *args)
        } catch (e: Exception) {
            message
        }
    }
}
