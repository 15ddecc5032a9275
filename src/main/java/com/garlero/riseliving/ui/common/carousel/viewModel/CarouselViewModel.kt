package com.garlero.riseliving.ui.common.carousel.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.common.carousel.model.CarouselImage

class CarouselViewModel: ViewModel() {

    var mutableCarouselImage = MutableLiveData<java.util.ArrayList<CarouselImage>>()
    var mutableCarouselSelectedImage = MutableLiveData<Int>()

    /**
     * Replaces both LiveData objects, so observers of the old instances get no further updates and
     * must observe again.
     */
    fun resetPreviousInstance() {

        mutableCarouselImage = MutableLiveData()
        mutableCarouselSelectedImage = MutableLiveData()
    }
}
