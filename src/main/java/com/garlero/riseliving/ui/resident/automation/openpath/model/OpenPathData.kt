package com.garlero.riseliving.ui.resident.automation.openpath.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * What the OpenPath setup reported, kept for the lock feedback: one row per OpenPath user id, each
 * part a text line ("OpenPath User ID: ...", the organisation, the provision and start responses).
 */
open class OpenPathData(
    @PrimaryKey
    open var id: String? = null,
    open var userId: String? = null,
    open var organisationId: String? = null,
    open var provisionResponse: String? = null,
    open var startResponse: String? = null,
) : RealmObject()
