package com.garlero.riseliving.utils.downloadManager.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Carries the result of a file download: true once it succeeded, false when it failed. */
class DownloadCompleteViewModel : ViewModel() {

    private val mutableDownLoadComplete = MutableLiveData<Boolean>()

    fun getMutableDownLoadComplete(): MutableLiveData<Boolean>? = mutableDownLoadComplete
}
