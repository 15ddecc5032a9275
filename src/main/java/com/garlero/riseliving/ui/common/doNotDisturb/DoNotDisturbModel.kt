package com.garlero.riseliving.ui.common.doNotDisturb

import io.realm.RealmObject
import java.util.Date

/**
 * A user's do-not-disturb setting: type 0 until date, type 1 every day from startTime to endTime
 * (times in the app's time format).
 */
open class DoNotDisturbModel(
    open var userId: String? = null,
    open var type: Int = 0,
    open var date: Date = Date(),
    open var startTime: String? = null,
    open var endTime: String? = null,
) : RealmObject()
