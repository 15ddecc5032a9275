/*
 * Shows a list of image URLs from its arguments in a pager inside a full-screen dialog, starting
 * at the requested page, with a close control that dismisses it. The binding lives only between
 * onCreateView and onDestroyView.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentShowImageListBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.ImageSliderListAdapter

/** Pictures full screen, one a page, from the one at IMAGE_POSITION of IMAGE_URLS (ViewUtil.showBigPhotoListFragment). */
class LargePhotoListFragment : BaseDialogFragment() {
    private var binding: FragmentShowImageListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentShowImageListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart, once the dialog's window exists, so the dialog fills the
        // screen instead of wrapping its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        context?.let { dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(it, R.color.lightBackground))) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // With no IMAGE_URLS the pager gets an empty list rather than failing.
        val urls = arguments?.getStringArrayList(IMAGE_URLS) ?: arrayListOf()
        binding.vpImages.adapter = ImageSliderListAdapter(view.context, urls, childFragmentManager, false)
        // Set after the adapter so the pager has pages to move to; a missing IMAGE_POSITION reads
        // as 0, the first picture.
        binding.vpImages.currentItem = arguments?.getInt(IMAGE_POSITION) ?: 0
        binding.close.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        // Dropped so the dialog holds no views after they are destroyed.
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "LargePhotoListFragment"
        const val IMAGE_URLS = "IMAGE_URLS"
        const val IMAGE_POSITION = "IMAGE_POSITION"
    }
}
