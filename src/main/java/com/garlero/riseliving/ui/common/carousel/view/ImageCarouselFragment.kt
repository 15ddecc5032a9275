/*
 * Shows a horizontal, snapping image carousel with a dot page indicator and opens a full-screen
 * pager dialog when an image is tapped. newInstance puts the page height and an optional
 * placeholder into the arguments. onViewCreated builds the RecyclerView, adapter and snap helper,
 * then observes the activity-scoped CarouselViewModel for the image list and the selected
 * position. The same carouselImagesList instance is passed to the adapter, and the observer
 * refills it in place. The full-screen fragment is created at the end of onViewCreated, and again
 * on a tap after the dismiss listener has cleared it.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garlero.riseliving.databinding.FragmentCarouselImagesBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.LinearLayoutManagerWithSmoothScroller
import com.garlero.riseliving.ui.common.carousel.core.RVPagerSnapHelperListenable
import com.garlero.riseliving.ui.common.carousel.core.RVPagerStateListener
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.adapter.ImageCarouselAdapter
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import timber.log.Timber

class ImageCarouselFragment : BaseFragment() {

    /**
     * Set only in onCreateView, so every use goes through a safe call.
     */
    private var binding: FragmentCarouselImagesBinding? = null

    private val carouselImagesList = arrayListOf<CarouselImage>()
    private val carouselViewModel: CarouselViewModel by activityViewModels()

    var imageCarouselAdapter: ImageCarouselAdapter? = null

    private var rvPagerSnapHelperListenable: RVPagerSnapHelperListenable? = null

    /**
     * Becomes null when the dialog reports dismissal, so the next tap builds a new instance.
     */
    var fullCarouselImageFragment: FullCarouselImageViewPagerFragment? = null

    /**
     * Copies only the placeholder argument into the full-screen fragment.
     */
    private fun initFullCarouselImageFragment() {
        // Bundle.getInt returns 0 for a missing key, so the key itself is checked and a missing
        // placeholder is not copied.
        fullCarouselImageFragment = if (arguments?.containsKey("placeholder") == true) {
            FullCarouselImageViewPagerFragment.newInstance(Bundle().apply {
                arguments?.let { putInt("placeholder", it.getInt("placeholder")) }
            })
        } else {
            FullCarouselImageViewPagerFragment.newInstance()
        }
    }

    companion object {

        const val TAG = "ImageCarouselFragment"
        /**
         * The placeholder key is written only when a value is given, so its presence is what
         * initFullCarouselImageFragment checks.
         */
        fun newInstance(pageHeight: Int, placeholder: Int? = null): ImageCarouselFragment {
            val fragment = ImageCarouselFragment()
            val bundle = Bundle()
            bundle.putInt("PAGE_HEIGHT", pageHeight)
            if (placeholder != null) {
                bundle.putInt("placeholder", placeholder)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCarouselImagesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Detaches the snap helper from the RecyclerView before the view goes away. onViewCreated
        // attaches a new one.
        rvPagerSnapHelperListenable?.detachSnapHelper()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.rvData?.apply {
            // Turning off change animations and zeroing the durations makes refreshes and scrolls
            // show at once, without a crossfade.
            val simpleItemAnimator = this.itemAnimator as? SimpleItemAnimator
            if (simpleItemAnimator != null) {
                simpleItemAnimator.supportsChangeAnimations = false
                simpleItemAnimator.changeDuration = 0
                simpleItemAnimator.moveDuration = 0
                simpleItemAnimator.addDuration = 0
            }
        }

        binding?.rvData?.layoutManager =
            LinearLayoutManagerWithSmoothScroller(activity, LinearLayoutManager.HORIZONTAL, false)

        // Bundle.getInt gives 0 here when no placeholder was stored. The adapter gets null only
        // when the arguments themselves are missing.
        imageCarouselAdapter =
            ImageCarouselAdapter(context, 0, carouselImagesList, arguments?.getInt("placeholder"), object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // Rebuilds the fragment lazily after a dismissal has cleared it.
                    if (fullCarouselImageFragment == null) {
                        initFullCarouselImageFragment()
                    }
                    // The listener is set again on every tap, so a rebuilt instance also reports
                    // its dismissal.
                    fullCarouselImageFragment?.setListener(object : FullCarouselImageViewPagerFragment.OnFragmentDismissListener {
                        override fun onDismissFragment() {
                            fullCarouselImageFragment = null
                        }
                    })

                    if (position in carouselImagesList.indices) {
                        val dialogVisibility: Boolean
                        // The dialog is shown when it has never been created, or when it exists
                        // but is hidden. A second tap while it is open sees isShowing true, so it
                        // is not shown twice.
                        if (fullCarouselImageFragment?.dialog != null) {
                            fullCarouselImageFragment?.dialog.also { dialog ->
                                dialogVisibility = !(fullCarouselImageFragment == null || dialog == null || dialog.isShowing)
                            }
                        } else {
                            dialogVisibility = true
                        }

                        if (dialogVisibility) {
                            try {
                                fullCarouselImageFragment?.selectedImageIndex = position
                                // The position goes both into the field and into the arguments.
                                // The argument write does nothing if the fragment has no
                                // arguments.
                                fullCarouselImageFragment?.arguments?.putInt("SELECTED_POSITION", position)
                                fullCarouselImageFragment?.show(
                                    childFragmentManager,
                                    "FullCarouselImageViewPagerFragment",
                                )
                            } catch (e: Exception) {
                                // A failing show is logged and the tap is dropped.
                                e.printStackTrace()
                                Timber.e("${TAG} - initAdapter - onItemClick, errMessage: ${e.message}")
                            }
                        }
                    }
                }
            })
        binding?.rvData?.adapter = imageCarouselAdapter
        binding?.rvData?.let { rvData ->
            rvPagerSnapHelperListenable = RVPagerSnapHelperListenable().also { rvPagerSnapHelperListenable ->
                rvPagerSnapHelperListenable.attachToRecyclerView(rvData, object : RVPagerStateListener {
                    override fun onPageSelected(pageNo: Int) {
                        // bringToFront keeps the indicator drawn above the RecyclerView.
                        binding?.pagerIndicatorDot?.bringToFront()
                        binding?.pagerIndicatorDot?.onPageChange(pageNo)
                    }
                })
            }
        }

        // The list is refilled only when the contents differ. For example, the same three images
        // in a new order pass both the containsAll and the size check, so nothing is refreshed.
        // Lists with duplicates, such as [a,a,b] against [a,b,b], also pass.
        carouselViewModel.mutableCarouselImage.observe(viewLifecycleOwner) { carousalImageList ->
            if (!carouselImagesList.containsAll(carousalImageList) || carouselImagesList.size != carousalImageList.size) {
                carouselImagesList.clear()
                carouselImagesList.addAll(carousalImageList)
                // Setting the adapter again makes the RecyclerView rebind every item. The
                // indicator then resets to the first page.
                binding?.rvData?.adapter = imageCarouselAdapter
                binding?.pagerIndicatorDot?.setNoOfPages(carouselImagesList.size)
                binding?.pagerIndicatorDot?.onPageChange(0)
            }
        }

        // Positions outside the current list are ignored, including any that arrive before the
        // images do. scrollToPosition jumps there without animating.
        carouselViewModel.mutableCarouselSelectedImage.observe(viewLifecycleOwner) { position ->
            if (position in carouselImagesList.indices) {
                try {
                    binding?.rvData?.scrollToPosition(position)
                    binding?.pagerIndicatorDot?.onPageChange(position)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Created here so the first tap reuses this instance instead of building one.
        initFullCarouselImageFragment()
    }
}
