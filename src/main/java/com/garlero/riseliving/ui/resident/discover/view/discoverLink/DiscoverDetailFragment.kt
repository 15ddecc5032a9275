/*
 * Shows the detail screen for one discover category as an image carousel. When the view is
 * created, the toolbar becomes the action bar and a first carousel child fragment goes into the
 * container. If the arguments carry a category id, a loader is shown and the discover view model's
 * result is observed. Each answer feeds the carousel view model, whose current image fragment then
 * replaces the container. Both view models belong to the activity, while the binding lives only as
 * long as the view.
 */
package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDiscoverDetailBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.carousel.model.CarouselImageResponse
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

/**
 * Argument keys read by onContentLoadStart; callers put them in the bundle given to newInstance.
 */
const val DISCOVER_CATEGORY_ID = "DISCOVER_CATEGORY_ID"
const val DISCOVER_LINK_TYPE = "DISCOVER_LINK_TYPE"

class DiscoverDetailFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so their state outlives this fragment's view and is shared with
     * other fragments of that activity.
     */
    private val carouselViewModel: CarouselViewModel by activityViewModels()
    private val discoverViewModel: DiscoverViewModel by activityViewModels()

    /**
     * Set only between onCreateView and onDestroyView; every access is null-safe, so callbacks
     * after the view is gone change nothing.
     */
    private var fragmentDiscoverDetailBinding: FragmentDiscoverDetailBinding? = null

    /**
     * The answer ends the loader. A non-null list rebuilds the carousel fragments first. The view
     * model's current image fragment then replaces the container content on every emission while the view exists, even
     * when the list is null.
     */
    private val discoverCategoryDetailObserver = Observer<ArrayList<CarouselImageResponse?>?> {
        it?.let { carouselList ->
            carouselViewModel.createImageFragments(imageList = carouselList)
        }
        fragmentDiscoverDetailBinding?.run {
            pbLoader.gone()
            carouselViewModel.imageFragment?.let {
                childFragmentManager.beginTransaction()
                    .replace(R.id.flCarouselImage, it, CarouselViewModel.IMAGE_CAROUSEL_TAG)
                    .commit()
            }
        }
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // Without a category id no loader is shown and nothing is requested. A missing link type
        // reads as 0, the Bundle default.
        arguments?.getString(DISCOVER_CATEGORY_ID)?.let {
            fragmentDiscoverDetailBinding?.pbLoader?.bringToFront()
            fragmentDiscoverDetailBinding?.pbLoader?.visible()
            arguments?.let { bundle ->
                val discoverLinkType = bundle.getInt(DISCOVER_LINK_TYPE)
                // Observing with viewLifecycleOwner ends at onDestroyView; if the view model
                // returns null, nothing is observed and the loader stays visible.
                discoverViewModel.getDiscoverCategoryDetail(it, discoverLinkType)
                    ?.observe(viewLifecycleOwner, discoverCategoryDetailObserver)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reset on every view creation, before anything observes it, because the activity-scoped
        // model is not recreated with this fragment.
        carouselViewModel.resetPreviousInstance()
        fragmentDiscoverDetailBinding = FragmentDiscoverDetailBinding.inflate(
            inflater, container, false
        )
        return fragmentDiscoverDetailBinding?.root
    }

    override fun onDestroyView() {
        fragmentDiscoverDetailBinding?.flCarouselImage?.removeAllViews()
        fragmentDiscoverDetailBinding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentDiscoverFragment)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffDiscoverFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentDiscoverDetailBinding?.toolbar?.bringToFront()
        (activity as? AppCompatActivity)?.setSupportActionBar(fragmentDiscoverDetailBinding?.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(true)
        fragmentDiscoverDetailBinding?.toolbar?.title = ""
        // newInstance may return null, so the first carousel is added only when one exists; the
        // observer later replaces the container content.
        val imageCarouselFragment = ImageCarouselFragment.newInstance(
            resources.getDimensionPixelSize(R.dimen.dimen_270dp)
        )
        if (imageCarouselFragment != null) {
            childFragmentManager.beginTransaction()
                .add(R.id.flCarouselImage, imageCarouselFragment, "ImageCarouselFragment")
                .commit()
        }
        // Loading starts here, after the view exists, because registering the observer needs
        // viewLifecycleOwner.
        onContentLoadStart()
    }

    companion object {
        /**
         * A null bundle leaves arguments null, so onContentLoadStart requests nothing.
         */
        fun newInstance(bundle: Bundle? = null): DiscoverDetailFragment {
            val fragment = DiscoverDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
