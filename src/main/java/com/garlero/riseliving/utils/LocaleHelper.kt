package com.garlero.riseliving.utils

import android.content.Context
import android.content.res.Configuration
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.ui.util.data.DataManager
import java.util.Locale

/**
 * The app's language. The language picked in the app wins; else the user's locale from the
 * server; else the property manager's; else the device's.
 */
object LocaleHelper {

    private val ENGLISH = Locale("en")
    private val SPANISH = Locale("es")

    private fun dataManagerOrNull(): DataManager? = try {
        App.dataManager
    } catch (e: UninitializedPropertyAccessException) {
        null
    }

    /** A server or stored locale ("es", "en_US", "en-US") as a Locale; null when empty. */
    private fun parse(tag: String?): Locale? {
        if (tag.isNullOrBlank()) return null
        return Locale.forLanguageTag(tag.trim().replace('_', '-')).takeIf { it.language.isNotEmpty() }
    }

    private fun resolve(dataManager: DataManager?): Locale =
        parse(dataManager?.getAppLanguage())
            ?: parse(dataManager?.getUserLocale())
            ?: parse(dataManager?.getPropertyManagerLocale())
            ?: Locale.getDefault()

    /** The locale the app shows its text and dates in. */
    @JvmStatic
    val appLocale: Locale
        @JvmName("appLocaleValue") get() = resolve(dataManagerOrNull())

    @JvmStatic
    fun getAppLocale(): Locale = appLocale

    /** Same as [appLocale]; used for case conversion and number formats. */
    @JvmStatic
    val locale: Locale
        @JvmName("localeValue") get() = appLocale

    @JvmStatic
    fun getLocale(): Locale = appLocale

    /** The languages the user can pick: English and Spanish, and the property manager's when it is another one. */
    @JvmStatic
    fun getSupportedLanguages(dataManager: DataManager?): ArrayList<LanguageMaster> {
        val list = arrayListOf(
            LanguageMaster(ENGLISH.getDisplayLanguage(ENGLISH).replaceFirstChar { it.titlecase(ENGLISH) }, ENGLISH.language, ENGLISH),
            LanguageMaster(SPANISH.getDisplayLanguage(SPANISH).replaceFirstChar { it.titlecase(SPANISH) }, SPANISH.language, SPANISH)
        )
        parse(dataManager?.getPropertyManagerLocale())?.let { pm ->
            if (list.none { it.languageAbbreviation == pm.language }) {
                val plain = Locale(pm.language)
                list.add(LanguageMaster(plain.getDisplayLanguage(plain).replaceFirstChar { it.titlecase(plain) }, plain.language, plain))
            }
        }
        return list
    }

    /** Stores [locale] as the app's language and applies it. */
    @JvmStatic
    fun changeAppLanguage(locale: Locale, dataManager: DataManager?) {
        dataManager?.setAppLanguage(locale.toLanguageTag())
        setAppLocale(dataManager)
    }

    /** Applies the stored language to the process and the application's resources. */
    @JvmStatic
    fun setAppLocale(dataManager: DataManager?) {
        val locale = resolve(dataManager)
        Locale.setDefault(locale)
        try {
            val res = App.instance.resources
            val config = Configuration(res.configuration)
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            res.updateConfiguration(config, res.displayMetrics)
        } catch (e: UninitializedPropertyAccessException) {
            // No application yet: the default locale is all there is to set.
        }
    }

    /** [context] showing its resources in the app's language (for attachBaseContext). */
    @JvmStatic
    fun wrapContext(context: Context): Context {
        val locale = appLocale
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    /** The app's language as a request header value, e.g. "es" or "en-US". */
    @JvmStatic
    fun getRequestHeaderLocale(dataManager: DataManager?): String = resolve(dataManager).toLanguageTag()
}
