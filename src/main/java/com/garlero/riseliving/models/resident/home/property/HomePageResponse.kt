package com.garlero.riseliving.models.resident.home.property

import io.realm.RealmObject

/**
 * The resident home page answer, kept in the local database as the last one received.
 */
open class HomePageResponse : RealmObject()
