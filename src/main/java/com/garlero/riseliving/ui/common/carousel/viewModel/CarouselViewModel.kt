package com.garlero.riseliving.ui.common.carousel.viewModel

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.model.CarouselImageResponse
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment

class CarouselViewModel: ViewModel() {

    var mutableCarouselImage = MutableLiveData<java.util.ArrayList<CarouselImage>>()
    var mutableCarouselSelectedImage = MutableLiveData<Int>()

    private var pendingImageFragment: Fragment? = null

    /**
     * The carousel fragment the last [createImageFragments] made for a screen that shows none yet;
     * handed out once (null afterwards), so it is added once.
     */
    val imageFragment: Fragment?
        get() = pendingImageFragment.also { pendingImageFragment = null }

    /**
     * Replaces both LiveData objects, so observers of the old instances get no further updates and
     * must observe again.
     */
    fun resetPreviousInstance() {

        mutableCarouselImage = MutableLiveData()
        mutableCarouselSelectedImage = MutableLiveData()
        pendingImageFragment = null
    }

    /**
     * Shows the server's images (those with an address) in the carousel: a carousel already on the
     * screen takes them from [mutableCarouselImage]; without one, [imageFragment] gets a new one.
     */
    fun createImageFragments(imageList: ArrayList<CarouselImageResponse?>, pageHeight: Int = 0) {
        val images = ArrayList<CarouselImage>()
        imageList.forEach { image -> image?.url?.takeIf { it.isNotEmpty() }?.let { images.add(CarouselImage(it)) } }
        if (!mutableCarouselImage.hasObservers()) {
            pendingImageFragment = ImageCarouselFragment.newInstance(pageHeight)
        }
        mutableCarouselImage.value = images
    }

    companion object {
        const val IMAGE_CAROUSEL_TAG = "ImageCarouselFragment"
    }
}
