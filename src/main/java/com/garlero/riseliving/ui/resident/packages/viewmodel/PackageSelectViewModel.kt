/*
 * Keeps the package selection state shared by the resident package screens: three id lists
 * (unpicked, picked and the detail's unpicked selection) and four LiveData flags for sign-off
 * button visibility and the select-all state, for the list and for the detail. selectAll and
 * deselectAll change the detail's items, its id list and both detail flags together.
 * resetPreviousInstances empties the lists and swaps in new LiveData objects, so screens must
 * observe after the reset.
 */
package com.garlero.riseliving.ui.resident.packages.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem

class PackageSelectViewModel : ViewModel() {
    var selectedUnpickedPackages: ArrayList<String> = arrayListOf()
    var selectedPickedPackages: ArrayList<String> = arrayListOf()
    var mutableButtonMarkedSignOffVisible: MutableLiveData<Boolean> = MutableLiveData()
    var mutableButtonMarkedSignOffVisibleOnDetail: MutableLiveData<Boolean> = MutableLiveData()
    var selectedUnpickedDetailPackages: ArrayList<String> = arrayListOf()
    var mutableIsAllPackageSelected: MutableLiveData<Boolean> = MutableLiveData()
    var mutableIsAllPackageSelectedOnDetail: MutableLiveData<Boolean> = MutableLiveData()

    fun resetPreviousInstances() {
        selectedUnpickedPackages.clear()
        selectedPickedPackages.clear()
        selectedUnpickedDetailPackages.clear()
        // New objects start with no value, so a fresh observer gets no stale flag; observers
        // attached to the old objects stay on them and get no further updates.
        mutableButtonMarkedSignOffVisible = MutableLiveData()
        mutableButtonMarkedSignOffVisibleOnDetail = MutableLiveData()
        mutableIsAllPackageSelected = MutableLiveData()
        mutableIsAllPackageSelectedOnDetail = MutableLiveData()
    }

    /**
     * Ticks every additional package of the detail and selects it for the sign-off, as ticking
     * each row does (the rows are bound again without their listeners).
     */
    fun selectAll(packages: List<AdditionalPackageItem>) {
        packages.forEach { item ->
            item.packageCheck = true
            // Items with a null id are ticked but not added; the contains check keeps ids unique,
            // so a second selectAll leaves the list unchanged.
            item.id?.let { if (!selectedUnpickedDetailPackages.contains(it)) selectedUnpickedDetailPackages.add(it) }
        }
        // Setting value directly means these calls must run on the main thread.
        mutableButtonMarkedSignOffVisibleOnDetail.value = true
        mutableIsAllPackageSelectedOnDetail.value = true
    }

    /** Clears the detail's selection and unticks its packages. */
    fun deselectAll(packages: List<AdditionalPackageItem>) {
        packages.forEach { it.packageCheck = false }
        // Empties the whole detail list, including ids that are not among the given packages.
        selectedUnpickedDetailPackages.clear()
        mutableButtonMarkedSignOffVisibleOnDetail.value = false
        mutableIsAllPackageSelectedOnDetail.value = false
    }
}
