package com.garlero.riseliving.models.common

import io.realm.RealmObject

/**
 * The translation of one dynamic value of a server message: the value at [position] of the
 * message's dynamic characters reads [value] in the language [locale] (a language code).
 */
open class DynamicTranslation : RealmObject() {
    var position: Int? = null
    var locale: String? = null
    var value: String? = null
}
