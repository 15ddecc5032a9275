/*
 * Shows the carousel images full screen as a horizontal list that pages one image at a time. The
 * images come from the activity-scoped CarouselViewModel. Each list it posts replaces the
 * fragment's own list, which the adapter shares. The view then scrolls to the chosen image. The
 * optional dismiss listener is told when the dialog closes.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.adapter.ImageCarouselAdapter
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

/**
 * The carousel's images full screen, paged, opened on the tapped one (selectedImageIndex or the
 * SELECTED_POSITION argument); the images come from the activity's CarouselViewModel.
 */
class FullCarouselImageViewPagerFragment : DialogFragment() {

    companion object {
        /**
         * With no arguments the start image comes from selectedImageIndex and no placeholder is
         * used.
         */
        fun newInstance(): FullCarouselImageViewPagerFragment = FullCarouselImageViewPagerFragment()

        /**
         * args may carry "SELECTED_POSITION" (start image) and "placeholder" (a drawable id).
         */
        fun newInstance(args: Bundle): FullCarouselImageViewPagerFragment =
            FullCarouselImageViewPagerFragment().apply { arguments = args }
    }

    interface OnFragmentDismissListener {
        fun onDismissFragment()
    }

    /**
     * Used only when the arguments have no "SELECTED_POSITION".
     */
    var selectedImageIndex = 0
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    val carouselImagesList = arrayListOf<CarouselImage>()
    /**
     * Shared with the activity, so images posted there by the carousel screen reach this dialog.
     */
    private val carouselViewModel: CarouselViewModel by activityViewModels()
    private var onFragmentDismissListener: OnFragmentDismissListener? = null

    fun setListener(listener: OnFragmentDismissListener) {
        onFragmentDismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A full-screen theme with no title, so the images use the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    /**
     * The whole view is one horizontal RecyclerView; its PagerSnapHelper makes each fling stop on
     * a single image.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
            PagerSnapHelper().attachToRecyclerView(this)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view as RecyclerView
        // A pageHeight of 0 makes each image as high as the list; a missing "placeholder" argument
        // gives 0 and arguments of null give null, and the adapter then loads with no placeholder.
        // Image taps do nothing here.
        recyclerView.adapter = ImageCarouselAdapter(context, 0, carouselImagesList, arguments?.getInt("placeholder"),
            object : OnRecyclerItemClickListener {
                override fun onItemClick(itemPosition: Int) {}
            })
        carouselViewModel.mutableCarouselImage.observe(viewLifecycleOwner) { images ->
            carouselImagesList.clear()
            carouselImagesList.addAll(images)
            recyclerView.adapter?.notifyDataSetChanged()
            // The argument wins over selectedImageIndex, and every new list scrolls back to that
            // position.
            val position = arguments?.getInt("SELECTED_POSITION", selectedImageIndex) ?: selectedImageIndex
            // An index outside the new list, such as 5 with three images, is skipped and the list
            // stays at the first image.
            if (position in carouselImagesList.indices) recyclerView.scrollToPosition(position)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is told before the dialog's own dismiss handling runs.
        onFragmentDismissListener?.onDismissFragment()
        super.onDismiss(dialog)
    }
}
