package com.garlero.riseliving.ui.resident.automation.ui.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the cards of the mobile key screen: whether a key setup is running (the screen shows
 * its progress) and changes of the Bluetooth / location permissions.
 */
open class MkaViewModel : ViewModel() {
    private val mutableMobileKeySetup: MutableLiveData<Boolean> = MutableLiveData()
    private val mutableBluetoothLocationPermission: MutableLiveData<Boolean> = MutableLiveData()

    private val mutableKeyOptionsBottomSheet: MutableLiveData<Boolean> = MutableLiveData()
    private val mutableIntegrationFinish: MutableLiveData<Boolean> = MutableLiveData()
    private val mutableIntegrationSetup: MutableLiveData<Boolean> = MutableLiveData()

    /** A key card asks for its options (delete / generate again). */
    fun observeOnKeyOptionsBottomSheet(): MutableLiveData<Boolean> = mutableKeyOptionsBottomSheet

    /** The screen is to close (e.g. mobile access was refused). */
    fun observeOnIntegrationFinish(): MutableLiveData<Boolean> = mutableIntegrationFinish

    /** An integration finished a setup step; the screen checks its keys again. */
    fun observeOnIntegrationSetup(): MutableLiveData<Boolean> = mutableIntegrationSetup

    fun observeOnMobileKeySetup(): MutableLiveData<Boolean> = mutableMobileKeySetup

    fun observeOnBluetoothLocationPermission(): MutableLiveData<Boolean> = mutableBluetoothLocationPermission
}
