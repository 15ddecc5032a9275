package com.garlero.riseliving.ui.resident.automation.openpath.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvevik.mobileaccesscore.OpenpathItem

/**
 * What OpenPathHelper reports to the OpenPath card and door list: its setup state strings
 * (OpenPathState), the doors the SDK lists and the number of doors shown.
 */
open class OpenPathViewModel : ViewModel() {
    private val mutableOpenPathState: MutableLiveData<String> = MutableLiveData()
    private val mutableOpenPathDoorList: MutableLiveData<ArrayList<OpenpathItem>> = MutableLiveData()
    val mutableOpenPath: MutableLiveData<Int> = MutableLiveData()

    fun observeOnOpenPathState(): MutableLiveData<String> = mutableOpenPathState

    fun observeOnOpenPathDoorList(): MutableLiveData<ArrayList<OpenpathItem>> = mutableOpenPathDoorList
}
