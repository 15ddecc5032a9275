package com.garlero.riseliving.ui.resident.helper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The photo paths a GettingImagesActivity holds; observers hear each change of the list. */
class PackageImageViewModel : ViewModel() {

    private val packageImages = MutableLiveData<List<String>>()

    fun onPackageImagesChanged(images: List<String>) {
        packageImages.value = ArrayList(images)
    }

    fun observeOnPackageImage(): LiveData<List<String>> = packageImages
}
