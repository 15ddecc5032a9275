/*
 * Full-screen dialog that shows one photo, either loaded through ImageLoader from an IMAGE_URL
 * string argument or, when that is missing or empty, set directly from an IMAGE_URI Uri argument.
 * onCreateView inflates the binding, and onStart stretches the dialog window and gives it the
 * light background. onViewCreated loads the image, attaches a swipe listener to the photo and
 * wires the close button, and both of those dismiss the dialog.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentShowPhotoVisitorsBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.listeners.OnSlideViewListeners
import com.garlero.riseliving.utils.listeners.SetOnSlideListener
import timber.log.Timber

class LargePhotoFragment : BaseDialogFragment(), SetOnSlideListener {
    private var binding: FragmentShowPhotoVisitorsBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentShowPhotoVisitorsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            context?.let { context ->
                it.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.lightBackground)))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // orEmpty turns a missing key or a missing arguments bundle into an empty string, which
        // selects the Uri branch.
        val imgUrl: String = arguments?.getString("IMAGE_URL").orEmpty()
        if (imgUrl.isEmpty()) {
            try {
                val uriFromString: Uri? = arguments?.let {
                    // The typed getParcelable exists from API 33; older versions use the
                    // deprecated untyped call with a safe cast, which yields null for a non-Uri
                    // value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelable("IMAGE_URI", Uri::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelable<Parcelable>("IMAGE_URI") as? Uri
                    }
                }
                binding?.photoView?.setImageURI(uriFromString)
                // There is no loader in this branch, so the progress bar is hidden directly; the
                // URL branch hands the bar to ImageLoader instead.
                binding?.progressBar?.invisible()
            } catch (ex: Exception) {
                ex.printStackTrace()
                Timber.e("LargePhotoFragment - onViewCreated - errMessage: ${ex.message}")
            }
        } else ImageLoader.loadImage(binding?.photoView, imgUrl, binding?.progressBar)
        binding?.photoView?.let { setSwipeListener(it, dialog?.window?.decorView, true) }
        binding?.close?.setOnClickListener { dismiss() }
    }

    companion object {

        const val TAG = "LargePhotoFragment"
    }

    override fun setSwipeListener(view: View, decorView: View?, isDismissParent: Boolean) {
        // Dismissal is allowed only when isDismissParent is true, which onViewCreated passes. An
        // IllegalStateException thrown by dismiss is caught and printed instead of crashing.
        view.setOnTouchListener(OnSlideViewListeners(view, dialog?.window?.decorView, 23232, object : OnSlideViewListeners.DismissCallbacks {
            override fun canDismiss(token: Any): Boolean {
                return isDismissParent
            }

            override fun onDismiss(view: View, token: Any) {
                try {
                    if (isDismissParent) dismiss()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }))
    }
}
