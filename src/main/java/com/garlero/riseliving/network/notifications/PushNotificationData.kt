package com.garlero.riseliving.network.notifications

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A push notification kept until the app handles it: its kind, the text shown and the payload
 * (the push's data map as JSON) that decides which screen opens.
 */
open class PushNotificationData(
    @PrimaryKey
    open var id: String? = null,
    open var type: String? = null,
    open var title: String? = null,
    open var message: String? = null,
    open var payload: String? = null,
    open var receivedAt: Long = 0,
) : RealmObject()
