package com.garlero.riseliving.ui.staff.features.viewModel

import androidx.lifecycle.LiveData
import com.garlero.riseliving.models.common.ServiceCategoryData
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults

/**
 * The property's features (services) stored by the sign-in and the home check, as unmanaged
 * copies; enabled ones only (status not false). Follows the database while observed, so a home
 * check that stores other features updates the observers.
 */
class FeaturesLiveData : LiveData<List<ServiceCategoryData>>() {

    private var realm: Realm? = null
    private var results: RealmResults<ServiceCategoryData>? = null

    private val changeListener = RealmChangeListener<RealmResults<ServiceCategoryData>> { features ->
        publish(features)
    }

    override fun onActive() {
        val realm = Realm.getDefaultInstance()
        this.realm = realm
        val results = realm.where(ServiceCategoryData::class.java).findAll()
        this.results = results
        results.addChangeListener(changeListener)
        publish(results)
    }

    override fun onInactive() {
        results?.removeChangeListener(changeListener)
        results = null
        realm?.close()
        realm = null
    }

    private fun publish(features: RealmResults<ServiceCategoryData>) {
        val realm = realm ?: return
        value = realm.copyFromRealm(features).filter { it.status != false }
    }
}
