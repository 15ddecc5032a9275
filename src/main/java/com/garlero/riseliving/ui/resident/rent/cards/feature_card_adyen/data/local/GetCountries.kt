package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.data.local

import io.realm.RealmObject

/**
 * The list of countries for card payments, kept in the local database as the last one received.
 */
open class GetCountries : RealmObject()
