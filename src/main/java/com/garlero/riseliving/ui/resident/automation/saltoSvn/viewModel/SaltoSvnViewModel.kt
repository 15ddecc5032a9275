/*
 * Holds the Salto SVN LiveData that the card and the door-open dialog share. The state string, the
 * door list and the dialog-closed flag live as long as the view model. The registration, mobile
 * key and door response LiveData are replaced by a fresh repository request each time their
 * observeOn method is called. Callers must therefore observe what each call returns, because an
 * observer on an earlier instance hears nothing from a later request. The mobile key path also
 * stores the key's saved day and expiry in the data manager and passes the key to SaltoSvnHelper.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorOpenResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnRegistrationResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.repository.SaltoSvnRepository
import com.garlero.riseliving.utils.TimeUtil

/**
 * State of the Salto SVN card on the mobile key screen: the helper's state string, the
 * registration / mobile key / door list requests, and whether the door-open dialog was closed.
 */
open class SaltoSvnViewModel : ViewModel() {

    /**
     * Every request below goes through this instance; as a var it can be replaced before the
     * observeOn calls are made.
     */
    var saltoSvnRepository = SaltoSvnRepository()

    val mutableSaltoStateLiveData: MutableLiveData<String> = MutableLiveData()
    var mutableSaltoUserLiveData: MutableLiveData<SaltoSvnRegistrationResponse>? = null
    var mutableSaltoMkeyLiveData: MutableLiveData<SaltoSvnMKeyDataResponse>? = null
    /**
     * Starts as an empty LiveData and is replaced by each observeOnSaltoDoorResponse call.
     */
    var mutableSaltoSvnDoorResponseLiveData: MutableLiveData<SaltoSvnDoorResponse>? = MutableLiveData()
    val mutableSaltoSvnDoorListLiveData: MutableLiveData<ArrayList<SaltoSvnDoor>> = MutableLiveData()
    val mutableIsOpenDoorDialogClosedLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun observeOnSaltoState(): MutableLiveData<String> = mutableSaltoStateLiveData

    /**
     * Starts a new registration request on every call.
     */
    fun observeOnUserRegistration(): MutableLiveData<SaltoSvnRegistrationResponse>? {
        mutableSaltoUserLiveData = saltoSvnRepository.registerUser()
        return mutableSaltoUserLiveData
    }

    /**
     * A received mobile key is stored sealed (TokenHelper) with the day it was saved and its
     * expiry, and handed to SaltoSvnHelper's cache before observers hear of it.
     */
    fun observeOnSaltoMkeyData(): MutableLiveData<SaltoSvnMKeyDataResponse>? {
        val data = saltoSvnRepository.getMkeyData()
        // The observer runs without a lifecycle owner and removes itself at the first value, so
        // the key is stored once per request and the observer does not stay attached.
        data.observeForever(object : Observer<SaltoSvnMKeyDataResponse> {
            override fun onChanged(value: SaltoSvnMKeyDataResponse) {
                data.removeObserver(this)
                val mobileKey = value.saltoMkeyData?.mobileKey
                // A failure response carries no key data, so nothing is stored and observers only
                // see its msg.
                if (!mobileKey.isNullOrEmpty()) {
                    App.dataManager.setSaltoSvnMkeySavedDate(TimeUtil.getTodayByFormat("yyyyMMdd"))
                    // A missing expiration is stored as 0.
                    App.dataManager.setSaltoSvnMkeyExpiration(value.saltoMkeyData?.expiration ?: 0L)
                    SaltoSvnHelper.getInstance(App.instance.applicationContext).resetSaltoMkeyData(mobileKey)
                }
            }
        })
        mutableSaltoMkeyLiveData = data
        return data
    }

    fun observeOnSaltoDoorResponse(): MutableLiveData<SaltoSvnDoorResponse>? {
        mutableSaltoSvnDoorResponseLiveData = saltoSvnRepository.getDoors()
        return mutableSaltoSvnDoorResponseLiveData
    }

    fun observeOnSaltoSvnDoorList(): MutableLiveData<ArrayList<SaltoSvnDoor>> = mutableSaltoSvnDoorListLiveData

    /**
     * Each call starts a new remote opening and returns its own LiveData; nothing is kept in the
     * view model.
     */
    fun observeOnSaltoSvnOpenDoor(guid: String?): MutableLiveData<SaltoSvnDoorOpenResponse> =
        saltoSvnRepository.openDoor(guid)

    fun revokeMkey(): MutableLiveData<SaltoSvnMKeyDataResponse> = saltoSvnRepository.revokeMkey()
}
